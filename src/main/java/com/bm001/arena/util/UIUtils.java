/*
 * UI helpers that all get the application Context from getContext. getContext calls
 * ActivityThread.currentApplication by reflection and caches the looked-up Method in a static
 * field. Main-thread work uses one Handler on the main looper. runInMainThread runs work inline
 * when already on the main thread and posts it otherwise. Toasts use the same path, so they can be
 * requested from any thread. Sizes come from the current display metrics.
 */
package com.bm001.arena.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Method;

/**
 * 界面工具：应用 Context、尺寸换算、主线程执行、Toast、颜色、输入法、剪贴板。
 */
public class UIUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Method sCurrentApplication;

    /**
     * 应用 Context（当前进程的 Application）。
     */
    public static Context getContext() {
        // Any reflection failure becomes an IllegalStateException, so every helper that needs the
        // Context throws instead of getting null.
        try {
            if (sCurrentApplication == null) {
                sCurrentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            return (Context) sCurrentApplication.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public static int dip2px(float dip) {
        // Adds 0.5 before truncating to round to the nearest pixel: at density 2.75, 10dp is 27.5
        // + 0.5, giving 28. A negative input is truncated toward zero, so -10dp gives -27.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 10dp 对应的像素 */
    public static int getDip10() {
        return dip2px(10);
    }

    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getColor(int colorResId) {
        // The two-argument getColor exists from API 23; a null theme means no theme attributes are
        // resolved.
        return getContext().getResources().getColor(colorResId, null);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** 在主线程执行：已在主线程时立即执行 */
    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable has finished before this method returns. From other
        // threads it runs later, in the order it was posted.
        if (isMainThread()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    /** 同 runInMainThread */
    public static void runOnUiThread(Runnable runnable) {
        runInMainThread(runnable);
    }

    /** 延迟 delayMs 毫秒后在主线程执行 */
    public static void postDelayed(Runnable runnable, long delayMs) {
        // Unlike runInMainThread, this always posts, even when called on the main thread.
        sMainHandler.postDelayed(runnable, delayMs);
    }

    public static void showToastShort(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    /** 系统样式的短 Toast */
    public static void showToastBySystem(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    private static void showToast(String msg, int duration) {
        // A null or empty message shows nothing, so copy with a null toast copies silently.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        runInMainThread(() -> Toast.makeText(getContext(), msg, duration).show());
    }

    public static void hideIME(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null editText or a missing input service makes both IME helpers do nothing.
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showIME(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** 复制到剪贴板，toast 不为空时提示 */
    public static void copy(String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip is stored under the label "text".
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
        showToastShort(toast);
    }
}
