package com.bm001.arena.rn.cache;

/**
 * Progress of the bundle downloads of one update check.
 */
public interface IDownloadProgressListener {
    /** Share of the route's bundle files handled so far, 0-100. */
    void onProgress(int percent);
}
