package com.bm001.arena.na.app.jzj.page.aunt;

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
import com.bm001.arena.na.app.jzj.page.setting.PageTestSupport;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.stub.server.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared steps of the issue-7 tests: the backend, the login, finding views in pages and lists. */
final class AuntTestSupport {
    private AuntTestSupport() {
    }

    /** Starts a fresh backend, points the app at it, logs in as the store manager and sets up ARouter. */
    static BackendServer startLoggedIn() {
        BackendServer server = BackendServer.start();
        BasisConfigConstant.SERVER_URL = server.url();
        PageTestSupport.login("13800000001");
        ARouter.init(RuntimeEnvironment.getApplication());
        PageTestSupport.pointARouterAtThisApp();
        return server;
    }

    /** The aunt as the server has her now, or null when it does not know her. */
    static AuntInfo queryAunt(String id) {
        JSONObject params = new JSONObject();
        params.put("id", id);
        return BizNetworkHelp.getInstance().postHttp("/b/aunt/queryAuntDetail", params, AuntInfo.class, true).data;
    }

    static void waitUntil(BooleanSupplier condition) {
        PageTestSupport.waitUntil(condition);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the nearest clickable view around the one that shows text. */
    static void tap(View root, String text) {
        PageTestSupport.tapText(root, text);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
