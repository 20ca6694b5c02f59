/*
 * Checks the WEB service that ServiceLayerManager returns. requestOpenPage resolves a route key
 * through H5RouteHelper, or takes an https address as it is, and starts WebViewActivity with the
 * address, title, remote flag and menu button; other schemes open nothing. pageAction handles the
 * help-centre share action by showing a share sheet. setUp logs in, points ARouter at this app and
 * waits until the routes have loaded.
 */
package com.bm001.arena.na.app.jzj.h5;

import static com.bm001.arena.PageTestSupport.login;
import static com.bm001.arena.PageTestSupport.pointARouterAtThisApp;
import static com.bm001.arena.PageTestSupport.texts;
import static com.bm001.arena.PageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.na.app.base.page.common.h5.H5RouteHelper;
import com.bm001.arena.na.app.jzj.service.UserInfoServiceProxyImpl;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.web.MenuBtnItem;
import com.bm001.arena.service.layer.web.WebService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/** H5 pages opened by route key through the web service the app registers at start-up. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceProxyImplTest {
    @Rule
    public final Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();
    private WebService web;

    @Before
    public void setUp() {
        login("13800000001");
        pointARouterAtThisApp();
        // The service registered for WEB must implement WebService for this cast to work.
        web = (WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
        // Routes load asynchronously after login; without this wait "helpCenter" would not
        // resolve.
        waitUntil(() -> !H5RouteHelper.getInstance().getH5Route("helpCenter").isEmpty());
    }

    @Test
    public void helpCenterKeyOpensItsPageWithTheShareButton() {
        // As the after-sales popup's help-centre icon does.
        assertTrue(web.requestOpenPage("helpCenter", "帮助中心", null, null));

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("isRemoteUrl", false));
        // The address is the backend URL plus the helpCenter route path and a "?" with an empty
        // query in this call.
        assertEquals(backend.url() + "/h5/helpCenter?", page.getStringExtra("intentUri"));
        assertEquals("帮助中心", page.getStringExtra("intentName"));
        // The route adds a right menu button whose action type "helpCenterShare" is what
        // pageAction handles later.
        MenuBtnItem button = (MenuBtnItem) page.getSerializableExtra("rightMenuBtn");
        assertEquals("e8fe", button.iconCode);
        assertEquals("helpCenterShare", button.actionType);
    }

    @Test
    public void httpsAddressWithoutRouteOpensAsRemotePage() {
        // An https address that is not a route key is opened as a remote page unchanged.
        assertTrue(web.requestOpenPage("https://example.com/a", "A", null, null));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertTrue(page.getBooleanExtra("isRemoteUrl", false));
        assertEquals("https://example.com/a", page.getStringExtra("intentUri"));
    }

    @Test
    public void unknownSchemeOpensNothing() {
        // A scheme that is neither a route key nor https returns false and starts no activity.
        assertFalse(web.requestOpenPage("weixin://dl/business", "微信", null, null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void helpCenterShareShowsTheWeChatShareSheet() {
        // A visible page that will host the share sheet.
        ArenaBaseActivity page = Robolectric.buildActivity(ArenaBaseActivity.class).setup().get();
        // The home page loads the main shop whose logo the share card shows.
        AtomicBoolean shopLoaded = new AtomicBoolean();
        // The share card shows the main shop's logo, so the test waits for the shop-loaded
        // callback first.
        UserInfoServiceProxyImpl.getInstance().getUserMainShop(true, () -> shopLoaded.set(true));
        waitUntil(shopLoaded::get);

        // The share action returns true and shows a sheet with two share targets, while "close" is
        // not handled and returns false.
        assertTrue(web.pageAction("helpCenterShare"));
        waitUntil(() -> texts(page.getWindow().getDecorView()).contains("微信好友"));
        assertTrue(texts(page.getWindow().getDecorView()).contains("微信朋友圈"));
        assertFalse(web.pageAction("close"));
    }
}
