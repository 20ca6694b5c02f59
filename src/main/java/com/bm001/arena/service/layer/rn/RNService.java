package com.bm001.arena.service.layer.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.rn.cache.DownloadRNBundleTask;
import com.bm001.arena.rn.cache.RnVersionFunctionConfig;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens RN pages ("rn://Route" or a bare route key) and answers RN data and actions. A request is
 * first offered to the registered intercepts; otherwise the RN page is opened (here the RN engine
 * is replaced by RnApplication's page, which shows the route and its parameters).
 */
public class RNService {

    /** action of DownloadRNBundleTask's status broadcast */
    public static final String DOWNLOAD_RECEIVER_ACTION = "com.bm001.arena.rn.cache.downloadReceiver";

    private final List<IRNRequestOpenPageIntercept> mIntercepts = new ArrayList<>();
    private final Set<String> mFirstOpenSkipRoutes = new HashSet<>();

    public static void open(String rnUri, String title) {
        open(rnUri, title, null);
    }

    public static void open(String rnUri, String title, Map<String, Object> params) {
        RNService service = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        service.requestOpenPage(rnUri, title, params);
    }

    public boolean requestOpenPage(String uri, String title) {
        return requestOpenPage(uri, title, null);
    }

    public boolean requestOpenPage(String uri, Map<String, Object> params) {
        return requestOpenPage(uri, null, params);
    }

    /**
     * @return false when the uri is empty
     */
    public boolean requestOpenPage(String uri, String title, Map<String, Object> params) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        for (IRNRequestOpenPageIntercept intercept : new ArrayList<>(mIntercepts)) {
            if (intercept.intercept(uri, title, params)) {
                return true;
            }
        }
        String route = uri.startsWith("rn://") ? uri.substring("rn://".length()) : uri;
        Activity activity = BasisConfigConstant.getForegroundActivity();
        Context context = activity != null ? activity : UIUtils.getContext();
        Intent intent = new Intent(context, RnApplication.getRnPageClass());
        intent.putExtra(RnApplication.EXTRA_URI, "rn://" + route);
        intent.putExtra(RnApplication.EXTRA_TITLE, title);
        intent.putExtra(RnApplication.EXTRA_PARAMS, params == null ? null : JSON.toJSONString(params));
        intent.putExtra(RnApplication.EXTRA_SKIP_FIRST_OPEN, mFirstOpenSkipRoutes.contains(route));
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * The next opening of routeKey skips the page's first-open guide.
     */
    public void rouetNeedFirstOpenSkip(String routeKey) {
        if (routeKey != null) {
            mFirstOpenSkipRoutes.add(routeKey);
        }
    }

    public Object getData(RNDataTypeEnum type) {
        if (type == RNDataTypeEnum.RN_VERSION_FUNCTION_CONFIG) {
            String json = CacheApplication.getInstance().readSpCache(BasisConfigConstant.SPKey.RN_VERSION_FUNCTION, String.class, "");
            return TextUtils.isEmpty(json) ? null : JSON.parseArray(json, RnVersionFunctionConfig.class);
        }
        return null;
    }

    /**
     * Registers an intercept; one of the same class registered before (e.g. by an earlier
     * instance of the same page) is replaced.
     */
    public void addRNRequestOpenPageIntercept(IRNRequestOpenPageIntercept intercept) {
        if (intercept == null) {
            return;
        }
        for (int i = 0; i < mIntercepts.size(); i++) {
            if (mIntercepts.get(i).getClass() == intercept.getClass()) {
                mIntercepts.set(i, intercept);
                return;
            }
        }
        mIntercepts.add(intercept);
    }

    /**
     * Runs an RN action; cb gets its result on the main thread. UPDATE_BUNDLE_AND_TTF checks for a
     * newer bundle (DownloadRNBundleTask) and calls back with the Intent of its first status
     * broadcast (extra "type": 0 updated, 1/2 nothing new; "message").
     */
    public void doAction(RNActionTypeEnum type, Activity activity, Object param, IRNActionCallback cb) {
        if (type == RNActionTypeEnum.UPDATE_BUNDLE_AND_TTF) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(UIUtils.getContext());
            manager.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    manager.unregisterReceiver(this);
                    if (cb != null) {
                        cb.callback(intent);
                    }
                }
            }, new IntentFilter(DOWNLOAD_RECEIVER_ACTION));
            ThreadManager.getLongPool().execute(new DownloadRNBundleTask());
        }
    }
}
