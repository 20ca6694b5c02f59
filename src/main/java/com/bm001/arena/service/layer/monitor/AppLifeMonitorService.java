package com.bm001.arena.service.layer.monitor;

/**
 * Heartbeat of user activity: pages report that the user is acting in the app.
 */
public class AppLifeMonitorService {

    private volatile long mLastActionTime;

    public void appInAction() {
        mLastActionTime = System.currentTimeMillis();
    }

    /**
     * Time of the last appInAction, 0 before any.
     */
    public long getLastActionTime() {
        return mLastActionTime;
    }
}
