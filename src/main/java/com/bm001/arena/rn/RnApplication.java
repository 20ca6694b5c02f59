package com.bm001.arena.rn;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.util.UIUtils;

/**
 * RN runtime settings: the page RN routes open in, bundle markers and the "app too old" hint.
 */
public class RnApplication {

    public static final String EXTRA_URI = "rnUri";
    public static final String EXTRA_TITLE = "title";
    /** the page parameters as JSON text (absent when none) */
    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_SKIP_FIRST_OPEN = "skipFirstOpen";

    /** SP key of the downloaded bundle: "&lt;remote file&gt;######&lt;suffix&gt;" */
    public static String SP_KEY_DOWNLOAD_BUNDLE_FILE = "downloadBundleFile";

    /** Drawable shown while an RN page loads. */
    public static int mRNLoadingResId;

    private static final RnApplication sInstance = new RnApplication();

    public static RnApplication getInstance() {
        return sInstance;
    }

    public static boolean needRnSplitRuntime() {
        return BuildConfig.NEED_RN_SPLIT_RUNTIME;
    }

    /**
     * The page an RN route opens in (extras EXTRA_URI, EXTRA_TITLE, EXTRA_PARAMS).
     */
    public static Class<? extends Activity> getRnPageClass() {
        return RnPageActivity.class;
    }

    public static void logMarker(CustomReactMarkerConstants marker, String tag) {
        Log.i(BasisConfigConstant.BM001_LOG_TAG, "RN marker " + marker + " " + tag);
    }

    /**
     * Tells the user on the foreground page that the app is too old for the latest RN bundle.
     */
    public void createAppVersionLowerHint() {
        UIUtils.runInMainThread(() -> {
            Activity activity = BasisConfigConstant.getForegroundActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("当前APP版本过低，部分功能无法使用，请升级到最新版本")
                    .setPositiveButton("知道了", null)
                    .show();
        });
    }
}
