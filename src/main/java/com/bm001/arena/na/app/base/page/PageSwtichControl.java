package com.bm001.arena.na.app.base.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bm001.arena.util.UIUtils;

/**
 * Tells the framework pages which app pages to open: the home page after splash / login and the
 * login page when no one is logged in.
 */
public class PageSwtichControl {
    /**
     * 主页面，闪屏和登录之后打开
     */
    public static Class<? extends Activity> mMainActivityClass;
    /**
     * 登录页面，未登录或退出登录时打开
     */
    public static Class<? extends Activity> mLoginActivityClass;

    public static void openMainPage(Context context) {
        open(context, mMainActivityClass);
    }

    public static void openLoginPage(Context context) {
        open(context, mLoginActivityClass);
    }

    /**
     * Starts the page as the only one of the task, so back from it leaves the app.
     */
    private static void open(Context context, Class<? extends Activity> pageClass) {
        if (pageClass == null) {
            return;
        }
        if (context == null) {
            context = UIUtils.getContext();
        }
        Intent intent = new Intent(context, pageClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
