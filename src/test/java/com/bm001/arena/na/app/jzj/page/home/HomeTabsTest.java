/*
 * Robolectric tests for the four home tabs, run on a tall 360x1600dp screen configuration. setUp
 * logs in through StartTest.startAndLogin and keeps the main activity in mMain, which every helper
 * reads. clickTab presses a nav tab and tabPage finds that tab's fragment view. texts and findText
 * walk only visible views through collect, and nextPage and nextRnUri read the next started intent
 * after AppStart.settle. One test also calls the private renderMenu by reflection with empty data,
 * and binds a menu row twice.
 */
package com.bm001.arena.na.app.jzj.page.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageData;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageMenuItem;
import com.bm001.arena.na.app.jzj.page.LoginActivity;
import com.bm001.arena.na.app.jzj.page.StartTest;
import com.bm001.arena.na.app.jzj.page.home.first.FirstPageFragment;
import com.bm001.arena.na.app.jzj.page.home.first.FirstPageHolder;
import com.bm001.arena.na.app.jzj.page.home.first.FirstPageMenuGroupMenuHolder;
import com.bm001.arena.na.app.jzj.page.home.setting.SettingFragment;
import com.bm001.arena.na.app.jzj.page.home.workspace.WorkspaceFragment;
import com.bm001.arena.na.app.jzj.page.setting.SettingMoreAcitivity;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.stub.start.AppStart;
import com.flyco.tablayout.CommonTabLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The four tabs of the home page, each reached by logging in from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTabsTest {
    /**
     * JUnit wraps every test in this Backend rule.
     */
    @Rule
    public final Backend backend = new Backend();
    /**
     * The main activity set in setUp; every tab helper looks up views and fragments through it.
     */
    private Activity mMain;

    @Before
    public void setUp() {
        // The logout test later expects this account number prefilled on the login page.
        mMain = StartTest.startAndLogin("13800000001", "123456");
    }

    @Test
    public void firstPageShowsTheShopAndMenusAndATileOpensItsRoute() {
        View page = tabPage(0);
        TextView shopName = page.findViewById(R.id.tv_shop_name);
        // waitFor polls until the shop name loads; assertTrue fails if it never arrives.
        assertTrue(AppStart.waitFor(() -> "阳光家政旗舰店".equals(shopName.getText().toString())));
        List<String> texts = texts(page);
        assertTrue(texts.contains("01") && texts.contains("门店装修"));
        assertTrue(texts.contains("02") && texts.contains("招募家政员"));
        assertTrue(texts.contains("海报中心"));

        // The title's grandparent is the group row that holds the menu tile container.
        View row = (View) findText(page, "招募家政员").getParent().getParent();
        ViewGroup tiles = row.findViewById(R.id.ll_menu_container);
        tiles.getChildAt(0).findViewById(R.id.iv_menu).performClick();
        assertEquals("rn://RecruitGuide", nextRnUri());
    }

    @Test
    public void firstPageTakesDataWithoutGroupsAndARowRebindsCleanly() throws Exception {
        // Reflection reaches the private renderMenu; invoke wraps any exception it throws in
        // InvocationTargetException, failing the test on data with no groups.
        Method renderMenu = FirstPageHolder.class.getDeclaredMethod("renderMenu", HomeFirstPageData.class);
        renderMenu.setAccessible(true);
        renderMenu.invoke(new FirstPageHolder(), new HomeFirstPageData());

        FirstPageMenuGroupMenuHolder row = new FirstPageMenuGroupMenuHolder(new LinearLayout(mMain));
        // Binding the same row twice checks the rebind: the order field goes from 01 to null and
        // the title from empty to set. The row must end with a hidden order, a visible title and
        // one tile, not two.
        row.setData(menuItem("01", ""));
        row.setData(menuItem(null, "招募家政员"));
        assertEquals(View.GONE, row.findViewById(R.id.tv_order).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_title_container).getVisibility());
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.ll_menu_container)).getChildCount());
    }

    private static HomeFirstPageMenuItem menuItem(String order, String title) {
        HomeFirstPageMenuItem item = new HomeFirstPageMenuItem();
        item.order = order;
        item.title = title;
        item.routePath = "rn://RecruitGuide";
        return item;
    }

    @Test
    public void workspaceShowsGroupsSignInBalanceAndAds() {
        // Switches tabs before tabPage searches the fragments for the workspace page.
        clickTab(1);
        View page = tabPage(1);
        assertTrue(AppStart.waitFor(() -> findText(page, "门店运营") != null));
        assertTrue(texts(page).containsAll(List.of("家政员", "订单与合同", "家政员库", "保险", "帮助中心")));
        TextView balance = page.findViewById(R.id.tv_balance);
        assertTrue(AppStart.waitFor(() -> "12888.50元".equals(balance.getText().toString())));
        // INVISIBLE, not GONE, so the icon keeps its space while hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_signin_icon).getVisibility());

        ((View) findText(page, "订单管理").getParent()).performClick();
        assertEquals("rn://OrderList", nextRnUri());
        ((View) findText(page, "帮助中心").getParent()).performClick();
        assertEquals(WebViewActivity.class.getName(), nextPage().getComponent().getClassName());
        ((View) findText(page, "更多设置").getParent()).performClick();
        assertEquals(SettingMoreAcitivity.class.getName(), nextPage().getComponent().getClassName());

        BGABanner banner = page.findViewById(R.id.banner_guide_background);
        assertTrue(AppStart.waitFor(() -> banner.getItemCount() == 3));
        List<View> ads = new ArrayList<>();
        // Only visible ad images are collected, in depth-first order, so index 0 is the first one
        // shown.
        collect(banner, v -> v.getId() == R.id.iv_adv, ads);
        ads.get(0).performClick();
        AppStart.settle();
        // Reads the backend's click list through the app's own network helper; one entry means the
        // tap posted exactly one click.
        SimpleResponseData<JSONObject> clicks = BizNetworkHelp.getInstance()
                .postHttp("/b/toolad/queryClickList", new JSONObject(), JSONObject.class, true);
        assertEquals(1, clicks.dataList.size());
    }

    @Test
    public void rightsTabOpensTheMemberCentreAndStays() {
        // Tab 2 has no page of its own; clicking it only starts the member centre.
        clickTab(2);

        Intent rn = nextPage();
        assertEquals("rn://PurchasedMemberCenter", rn.getStringExtra(RnApplication.EXTRA_URI));
        assertEquals("会员中心", rn.getStringExtra(RnApplication.EXTRA_TITLE));
        // Both the nav and the pager stay on the first tab after the member centre opens.
        assertEquals(0, ((CommonTabLayout) mMain.findViewById(R.id.tl_nav)).getCurrentTab());
        assertEquals(0, ((ViewPager2) mMain.findViewById(R.id.vp_page_container)).getCurrentItem());
    }

    @Test
    public void mineShowsTheUserStaffCountAndAfterSalesManager() {
        clickTab(3);
        View page = tabPage(3);
        assertTrue(AppStart.waitFor(() -> findText(page, "专属售后经理:李晓婷") != null));
        List<String> texts = texts(page);
        assertTrue(texts.containsAll(List.of("我的", "张经理(店长13800000001)", "个人设置", "公司与门店设置",
                "电子合同设置", "员工管理", "共5个", "更多", "工号:KF0086")));
    }

    @Test
    public void logoutReturnsToTheLoginPage() {
        clickTab(3);
        View page = tabPage(3);
        UserInfoService user = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);

        // The first logout is cancelled with the negative button, so the token must survive.
        page.findViewById(R.id.tv_logout).performClick();
        AppStart.settle();
        StartTest.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(user.getToken());

        page.findViewById(R.id.tv_logout).performClick();
        AppStart.settle();
        StartTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(user.getToken());
        Activity login = AppStart.openNext();
        assertTrue(login instanceof LoginActivity);
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.et_login_account)).getText().toString());
    }

    private void clickTab(int index) {
        CommonTabLayout nav = mMain.findViewById(R.id.tl_nav);
        ((ViewGroup) nav.getChildAt(0)).getChildAt(index).performClick();
        AppStart.settle();
    }

    private View tabPage(int index) {
        // Indexed by tab, with null at 2: a null class never equals a fragment's class, so
        // tabPage(2) ends in the AssertionError. Indexes outside 0 to 3 throw
        // ArrayIndexOutOfBoundsException.
        Class<?> page = new Class<?>[]{FirstPageFragment.class, WorkspaceFragment.class, null, SettingFragment.class}[index];
        for (Fragment fragment : ((FragmentActivity) mMain).getSupportFragmentManager().getFragments()) {
            // Exact class match; a subclass of the page fragment would not be found.
            if (fragment.getClass() == page) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + index);
    }

    private String nextRnUri() {
        return nextPage().getStringExtra(RnApplication.EXTRA_URI);
    }

    private static Intent nextPage() {
        // Settling first lets pending work start the activity before the queue is read;
        // assertNotNull fails when nothing started.
        AppStart.settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, v -> v instanceof TextView, views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            // Trimmed so surrounding spaces or line breaks do not break equality checks.
            texts.add(((TextView) view).getText().toString().trim());
        }
        return texts;
    }

    private static TextView findText(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()), views);
        // Returns the first match in a depth-first, parent-first walk, or null when none is
        // visible.
        return views.isEmpty() ? null : (TextView) views.get(0);
    }

    private static void collect(View view, Predicate<View> test, List<View> out) {
        // A hidden view skips its whole subtree, so a VISIBLE child under an INVISIBLE or GONE
        // parent is never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (test.test(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), test, out);
            }
        }
    }
}
