package com.bm001.arena.sdk.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Usage statistics through the Umeng analytics SDK.
 */
public class UMUtil {

    public static void onEvent(Context ctx, String eventId) {
        MobclickAgent.onEvent(ctx, eventId);
    }
}
