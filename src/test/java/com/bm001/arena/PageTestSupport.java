package com.bm001.arena;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.stub.server.BackendServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Shared steps of the tests: the backend stand-in, the login as the login page does it, waiting, finding and tapping views. */
public final class PageTestSupport {
    private PageTestSupport() {
    }

    /** A fresh backend stand-in per test with the app pointed at it; stopped after, the app back on the release host. */
    public static final class Backend extends ExternalResource {
        private BackendServer server;

        @Override
        protected void before() {
            server = BackendServer.start();
            BasisConfigConstant.SERVER_URL = server.url();
        }

        @Override
        protected void after() {
            server.stop();
            BasisConfigConstant.SERVER_URL = "https://api.service.example";
        }

        public BackendServer server() {
            return server;
        }

        public String url() {
            return server.url();
        }
    }

    /**
     * ARouter is started once per JVM and keeps the application of the first test; navigation
     * without a context then starts pages on that old application. Point it at this test's.
     */
    public static void pointARouterAtThisApp() {
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static UserInfoService userService() {
        return (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
    }

    /** Logs in with a seed account through the account-login endpoint, as the login page does. */
    public static void login(String account) {
        JSONObject params = new JSONObject();
        params.put("account", account);
        params.put("password", "123456");
        JSONObject data = BizNetworkHelp.getInstance().postHttp("/league-business/b/oauth/nameLogin", params, false).data;
        userService().saveLoginInfo(data.getString("token"), data);
    }

    /** Logs in as the store manager and sets up ARouter on this test's application. */
    public static void loginWithRouter() {
        login("13800000001");
        ARouter.init(RuntimeEnvironment.getApplication());
        pointARouterAtThisApp();
    }

    /** The aunt as the server has her now, or null when it does not know her. */
    public static AuntInfo queryAunt(String id) {
        JSONObject params = new JSONObject();
        params.put("id", id);
        return BizNetworkHelp.getInstance().postHttp("/b/aunt/queryAuntDetail", params, AuntInfo.class, true).data;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The texts of all TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        find(view, v -> {
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
            return false;
        });
        return out;
    }

    /** The first view under view (itself included, in layout order) that passes test, or null. */
    public static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View find(View view, String text) {
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    public static RecyclerView findList(View view) {
        return (RecyclerView) find(view, v -> v instanceof RecyclerView);
    }

    /** Taps the row (nearest clickable parent) that shows text under root. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
