package com.bm001.arena.rn.cache;

/**
 * Downloads a bundle file that passed the version checks of
 * {@link DownloadRNBundleTask#parseAndDownloadBundleFile}.
 */
public interface IDownloadBundleFileCallback {
    void doDownloadBundleFile(String remoteFile, String minRnSupportVersion, String bundleFileName);
}
