package com.bm001.arena.map.callback;

import com.bm001.arena.map.bean.ResponseBeanGetLocation;

/**
 * Receives a location on the main thread.
 */
public interface LocationCallback {
    public void executeCallback(ResponseBeanGetLocation responseBeanGetLocation);
}
