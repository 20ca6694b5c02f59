package com.bm001.arena.service.layer.rn;

/**
 * Actions RNService.doAction performs.
 */
public enum RNActionTypeEnum {
    /** fetch the latest RN bundle and icon font */
    UPDATE_BUNDLE_AND_TTF
}
