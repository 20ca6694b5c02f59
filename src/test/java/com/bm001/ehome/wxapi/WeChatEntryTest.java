/*
 * Drives WeChat's entry pages with replies built by WeChatStandIn and checks what follows. The
 * checked effects are login state in the user service, events posted on the default EventBus, the
 * next started activity, toasts and local pay broadcasts. The Recorder is registered before each
 * test and unregistered after it, so it holds only the WxLoginEvent and UnAuthEvent posts of one
 * test. Each auth code leads to a different outcome: login, phone binding, or a failure message.
 */
package com.bm001.ehome.wxapi;

import static com.bm001.arena.PageTestSupport.userService;
import static com.bm001.arena.PageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.na.app.base.bean.UnAuthEvent;
import com.bm001.arena.na.app.base.page.BasisWxBindPhoneActivity;
import com.bm001.arena.na.app.base.page.common.bean.WxLoginEvent;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.LoginActivity;
import com.bm001.mobile.partner.wxapi.WXEntryActivity;
import com.bm001.mobile.partner.wxapi.WXPayEntryActivity;
import com.bm001.stub.wechat.WeChatStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** WeChat login and pay replies handed over by the WeChat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {
    @Rule
    public final Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();

    /** What the login page would receive. */
    public static class Recorder {
        /**
         * A copy-on-write list lets EventBus add from whatever thread posts while the test thread
         * reads.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onLogin(WxLoginEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onUnAuth(UnAuthEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() {
        // The default EventBus is shared across tests, so a recorder left registered would go on
        // collecting later tests' events; tearDown removes it.
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
    }

    @Test
    public void boundCodeLogsIn() {
        // LoginActivity is set up before the entry page; the login itself is then observed only
        // through the user service and the entry page finishing.
        Robolectric.buildActivity(LoginActivity.class).setup();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.authReply(app, "wx-code-bound")).setup().get();

        waitUntil(() -> userService().isLogin());
        assertEquals("13800000001", userService().getUserInfo().getLoginAccout());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void unboundCodeOpensPhoneBindingWhichLogsIn() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.authReply(app, "wx-code-unbound")).setup().get();

        waitUntil(entry::isFinishing);
        // The first recorded event must be UnAuthEvent; any WxLoginEvent comes later, from the
        // binding page.
        assertTrue(recorder.events.get(0) instanceof UnAuthEvent);
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(BasisWxBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("wx-openid-new", bind.getStringExtra("openId"));

        BasisWxBindPhoneActivity page = Robolectric.buildActivity(BasisWxBindPhoneActivity.class, bind).setup().get();
        EditText phone = page.findViewById(R.id.et_phone);
        // A seven-digit number is rejected with a toast, and the page stays open; the eleven-digit
        // number below then binds.
        phone.setText("1380000");
        page.findViewById(R.id.tv_bind).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000003");
        page.findViewById(R.id.tv_bind).performClick();
        waitUntil(page::isFinishing);
        // The last event is taken because index 0 already holds the UnAuthEvent.
        WxLoginEvent login = (WxLoginEvent) recorder.events.get(recorder.events.size() - 1);
        assertEquals("13800000003", login.getRes().getData().getPhone());
        assertFalse(login.getRes().getData().getToken().isEmpty());
    }

    @Test
    public void failReplyShowsItsMessage() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.authReply(app, "wx-code-expired")).setup().get();

        waitUntil(entry::isFinishing);
        assertTrue(recorder.events.get(0) instanceof UnAuthEvent);
        assertEquals("微信授权失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoginRequestShowsAMessageAndClosesTheEntryPage() {
        // Moving the app's server URL under /down makes the same bound code, which logs in in
        // boundCodeLogsIn, end in the network-error toast instead.
        BasisConfigConstant.SERVER_URL = backend.url() + "/down";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.authReply(app, "wx-code-bound")).setup().get();

        waitUntil(entry::isFinishing);
        assertTrue(recorder.events.get(0) instanceof UnAuthEvent);
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareReplyOnlyClosesTheEntryPage() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, WeChatStandIn.shareReply(app)).setup().get();

        // There is no polling here; a single idle of the main looper must be enough to finish the
        // page, with no events and no new activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertTrue(recorder.events.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void payResultIsBroadcast() {
        List<Intent> results = new CopyOnWriteArrayList<>();
        // The pay result travels as a local broadcast; this receiver records each intent matching
        // ACTION_PAY_RESULT.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(BasisConfigConstant.ACTION_PAY_RESULT));

        // The error code -2 given to the reply must come out unchanged in the broadcast's errCode
        // extra.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, WeChatStandIn.payReply(app, -2, "wx-prepay-1")).setup().get();

        waitUntil(() -> !results.isEmpty());
        // The default of 0 differs from -2, so a missing extra fails this check.
        assertEquals(-2, results.get(0).getIntExtra("errCode", 0));
        assertTrue(entry.isFinishing());
    }
}
