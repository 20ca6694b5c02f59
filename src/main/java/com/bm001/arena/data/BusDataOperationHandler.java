package com.bm001.arena.data;

import android.content.Context;

import com.bm001.arena.util.UIUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Cross-page "data changed" flags. A page raises a flag (addDataModifgFlag, or a successful
 * request to a URL registered with addCheckDataModifyUrl); the page that shows the data checks it
 * on resume. A check that finds a flag consumes it.
 */
public class BusDataOperationHandler {

    private static BusDataOperationHandler sInstance;

    /** flags live as long as the application (process) */
    private Context mApplication;

    private final Set<String> mFlags = new HashSet<>();
    /** request path -> page flag raised when a request to it succeeds */
    private final Map<String, String> mCheckUrls = new HashMap<>();

    public static BusDataOperationHandler getInstance() {
        // the application is asked for outside the lock: asking for it may wait for the main thread
        Context application = UIUtils.getContext();
        synchronized (BusDataOperationHandler.class) {
            if (sInstance == null || sInstance.mApplication != application) {
                sInstance = new BusDataOperationHandler();
                sInstance.mApplication = application;
            }
            return sInstance;
        }
    }

    public synchronized void addDataModifgFlag(String key) {
        if (key != null) {
            mFlags.add(key);
        }
    }

    /**
     * True when any of the keys is raised; the raised ones are consumed.
     */
    public synchronized boolean existDataModifgFlag(String... keys) {
        boolean exist = false;
        for (String key : keys) {
            if (key != null && mFlags.remove(key)) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * Runs callback on the calling thread when key is raised (and consumes it).
     */
    public boolean existDataModifgFlag(Runnable callback, String key) {
        boolean exist = existDataModifgFlag(key);
        if (exist && callback != null) {
            callback.run();
        }
        return exist;
    }

    /**
     * A later successful request to url (a path, or SERVER_URL + path) raises pageRoute.
     */
    public synchronized void addCheckDataModifyUrl(String pageRoute, String url) {
        if (pageRoute != null && url != null) {
            mCheckUrls.put(url, pageRoute);
        }
    }

    /**
     * Called by the network layer when a request to requestUrl got an "ok" reply.
     */
    public synchronized void requestSucceeded(String requestUrl) {
        for (Map.Entry<String, String> entry : mCheckUrls.entrySet()) {
            String url = entry.getKey();
            if (requestUrl.equals(url) || (url.startsWith("/") && pathOf(requestUrl).endsWith(url))) {
                mFlags.add(entry.getValue());
            }
        }
    }

    private static String pathOf(String url) {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}
