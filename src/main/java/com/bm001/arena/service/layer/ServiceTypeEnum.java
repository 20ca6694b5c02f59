package com.bm001.arena.service.layer;

/**
 * The services ServiceLayerManager hands out.
 */
public enum ServiceTypeEnum {
    USER,
    RN,
    WEB,
    APP_DATA,
    APP_LIFE_MONITOR
}
