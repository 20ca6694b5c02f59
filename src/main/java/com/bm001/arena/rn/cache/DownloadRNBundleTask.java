package com.bm001.arena.rn.cache;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.BuildConfig;
import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载 RN bundle 文件。
 */
public class DownloadRNBundleTask implements Runnable {

    public static final String TAG = "DownloadRNBundleTask---";

    /**
     * These codes travel as the "type" extra of the hint() broadcast so receivers can tell the
     * outcomes apart.
     */
    public static final int TYPE_OK = 0;//成功返回
    public static final int TYPE_LOWER_SUPPORT_MIN_VERSION = 1;//低于当前APK支持的最低版本
    public static final int TYPE_NOT_NEW_VERSION = 2;//没有最新的版本

    /**
     * Null when the no-argument constructor is used; it is only passed on to SubpackageManager.
     */
    private IDownloadProgressListener mDownloadProgressListener;

    public DownloadRNBundleTask() {}

    public DownloadRNBundleTask(IDownloadProgressListener loadProgressListener){
        mDownloadProgressListener = loadProgressListener;
    }

    @Override
    public void run() {
        Log.i(BasisConfigConstant.BM001_LOG_TAG, TAG + "开始检查是否有新的bundle");
        checkNewBundle();
        Log.i(BasisConfigConstant.BM001_LOG_TAG, TAG + "执行完成");
    }

    /**
     * Retries left for a failed map request, shared by the recursive calls and never reset, so one
     * task instance makes at most three requests.
     */
    private int mRetryCheckSize = 2;
    public void checkNewBundle(){
        Map<String, Object> body = new HashMap<>(3);
        body.put("platform", "android");
        body.put("category", 1);
        // The environment id is sent with every "-0" occurrence removed.
        body.put("eid", BasisConfigConstant.ENV_ID_VALUE.replace("-0", ""));
        body.put("pid", BuildConfig.PROJECT_ID);
        body.put("sv", BuildConfig.RN_SUPPORT_SV_VALUE);
        JSONObject result = null;
        try {
            // Any throwable is reported to Bugly and leaves result null, which leads into the
            // retry branch below.
            result = BizNetworkHelp.getInstance().getHttp(BuildConfig.ARENA_PLATFORM_API + "/api/map", body);
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
        // A null result retries synchronously by recursion; once the count reaches zero the method
        // returns with no hint and no marker.
        if(result == null){
            if(mRetryCheckSize > 0){
                mRetryCheckSize--;
                checkNewBundle();
            }
            return;
        }
        try {
            int status = result.getIntValue("status");
            if(status == 1){
                JSONObject data = result.getJSONObject("data");
                if(data != null){
                    JSONArray items = data.getJSONArray("routes");
                    if(items != null && items.size()!=0){
                        int size = items.size();
                        for(int i = 0; i < size; i++){
                            JSONObject jsonObject = items.getJSONObject(i);
                            String uri = jsonObject.getString("uri");
                            // Only the first matching route is handled; if no route matches, the
                            // method ends without a hint or marker.
                            if(("rn://"+BuildConfig.RN_PROJECT_NAME).equals(uri)){ // 只找当前项目的 bundle
                                if(RnApplication.needRnSplitRuntime()){
                                    SubpackageManager subpackageManager = new SubpackageManager(this ,mDownloadProgressListener);
                                    subpackageManager.checkUpdate(jsonObject);
                                    return;
                                }

                                String remoteFile = jsonObject.getString("remote_file");
                                parseAndDownloadBundleFile(remoteFile, null, new DownloadSinglePackageBundleFileTask());
                                return;
                            }
                        }
                    }
                }
            }else{
                // A status other than 1 is logged as the no-update marker.
                RnApplication.logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_NO_UPDATE, getClass().getSimpleName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, e.getMessage());
            CrashReport.postCatchedException(e);
            RnApplication.logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_ERROR, getClass().getSimpleName());
        }
    }

