package com.bm001.arena.na.app.base.page.common.h5;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.h5.config.H5RouteConfig;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Maps H5 route keys (helpCenter, auntPreview, ...) to the page URLs of the server's route table,
 * and makes short links. The table is read from the server when first needed and again after an
 * environment switch (switchEnv clears {@link BasisConfigConstant#RouteUrl}) or a new SERVER_URL.
 */
public class H5RouteHelper {

    /** Receives the short link (on the main thread). */
    public interface IShortUrlCallback {
        void callback(String shortUrl);
    }

    private static final H5RouteHelper INSTANCE = new H5RouteHelper();

    private final Map<String, String> mRoutes = new ConcurrentHashMap<>();
    /** The running or last load, and the server it reads. */
    private Future<?> mLoad;
    private String mLoadFrom;

    private H5RouteHelper() {
    }

    public static H5RouteHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the table; it is loaded again, from the server the app uses then, when a route is
     * first asked for (so nothing is requested before the app knows its server).
     */
    public synchronized void init() {
        mRoutes.clear();
        mLoad = null;
        BasisConfigConstant.RouteUrl = null;
    }

    /**
     * The URL of a route key (or of a URI used as a key); "" when the table has no entry. Route
     * URLs end where an id or a query is appended. Waits up to 3 s for the table when it is not
     * loaded from the current server yet.
     */
    public String getH5Route(String keyOrUri) {
        Future<?> load = loadFor(BasisConfigConstant.SERVER_URL);
        if (load != null) {
            try {
                load.get(3, TimeUnit.SECONDS);
            } catch (Exception e) {
                // Not loaded in time: the key is unknown for now.
            }
        }
        String url = keyOrUri == null ? null : mRoutes.get(keyOrUri);
        return url == null ? "" : url;
    }

    /** Starts a load unless the table is from serverUrl or a load from it is running. */
    private synchronized Future<?> loadFor(String serverUrl) {
        if (serverUrl.equals(BasisConfigConstant.RouteUrl)) {
            return null;
        }
        if (mLoad == null || mLoad.isDone() || !serverUrl.equals(mLoadFrom)) {
            mLoadFrom = serverUrl;
            mLoad = ThreadManager.getLongPool().submit(() -> load(serverUrl));
        }
        return mLoad;
    }

    private void load(String serverUrl) {
        SimpleResponseData<H5RouteConfig> response = BizNetworkHelp.getInstance().postHttp(
                serverUrl + "/core/modulerouteversion/queryList", new JSONObject(), H5RouteConfig.class, true);
        if (response != null && response.isSuccess() && response.dataList != null) {
            Map<String, String> routes = new HashMap<>();
            for (H5RouteConfig config : response.dataList) {
                if (config != null && !TextUtils.isEmpty(config.routeKey) && !TextUtils.isEmpty(config.url)) {
                    routes.put(config.routeKey, config.url);
                }
            }
            synchronized (this) {
                mRoutes.clear();
                mRoutes.putAll(routes);
                BasisConfigConstant.RouteUrl = serverUrl;
            }
        }
    }

    /** Asks the server for a short link; on failure the long link is handed back. */
    public void createShortUrl(String longUrl, IShortUrlCallback cb) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("url", longUrl);
        BizNetworkHelp.getInstance().postAsyncHttp("/core/shorturl/create", params, String.class, new BizNetworkHelp.HttpCallBack<String>() {
            @Override
            public void onSuccess(SimpleResponseData<String> response) {
                String shortUrl = response != null && response.isSuccess() && !TextUtils.isEmpty(response.data) ? response.data : longUrl;
                UIUtils.runInMainThread(() -> cb.callback(shortUrl));
            }

            @Override
            public void onFailure() {
                UIUtils.runInMainThread(() -> cb.callback(longUrl));
            }
        });
    }
}
