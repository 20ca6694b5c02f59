/*
 * Shows alert and progress dialogs on whichever activity ArenaBaseActivity reports as the
 * foreground one. Every call is moved to the main thread through UIUtils.runInMainThread. One
 * progress dialog is held in the static sProgressDialog: showing updates or replaces it, and
 * closing dismisses and clears it. When the posted work finds no live foreground activity, the
 * call is dropped silently.
 */
package com.bm001.arena.widget.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.util.UIUtils;

/**
 * 对话框与进度框，可在任意线程调用，显示在前台页面上。
 */
public class MessageManager {

    private static ProgressDialog sProgressDialog;

    /**
     * 只有确定按钮的提示框。
     */
    public static void showDialog(int type, String title, String msg, MyRunnable onOk) {
        // Short form with the default OK label and no cancel button.
        showDialog(type, title, msg, onOk, "确定", false, null, null);
    }

    /**
     * 提示框。
     *
     * @param type       样式，目前只有 0（普通）
     * @param showCancel 是否显示取消按钮
     * @param onCancel   取消回调，可为 null
     */
    public static void showDialog(int type, String title, String msg, MyRunnable onOk, String okText,
                                  boolean showCancel, MyRunnable onCancel, String cancelText) {
        // The foreground activity is read when this runnable runs, not when showDialog is called.
        // A page change in between puts the dialog on the new page.
        UIUtils.runInMainThread(() -> {
            Activity activity = ArenaBaseActivity.getForegroundActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Not cancelable, so back or an outside tap cannot close it; only its buttons can.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(TextUtils.isEmpty(okText) ? "确定" : okText, (dialog, which) -> {
                        if (onOk != null) {
                            onOk.run();
                        }
                    });
            if (showCancel) {
                builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, (dialog, which) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                });
            }
            builder.show();
        });
    }

    /** 显示进度框（已有时只换文字） */
    public static void showProgressDialog(String text) {
        UIUtils.runInMainThread(() -> {
            Activity activity = ArenaBaseActivity.getForegroundActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The dialog is reused only while it is still showing on this same activity. Otherwise
            // the old one is dismissed first, so at most one is referenced.
            if (sProgressDialog != null && sProgressDialog.isShowing() && sProgressDialog.getOwnerActivity() == activity) {
                sProgressDialog.setMessage(text);
                return;
            }
            dismissProgress();
            sProgressDialog = new ProgressDialog(activity);
            sProgressDialog.setOwnerActivity(activity);
            sProgressDialog.setCancelable(false);
            sProgressDialog.setMessage(text);
            sProgressDialog.show();
        });
    }

    public static void closeProgressDialog() {
        // Posted like the show calls, so from a worker thread it runs after any show posted
        // earlier.
        UIUtils.runInMainThread(MessageManager::dismissProgress);
    }

    private static void dismissProgress() {
        if (sProgressDialog != null) {
            try {
                sProgressDialog.dismiss();
            } catch (Exception ignored) {
                // 页面已销毁
            }
            // Cleared even when dismiss threw, so the next show builds a fresh dialog.
            sProgressDialog = null;
        }
    }
}