    private Map<String, Integer> mRetryDownloadSize = new HashMap<>();
    /**
     * Returns true only when the bundle needs a newer app version code than the installed one;
     * every other path, including a started download, returns false. File names with fewer than
     * three underscore segments are ignored silently.
     */
    public boolean parseAndDownloadBundleFile(String remoteFile, String subModuleName, IDownloadBundleFileCallback callback) {
        String fileName = FileUtil.getFileName(remoteFile);
        if(fileName.contains("_")){
            String[] array = fileName.split("_");
            if(array.length >= 3){
                String notMatchAppVersionSuffix = null;
                // 第二段为该 bundle 要求的最低 RN 支持版本
                String minRnSupportVersion = array[1];
                if(array.length >= 4){
                    // 第三段形如 "应用版本号-类型"
                    notMatchAppVersionSuffix = array[2];
                }
                if(!TextUtils.isEmpty(minRnSupportVersion)){
                    // Only a comparison result of 0 or -1 continues; any other value is broadcast
                    // as TYPE_LOWER_SUPPORT_MIN_VERSION.
                    int result = AppUtils.compareVersion(BuildConfig.RN_SUPPORT_MIN_VERSION, minRnSupportVersion);
                    if(result == 0 || result == -1){
                        if(!TextUtils.isEmpty(notMatchAppVersionSuffix) && notMatchAppVersionSuffix.contains("-")){
                            String[] items = notMatchAppVersionSuffix.split("-");
                            // For a third segment "105-1", the required version is 105; with an
                            // installed version code of 104 the lower-version hint is shown.
                            // Non-numeric parts or a missing second part throw, and the exception
                            // reaches the caller's catch.
                            int version = Integer.parseInt(items[0]), appSupportType = Integer.parseInt(items[1]), appVersionCode = AppUtils.getVersionCode(UIUtils.getContext());
                            if(version > appVersionCode){
                                RnApplication.getInstance().createAppVersionLowerHint();
                                hint(TYPE_NOT_NEW_VERSION, "最新微应用版本不支持当前apk使用");
                                return true;
                            }
                        }

                        if(RnApplication.needRnSplitRuntime()){
                            String remoteBundleFileName = "platform.android.bundle";
                            // Subpackage file names need a non-null subModuleName; for example
                            // "Order" gives "order.android.bundle".
                            if(remoteFile.contains("_subpackage_")) remoteBundleFileName = subModuleName.toLowerCase() + ".android.bundle";
                            callback.doDownloadBundleFile(remoteFile, minRnSupportVersion, remoteBundleFileName);
                        }else{
                            // The cached value may carry a "######" suffix after the uri; it is
                            // cut at the last occurrence, so "a.zip######x" compares as "a.zip".
                            String downloadedRemoteFileUri = CacheApplication.getInstance().readSpCache(RnApplication.SP_KEY_DOWNLOAD_BUNDLE_FILE, String.class, "");// 当前最新的远程完整 bundle uri
                            if(!TextUtils.isEmpty(downloadedRemoteFileUri) && downloadedRemoteFileUri.contains("######")){
                                downloadedRemoteFileUri = downloadedRemoteFileUri.substring(0, downloadedRemoteFileUri.lastIndexOf("######"));
                            }
                            // A download starts only when the remote file differs from the last
                            // recorded one; an equal uri means the bundle is already current.
                            if(!downloadedRemoteFileUri.equals(remoteFile)){
                                callback.doDownloadBundleFile(remoteFile, minRnSupportVersion, "platform.android.bundle");
                            }else{
                                hint(TYPE_NOT_NEW_VERSION, "暂无最新微应用版本");
                            }
                        }
                    }else{
                        hint(TYPE_LOWER_SUPPORT_MIN_VERSION, "微应用版本低于当前APP支持的最低版本");
                    }
                }
            }
        }
        return false;
    }


    /**
     * Static so other classes can report outcomes too; the broadcast goes through
     * LocalBroadcastManager, so only receivers in this process get it.
     */
    public static void hint(int type, String message) {
        LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(
                new Intent("com.bm001.arena.rn.cache.downloadReceiver").putExtra("type", type).putExtra("message", message)
        );
    }

}
