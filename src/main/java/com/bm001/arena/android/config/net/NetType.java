package com.bm001.arena.android.config.net;

/**
 * The kind of network the device is connected through.
 */
public enum NetType {
    NONE, WIFI, MOBILE
}
