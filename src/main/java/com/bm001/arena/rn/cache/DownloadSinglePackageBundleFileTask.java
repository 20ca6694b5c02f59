/*
 * Downloads a bundle over HTTP into the app's files/rn_bundle folder, writing it first to a ".tmp"
 * file and then renaming that onto the target, so a failed download leaves any earlier bundle
 * under that name in place. doDownloadBundleFile stores the remote file and its minimum RN version
 * as one preference value joined by "######". It stores that value only after a successful save,
 * then reports the outcome through DownloadRNBundleTask.hint. saveBundleFile is also called by
 * SubpackageManager for every sub-package file.
 */
package com.bm001.arena.rn.cache;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.CustomReactMarkerConstants;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.util.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the whole (single package) bundle, remembers it as the downloaded remote file and
 * reports the result.
 */
public class DownloadSinglePackageBundleFileTask implements IDownloadBundleFileCallback {

    /** Folder of the downloaded bundles in the app's files. */
    public static final String BUNDLE_DIR = "rn_bundle";

    @Override
    public void doDownloadBundleFile(String remoteFile, String minRnSupportVersion, String bundleFileName) {
        // The preference is written only after the file is in place, so a failed download never
        // records the new remote file.
        if (saveBundleFile(remoteFile, bundleFileName)) {
            CacheApplication.getInstance().refreshSpCache(RnApplication.SP_KEY_DOWNLOAD_BUNDLE_FILE, String.class,
                    remoteFile + "######" + minRnSupportVersion, true);
            DownloadRNBundleTask.hint(DownloadRNBundleTask.TYPE_OK, "微应用更新成功");
        } else {
            // A failed download is logged as a marker and reported with TYPE_NOT_NEW_VERSION, the
            // same type the task uses when nothing is new.
            RnApplication.logMarker(CustomReactMarkerConstants.DOWNLOAD_RN_ERROR, getClass().getSimpleName());
            DownloadRNBundleTask.hint(DownloadRNBundleTask.TYPE_NOT_NEW_VERSION, "微应用下载失败");
        }
    }

    /** Downloads remoteFile to {@code files/rn_bundle/<bundleFileName>}; false when it failed. */
    static boolean saveBundleFile(String remoteFile, String bundleFileName) {
        File dir = new File(UIUtils.getContext().getFilesDir(), BUNDLE_DIR);
        File target = new File(dir, bundleFileName);
        File temp = new File(dir, bundleFileName + ".tmp");
        try {
            // The mkdirs result is not checked; if the folder cannot be made, FileOutputStream
            // throws and the catch returns false.
            dir.mkdirs();
            try (InputStream in = BizNetworkHelp.getInstance().downloadHttp(remoteFile);
                 OutputStream out = new FileOutputStream(temp)) {
                // A null stream means the download did not start; try-with-resources still closes
                // the temp file's stream.
                if (in == null) {
                    return false;
                }
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream and may fill fewer than 8192 bytes, so only the
                // n bytes read are written.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // renameTo can fail when the target already exists; the old target is then deleted and
            // the rename tried once more, and false comes back if either step fails.
            return temp.renameTo(target) || (target.delete() && temp.renameTo(target));
        } catch (Exception e) {
            // Any network or I/O exception drops the partial temp file; the target keeps its
            // previous contents.
            temp.delete();
            return false;
        }
    }
}
