package com.bm001.arena.util.log;

import android.util.Log;

import com.bm001.arena.android.config.BasisConfigConstant;

/**
 * Log lines under the app's tag.
 */
public class LogUtils {

    public static void i(String msg) {
        Log.i(BasisConfigConstant.BM001_LOG_TAG, String.valueOf(msg));
    }
}
