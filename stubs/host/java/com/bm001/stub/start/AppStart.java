// Stand-in for the device that runs the app: Robolectric as the host. Starts the backend and RN platform host stand-ins, points the app at the backend, starts the app from its manifest and prints the page it shows.
package com.bm001.stub.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.stub.platform.PlatformHost;
import com.bm001.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: {@code mvn test -Dtest=AppStart} runs {@link #start()}; the RN platform host
 * stand-in answers for the app's fixed bundle host. The application is the one the
 * manifest names (Robolectric creates it before the test body); the page is the manifest's launcher.
 * Tests use the same calls to begin where the user does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        BackendServer server = BackendServer.start();
        PlatformHost platform = PlatformHost.start(server.url());
        try {
            BasisConfigConstant.SERVER_URL = server.url();
            System.out.println("后端: " + server.url());
            System.out.println(describe(launch()));
        } finally {
            platform.stop();
            server.stop();
        }
    }

    /**
     * Starts the launcher page of the manifest and lets it settle.
     */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /**
     * Runs the page an intent names (as the system would after startActivity) and lets it settle.
     */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(page, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the page the app started last (null when none), after letting it settle.
     */
    public static Activity openNext() {
        settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /**
     * Runs the main thread until the app is idle: requests to the backend answer on other threads
     * and post back, so it waits until nothing has arrived for a while (at most 10 s). The app's
     * clock moves on 50 ms a step, so delayed tasks run too.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 800) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            step();
        }
    }

    /**
     * Runs the main thread until the condition holds (at most 10 s).
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The texts on screen: the page's visible views and the dialog shown over it.
     */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts, false);
        }
        return texts;
    }

    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("页面: ").append(activity.getClass().getName());
        for (String text : texts(activity)) {
            out.append("\n  ").append(text.replace("\n", "\n  "));
        }
        return out.toString();
    }

    /**
     * @param onScreen true skips views outside the window (the pages of other tabs)
     */
    private static void collect(View view, List<String> texts, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || (onScreen && !view.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, onScreen);
            }
        }
    }
}
