package com.bm001.arena.service.layer.rn;

/**
 * Result of RNService.doAction, on the main thread.
 */
public interface IRNActionCallback {
    void callback(Object result);
}
