/*
 * Reads the app's own package data (version code, version name, label), compares dotted version
 * texts as numbers, and opens the dialer. Both version getters go through packageInfo, which turns
 * a missing package into null, so they return 0 or "" instead of throwing.
 */
package com.bm001.arena.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * App and device helpers.
 */
public class AppUtils {

    /**
     * Compares dotted versions part by part as numbers: -1 when a is lower, 0 when equal, 1 when
     * higher ("1.10.0" is higher than "1.9"; a missing part counts as 0).
     */
    public static int compareVersion(String a, String b) {
        // A null version becomes an empty list of parts, so compareVersion(null, "0") gives 0 and
        // compareVersion(null, "1.2") gives -1.
        String[] partsA = a == null ? new String[0] : a.split("\\.");
        String[] partsB = b == null ? new String[0] : b.split("\\.");
        int length = Math.max(partsA.length, partsB.length);
        for (int i = 0; i < length; i++) {
            // The shorter list is padded with 0: "1.2" against "1.2.0" runs three steps and
            // returns 0.
            int x = i < partsA.length ? parse(partsA[i]) : 0;
            int y = i < partsB.length ? parse(partsB[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Opens the dialer with the number (the user places the call).
     */
    public static void callPhone(Activity activity, String phone) {
        if (activity == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A part that is not a plain integer counts as 0: "1.3-beta" splits to "1" and "3-beta", read
     * as 1 and 0, so it equals "1.0".
     */
    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
