package com.bm001.arena.service.layer.rn;

/**
 * Data RNService.getData hands out.
 */
public enum RNDataTypeEnum {
    /** List&lt;RnVersionFunctionConfig&gt;: RN feature switches, null when none are stored */
    RN_VERSION_FUNCTION_CONFIG
}
