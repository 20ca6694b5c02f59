/*
 * Keeps one ongoing system notification in step with a notice fetched from the server. refresh
 * asks the server and then calls either show or clear on the main thread. Both use the same fixed
 * notification id, so a new notice replaces the old one and clear removes whichever is showing.
 * clear can also be called directly, for example on logout, without a request.
 */
package com.bm001.arena.na.app.jzj.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.na.app.base.page.common.bean.AppRuntimeNotificationData;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.http.api.IAppConfigApiService;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 常驻通知栏：shows the server's runtime notice as an ongoing notification, removed on logout.
 */
public class AppRuntimeNotificationHelper {

    /**
     * Eagerly built singleton; all state lives in the system NotificationManager, not in this
     * object.
     */
    private static final AppRuntimeNotificationHelper sInstance = new AppRuntimeNotificationHelper();

    public static AppRuntimeNotificationHelper getInstance() {
        return sInstance;
    }

    /**
     * Queries the notice and shows it, or removes the notification when the server says not to show.
     */
    public void refresh() {
        // Only exceptions from building or subscribing to the request are swallowed here.
        try {
            RetrofitServiceManager.getInstance().create(IAppConfigApiService.class).queryAppRuntimeNotificationData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<AppRuntimeNotificationData>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<AppRuntimeNotificationData> response) {
                            // A null response or null data is treated the same as show = false.
                            AppRuntimeNotificationData data = response == null ? null : response.data;
                            if (data != null && data.show) {
                                show(data.title, data.content);
                            } else {
                                // Clearing when nothing is shown is harmless, so this branch needs
                                // no check of the current state.
                                clear();
                            }
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    /**
     * 移除常驻通知
     */
    public void clear() {
        // Uses the same id as show, which is what ties the two together.
        getManager().cancel(BasisConfigConstant.Notification.NOTIFICATION_ID_APP_RUNTIME);
    }

    private void show(String title, String content) {
        NotificationManager manager = getManager();
        Context context = UIUtils.getContext();
        Notification.Builder builder;
        // From Android O a notification must name a channel; older versions use the channel-less
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every show; re-creating an existing channel id does not
            // add a second channel.
            manager.createNotificationChannel(new NotificationChannel(BasisConfigConstant.Notification.CHANNEL_ID_APP_RUNTIME,
                    BasisConfigConstant.Notification.CHANNEL_NAME_APP_RUNTIME, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, BasisConfigConstant.Notification.CHANNEL_ID_APP_RUNTIME);
        } else {
            builder = new Notification.Builder(context);
        }
        // setOngoing keeps the notice from being swiped away, so only clear or a later refresh
        // removes it.
        builder.setSmallIcon(R.drawable.config_app_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(true);
        // Posting again under the same id updates the shown notice in place.
        manager.notify(BasisConfigConstant.Notification.NOTIFICATION_ID_APP_RUNTIME, builder.build());
    }

    /**
     * Looked up on each call through the application context from UIUtils, so no Activity is held.
     */
    private static NotificationManager getManager() {
        return (NotificationManager) UIUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
