/*
 * Runs the task's version checks and the downloads for one route's platform bundle and its
 * sub-packages, counting each file's outcome in three counters that download fills in when the
 * task calls it back. checkUpdate builds the file list, hands each entry to
 * parseAndDownloadBundleFile with download as the callback, and reports progress after each entry.
 * It then picks a single hint from the counters. The counters are never reset, so a second
 * checkUpdate on the same instance adds to the first call's counts.
 */
package com.bm001.arena.rn.cache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.RnApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Update of the split runtime: the route's platform bundle ("remote_file") and each sub-package
 * ("subpackages": [{name, remote_file}]) pass the task's version checks; files not downloaded yet
 * are downloaded, then one result is broadcast.
 */
public class SubpackageManager {

    private final DownloadRNBundleTask mTask;
    private final IDownloadProgressListener mListener;
    /**
     * Only download updates these three counters; a file for which the task never calls download
     * adds to none of them.
     */
    private int mDownloaded;
    private int mUnchanged;
    private int mFailed;

    public SubpackageManager(DownloadRNBundleTask task, IDownloadProgressListener listener) {
        mTask = task;
        mListener = listener;
    }

    public void checkUpdate(JSONObject route) {
        List<String[]> files = new ArrayList<>();
        // Each entry is {remote file, sub-package name}; the platform bundle comes first and has a
        // null name.
        files.add(new String[]{route.getString("remote_file"), null});
        JSONArray subpackages = route.getJSONArray("subpackages");
        // A route without "subpackages" checks only the platform bundle.
        if (subpackages != null) {
            for (int i = 0; i < subpackages.size(); i++) {
                JSONObject item = subpackages.getJSONObject(i);
                files.add(new String[]{item.getString("remote_file"), item.getString("name")});
            }
        }
        for (int i = 0; i < files.size(); i++) {
            String[] file = files.get(i);
            // A true return stops the whole loop, so no further progress and no result hint come
            // from this call.
            if (mTask.parseAndDownloadBundleFile(file[0], file[1], this::download)) {
                // The app is too old for the bundles; the task has told the user.
                return;
            }
            if (mListener != null) {
                // Integer division rounds down: with 3 files progress goes 33, 66, 100; with 4
                // files it goes 25, 50, 75, 100.
                mListener.onProgress((i + 1) * 100 / files.size());
            }
        }
        // A failure outranks successes: for example, 2 downloaded and 1 failed gives the failure
        // hint.
        if (mFailed > 0) {
            RnApplication.logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_ERROR, getClass().getSimpleName());
            DownloadRNBundleTask.hint(DownloadRNBundleTask.TYPE_NOT_NEW_VERSION, "微应用下载失败");
        } else if (mDownloaded > 0) {
            DownloadRNBundleTask.hint(DownloadRNBundleTask.TYPE_OK, "微应用更新成功");
        } else if (mUnchanged == files.size()) {
            DownloadRNBundleTask.hint(DownloadRNBundleTask.TYPE_NOT_NEW_VERSION, "暂无最新微应用版本");
        }
    }

    /** Downloads one bundle unless the same remote file was downloaded before. */
    private void download(String remoteFile, String minRnSupportVersion, String bundleFileName) {
        // One preference per bundle file name holds the remote file last saved under that name.
        String key = BasisConfigConstant.SPKey.DOWNLOAD_RN_SUBPACKAGE_VERSION + "_" + bundleFileName;
        String downloaded = CacheApplication.getInstance().readSpCache(key, String.class, "");
        // remoteFile is dereferenced here, so it must not be null; an equal string means no
        // network request at all.
        if (remoteFile.equals(downloaded)) {
            mUnchanged++;
        } else if (DownloadSinglePackageBundleFileTask.saveBundleFile(remoteFile, bundleFileName)) {
            // The remote file is recorded only after a successful save, so after a failure the
            // next call finds no match and downloads again.
            CacheApplication.getInstance().refreshSpCache(key, String.class, remoteFile, true);
            mDownloaded++;
        } else {
            mFailed++;
        }
    }
}
