package com.bm001.arena.android.config.net;

/**
 * Listener for connectivity changes, registered with BasisConfigConstant.registerNetworkStatusCallback.
 */
public interface NetworkStatusCallback {
    boolean isEnable();

    void networkChange(boolean isNet, NetType netType);

    /**
     * A single-use callback is dropped after the first change.
     */
    boolean isSingleUse();
}
