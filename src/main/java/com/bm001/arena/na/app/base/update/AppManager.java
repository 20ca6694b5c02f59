/*
 * Checks the server for a newer version of the app and offers the download. update posts the
 * platform, a fixed app flag and the installed version code. When the reply's versionCode is
 * higher, showUpdateDialog prompts the user; otherwise onLatest runs, and a network failure runs
 * onFinish. The upgrade button opens the download URL with ACTION_VIEW from the foreground
 * activity. updateEhome and updateDebugAPK both delegate to update with different callbacks.
 */
package com.bm001.arena.na.app.base.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;

/**
 * 应用升级：asks the server for the latest version and offers the download when it is newer.
 */
public class AppManager {
    /**
     * 最新版本查询
     */
    public static final String URL_QUERY_LATEST_VERSION = "/b/appversion/queryLatest";

    private static final AppManager sInstance = new AppManager();

    public static AppManager getInstance() {
        return sInstance;
    }

    /**
     * Checks for a newer version.
     *
     * @param onFinish run when the prompt is closed without updating (may be null)
     * @param onLatest run when this version is the latest (may be null)
     */
    public void update(Activity activity, Runnable onFinish, Runnable onLatest) {
        JSONObject params = new JSONObject();
        params.put("platform", "android");
        // The app flag is fixed, so every entry point queries the same app's versions.
        params.put("appFlag", "partner_main");
        params.put("versionCode", AppUtils.getVersionCode(activity));
        BizNetworkHelp.getInstance().postAsyncHttp(URL_QUERY_LATEST_VERSION, params, JSONObject.class,
                new BizNetworkHelp.HttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(SimpleResponseData<JSONObject> response) {
                        JSONObject version = response.data;
                        // An equal or lower server version counts as latest. For example, server
                        // 120 against installed 120 runs onLatest, while 121 shows the dialog. A
                        // failed reply or missing data also runs onLatest, not onFinish.
                        if (!response.isSuccess() || version == null
                                || version.getIntValue("versionCode") <= AppUtils.getVersionCode(activity)) {
                            run(onLatest);
                            return;
                        }
                        showUpdateDialog(version, onFinish);
                    }

                    @Override
                    public void onFailure() {
                        // A network failure runs onFinish, not onLatest, so no "latest" hint is
                        // shown.
                        run(onFinish);
                    }
                });
    }

    /**
     * 家庭端的升级，与 update 相同
     */
    public void updateEhome(Activity activity, Runnable onFinish, Runnable onLatest) {
        update(activity, onFinish, onLatest);
    }

    /**
     * 测试包升级
     *
     * @param showLatestHint true tells the user when this version is the latest
     */
    public void updateDebugAPK(Activity activity, boolean showLatestHint) {
        // Without the hint, onLatest is null and a current version ends silently.
        update(activity, null, showLatestHint ? () -> UIUtils.showToastShort("当前已是最新版本") : null);
    }

    /**
     * 退出应用：关闭所有页面
     */
    public void quickApp() {
        Activity activity = ArenaBaseActivity.getForegroundActivity();
        if (activity != null) {
            // finishAffinity closes the foreground activity and the activities below it in the
            // same task that share its affinity.
            activity.finishAffinity();
        }
    }

    private void showUpdateDialog(JSONObject version, Runnable onFinish) {
        // Only a forceFlag of 1 counts as forced. fastjson's getIntValue gives 0 for a missing
        // value, which leaves the update optional.
        boolean force = version.getIntValue("forceFlag") == 1;
        String downloadUrl = version.getString("downloadUrl");
        MessageManager.showDialog(0, "发现新版本 " + version.getString("versionName"), version.getString("content"), new MyRunnable() {
            @Override
            public void run() {
                // The activity is looked up when the button is tapped. If no activity is in front
                // or the URL is empty, the tap opens nothing.
                Activity activity = ArenaBaseActivity.getForegroundActivity();
                if (activity != null && !TextUtils.isEmpty(downloadUrl)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                }
            }
        }, "立即升级", !force, new MyRunnable() {
            @Override
            public void run() {
                // Only the later button runs onFinish; the upgrade button does not.
                AppManager.run(onFinish);
            }
        }, "以后再说");
    }

    /**
     * Runs an optional callback, doing nothing when it is null.
     */
    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
