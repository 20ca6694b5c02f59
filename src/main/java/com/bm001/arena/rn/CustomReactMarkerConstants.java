package com.bm001.arena.rn;

/**
 * Markers of the RN bundle life cycle, logged through RnApplication.logMarker.
 */
public enum CustomReactMarkerConstants {
    DOWNLOAD_RN_NO_UPDATE,
    DOWNLOAD_RN_ERROR
}
