/*
 * Runs the app's start-up under Robolectric with AppStart and the Backend rule: the privacy dialog
 * on the splash page, the login page, then MainActivity with four tabs. Further tests cover an
 * empty and a wrong password, a token the server no longer accepts at the next start, and refusal
 * of the privacy policy. Others cover a review account's reduced workspace, route extras that
 * switch tabs, and a data-modify flag that reloads job categories on resume. startAndLogin and
 * clickDialogButton are public static helpers.
 */
package com.bm001.arena.na.app.jzj.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.bm001.arena.PageTestSupport;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.page.BasisTabSwitchModeHomeActivity;
import com.bm001.arena.na.app.base.page.PageSwtichControl;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.bm001.arena.na.app.jzj.http.api.IUserApiService;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.partner.PartnerApplication;
import com.bm001.stub.start.AppStart;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: from the manifest's application and launcher page to the tabbed home page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Starts the app, agrees to the privacy policy and logs in on the login page; returns the page
     * shown then.
     */
    public static Activity startAndLogin(String account, String password) {
        // The launch shows the splash page with the privacy dialog, and the positive button agrees
        // to it.
        AppStart.launch();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After consent the next page opened must be the login page.
        Activity login = AppStart.openNext();
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // After the click, the wait ends when the page finishes (login accepted) or when a toast
        // appears (login refused).
        login.findViewById(R.id.tv_login_btn).performClick();
        AppStart.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        // Returns the next page on success and the still-open login page on refusal.
        return login.isFinishing() ? AppStart.openNext() : login;
    }

    public static void clickDialogButton(int which) {
        // The latest dialog is taken as an AlertDialog, and settle lets whatever the click started
        // run.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        AppStart.settle();
    }

    @Test
    public void consentAndLoginReachTheFourTabs() {
        Activity main = startAndLogin("13800000001", "123456");

        // Start-up ran the manifest's PartnerApplication, which set the theme colour, company id
        // and main activity class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PartnerApplication);
        assertEquals("#F6692E", ConfigConstant.getInstance().mMainThemeColor);
        assertEquals("G00001", ConfigConstant.getInstance().mCompanyId);
        assertEquals(MainActivity.class, PageSwtichControl.mMainActivityClass);
        assertTrue(main instanceof MainActivity);
        assertTrue(AppStart.texts(main).containsAll(Arrays.asList("首页", "工作台", "权益", "我的")));
        // the store manager gets the upgrade prompt of the newer version
        assertTrue(AppStart.texts(main).contains("发现新版本 1.0.2"));

        // the next start, logged in: the user detail, then straight to the tabs
        AppStart.launch();
        // A second launch with a stored login goes straight to MainActivity without showing the
        // login page.
        assertTrue(AppStart.openNext() instanceof MainActivity);
    }

    @Test
    public void wrongPasswordIsRefusedOnTheLoginPage() {
        // An empty password is refused locally with "请输入密码", so startAndLogin returns the login
        // page itself.
        Activity page = startAndLogin("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_login_password)).setText("654321");
        page.findViewById(R.id.tv_login_btn).performClick();
        // A wrong password is refused by the server with "账号或密码错误", and no new activity is
        // started.
        AppStart.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(page instanceof LoginActivity);
        assertFalse(page.isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anExpiredLoginAtStartGoesToTheLoginPage() {
        startAndLogin("13800000001", "123456");
        UserInfoService user = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        Map<String, String> headers = new HashMap<>();
        // Logs out through the user API with the current token, so the server stops accepting a
        // token that the app still holds.
        headers.put(BasisConfigConstant.HttpHeaderKey.TOKEN, user.getToken());
        RetrofitServiceManager.getInstance().create(IUserApiService.class).logout(headers).blockingFirst();

        // The next start finds the token rejected, opens the login page and clears the stored
        // token.
        AppStart.launch();
        assertTrue(AppStart.openNext() instanceof LoginActivity);
        assertNull(user.getToken());
    }

    @Test
    public void refusingThePrivacyPolicyClosesTheApp() {
        Activity splash = AppStart.launch();
        // The negative button refuses the policy, and idling for 2 s lets the delayed finish run.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void reviewAccountGetsNoUpgradePromptNorHiddenApps() {
        // The account 12222222222 gets no upgrade prompt.
        Activity main = startAndLogin("12222222222", "123456");

        assertTrue(main instanceof MainActivity);
        assertFalse(AppStart.texts(main).contains("发现新版本 1.0.2"));
        // nor the certificate, insurance and credit apps on 工作台
        CommonTabLayout nav = main.findViewById(R.id.tl_nav);
        ((ViewGroup) nav.getChildAt(0)).getChildAt(1).performClick();
        // waitFor returns whether the condition became true; once the workspace tile "家政员库" shows,
        // the certificate and insurance tiles must be absent.
        assertTrue(AppStart.waitFor(() -> AppStart.texts(main).contains("家政员库")));
        assertFalse(AppStart.texts(main).contains("证书管理"));
        assertFalse(AppStart.texts(main).contains("保险"));
    }

    @Test
    public void routesSwitchTheTabs() {
        // MainActivity is built directly, without the start path, so that routes can be sent
        // through newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager2 pager = main.findViewById(R.id.vp_page_container);
        CommonTabLayout nav = main.findViewById(R.id.tl_nav);

        // The route "worksapce", spelt as it stands, selects page 1; "mine" selects page 3, and
        // the tab bar follows.
        controller.newIntent(route("worksapce"));
        assertEquals(1, pager.getCurrentItem());
        controller.newIntent(route("mine"));
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, nav.getCurrentTab());

        // "rights" does not change the page; it starts the RN member-centre page titled "权益", and
        // the pager stays on 3.
        controller.newIntent(route("rights"));
        Intent rn = shadowOf(main).getNextStartedActivity();
        assertEquals("rn://PurchasedMemberCenter", rn.getStringExtra(RnApplication.EXTRA_URI));
        assertEquals("权益", rn.getStringExtra(RnApplication.EXTRA_TITLE));
        assertEquals(3, pager.getCurrentItem());

        // An unknown route falls back to the first page and tab.
        controller.newIntent(route("unknown"));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, nav.getCurrentTab());
    }

    @Test
    public void addedServiceItemReloadsTheJobCategoriesOnReturn() throws Exception {
        String jobs = "/b/product/queryList4BusinessLeague";
        PageTestSupport.login("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Resetting the helper empties its cached state so that the job list starts out null.
        AuntEditFormDataConfigHelper.resetValueState();
        // the reply is kept before the page returns, so that there is a list to reload
        Field jobList = AuntEditFormDataConfigHelper.class.getDeclaredField("mJobCategoryDataList");
        jobList.setAccessible(true);
        PageTestSupport.waitUntil(() -> {
            try {
                return jobList.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // The hit count taken here is the baseline for the checks after resume.
        int loaded = backend.server().hits(jobs);

        // A plain pause and resume does not fetch the job list again.
        controller.pause().resume();
        PageTestSupport.idle();
        assertEquals(loaded, backend.server().hits(jobs));

        // The "AddServiceItem" flag makes the next resume fetch the job categories again.
        BusDataOperationHandler.getInstance().addDataModifgFlag("AddServiceItem");
        controller.pause().resume();
        PageTestSupport.waitUntil(() -> backend.server().hits(jobs) > loaded);
    }

    private static Intent route(String route) {
        // Builds an Intent to MainActivity carrying the route in the page-route extra.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(BasisTabSwitchModeHomeActivity.EXTRA_PAGE_ROUTE, route);
    }
}
