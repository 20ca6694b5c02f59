package com.bm001.arena.service.layer.data;

/**
 * Operations of AppDataService.
 */
public enum AppDataOperationTypeEnum {
    /** ads of a position (params position, appFlag); replies List&lt;AdvertisingData&gt; */
    QUERY_APP_LAUNCH_ADV,
    /** records a tap on an ad (param id) */
    RECORD_CLICK_STATISTICS
}
