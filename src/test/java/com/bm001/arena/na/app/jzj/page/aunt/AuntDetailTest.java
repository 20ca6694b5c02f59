/*
 * Robolectric tests for AuntDetailActivity, opened by navigating the /jzj/AuntDetail route with an
 * auntId and building the page from the intent the application recorded. The page loads her detail
 * asynchronously from the Backend rule, so its more menu and bottom buttons act only once data has
 * arrived. For that reason tapMenu and tapBottom retry their click inside waitUntil until they see
 * an effect. Effects are checked on the server through queryAunt and BizNetworkHelp posts, on
 * toasts and dialogs, and on the intents the page starts, including RN pages whose uri and JSON
 * params travel in RnApplication extras.
 */
package com.bm001.arena.na.app.jzj.page.aunt;

import static com.bm001.arena.PageTestSupport.find;
import static com.bm001.arena.PageTestSupport.idle;
import static com.bm001.arena.PageTestSupport.loginWithRouter;
import static com.bm001.arena.PageTestSupport.queryAunt;
import static com.bm001.arena.PageTestSupport.tap;
import static com.bm001.arena.PageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.page.common.bean.AuntTemplateTypeEnum;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.detail.AuntDetailBottomBtnHolder;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.RnApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The aunt detail page opened through /jzj/AuntDetail, its more menu and bottom actions. */
@RunWith(RobolectricTestRunner.class)
public class AuntDetailTest {
    /**
     * Backend answers the detail, follow, delete, statistics and save requests, and the tests read
     * those results back afterwards.
     */
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        // Router and login must be ready before any route is navigated.
        loginWithRouter();
    }

    /** Opens her detail page the way the app does: through the route with her id. */
    static AuntDetailActivity openDetail(String auntId) {
        // navigation() without a context starts the page from the application, so the intent is
        // read from the application's shadow.
        ARouter.getInstance().build("/jzj/AuntDetail").withString("auntId", auntId).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(AuntDetailActivity.class, intent).setup().get();
    }

    /** Opens the more menu (it opens once the detail has arrived) and taps the item. */
    private static void tapMenu(AuntDetailActivity page, String item) {
        // A one-element array lets the lambda hand the found popup out to the tap that runs after
        // the wait.
        PopupWindow[] menu = new PopupWindow[1];
        waitUntil(() -> {
            // Each attempt clicks more again, because a click made before the detail arrived shows
            // no menu, or one without the item.
            page.findViewById(R.id.iftv_more).performClick();
            menu[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            boolean shown = menu[0] != null && menu[0].isShowing() && find(menu[0].getContentView(), item) != null;
            if (!shown && menu[0] != null) {
                // A popup without the item is dismissed, so the next attempt opens a fresh one
                // instead of stacking menus.
                menu[0].dismiss();
            }
            return shown;
        });
        tap(menu[0].getContentView(), item);
    }

    @Test
    public void detailStarsAndUnstarsHerAndDeletesHerOnlyAfterConfirmation() {
        AuntDetailActivity page = openDetail("A0001");
        // A loaded aunt shows the bottom button group; the unknown-aunt test expects it gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_bottom_btn_group_container).getVisibility());

        // Starring sets followFlag to 1 on the server, after which the same menu item reads as
        // unstar.
        tapMenu(page, "收藏");
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, queryAunt("A0001").followFlag);
        tapMenu(page, "取消收藏");
        waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, queryAunt("A0001").followFlag);

        tapMenu(page, "删除家政员");
        // Delete asks first; the record must still exist until the positive button is pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除此家政员数据吗？删除该数据后将无法恢复，并且会带来无法预知的风险",
                shadowOf(confirm).getMessage().toString());
        assertNotNull(queryAunt("A0001"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(queryAunt("A0001"));
        // The page closes on a delay after the success toast, so the main looper is advanced by
        // 1100 ms before checking that it finishes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(page.isFinishing());
    }

    @Test
    public void unknownAuntIsReportedAndThePageCloses() {
        // A9999 has no record in the Backend, so the detail load reports the aunt as missing.
        AuntDetailActivity page = openDetail("A9999");
        waitUntil(() -> "家政员不存在".equals(ShadowToast.getTextOfLatestToast()));
        // idle lets the view updates that follow the toast run before the visibility check.
        idle();
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom_btn_group_container).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(page.isFinishing());
    }

    /** Taps a bottom button until the loaded page acts on it, and returns the page it opened. */
    private static Intent tapBottom(AuntDetailActivity page, int buttonId) {
        // The array slot carries the started intent out of the retried lambda.
        Intent[] opened = new Intent[1];
        waitUntil(() -> {
            // Clicks repeat until the page starts something, since the buttons do nothing before
            // her detail has loaded.
            page.findViewById(buttonId).performClick();
            // getNextStartedActivity consumes the start, so a later tapBottom sees only the page
            // it opened itself.
            opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return opened[0] != null;
        });
        return opened[0];
    }

    /**
     * RN pages receive the route uri in EXTRA_URI and their arguments as a JSON string in
     * EXTRA_PARAMS; this checks the uri and parses the params.
     */
    private static JSONObject rnParams(Intent rnPage, String uri) {
        assertEquals(uri, rnPage.getStringExtra(RnApplication.EXTRA_URI));
        return JSON.parseObject(rnPage.getStringExtra(RnApplication.EXTRA_PARAMS));
    }

    /** 张玉梅 has no rating yet: her bottom bar still draws, and every action opens its page with her data. */
    @Test
    public void bottomActionsOpenTheirPagesWithHerParameters() {
        // Each block below taps one button and checks the fields its page receives from her loaded
        // record.
        AuntDetailActivity page = openDetail("A0003");

        JSONObject credit = rnParams(tapBottom(page, R.id.ll_credit_query_btn), "rn://queryCredit");
        assertEquals("510104198211050321", credit.getString("cardNo"));
        assertEquals("张玉梅", credit.getString("auntName"));
        assertEquals("13700000003", credit.getString("mobile"));
        assertEquals("A0003", credit.getString("auntId"));
        assertEquals(Boolean.TRUE, credit.getBoolean("isNeedCheckAgain"));

        JSONObject capital = rnParams(tapBottom(page, R.id.ll_capital_record_btn), "rn://CapitalContract");
        assertEquals("13700000003", capital.getString("auntPhone"));
        assertEquals("A0003", capital.getString("auntId"));

        JSONObject eval = rnParams(tapBottom(page, R.id.ll_evaluate_btn), "rn://AuntEvaluateList");
        assertEquals("张玉梅", eval.getString("name"));
        assertEquals("AuntEvaluateList", eval.getString("routerKey"));

        // Edit opens the native AuntEditActivity with her id, not an RN page.
        Intent edit = tapBottom(page, R.id.ll_edit_aunt);
        assertEquals(AuntEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("A0003", edit.getStringExtra("auntId"));

        // the call asks first; confirming counts the call and dials
        page.findViewById(R.id.ll_call_phone_btn).performClick();
        idle();
        // Nothing is dialled before the confirmation dialog is answered.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定拨打电话: 13700000003吗?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13700000003", call.getDataString());
        // The confirmed call is recorded by a post to the Backend's statistics; polling its query
        // list waits until that asynchronous post lands as an entry with operateType 2.
        waitUntil(() -> BizNetworkHelp.getInstance().postHttp("/b/operatestatistics/queryList", JSONObject.class, true)
                .dataList.toString().contains("\"operateType\":2"));

        // The change-history menu item opens an RN page that takes her id under the key id.
        tapMenu(page, "简历修改记录");
        Intent history = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("A0003", rnParams(history, "rn://AuntChangeHistory").getString("id"));
    }

    /** Detail modules sort by their index, whichever way round they are compared. */
    @Test
    public void detailModulesCompareByTheirIndex() {
        // The two holders are built alike and differ only in mIndex after the next line, so their
        // ordering comes from the index alone.
        AuntDetailBottomBtnHolder first = new AuntDetailBottomBtnHolder(AuntTemplateTypeEnum.T_1, "#FF6600", 1, null);
        AuntDetailBottomBtnHolder second = new AuntDetailBottomBtnHolder(AuntTemplateTypeEnum.T_1, "#FF6600", 1, null);
        second.mIndex = 1;
        // Checks both directions of the comparison and zero for a holder compared with itself.
        assertTrue(first.compareTo(second) < 0 && second.compareTo(first) > 0 && first.compareTo(first) == 0);
    }

    /** Back from an edit that saved her: the page reloads her and tells the aunt lists. */
    @Test
    public void returningAfterAnEditReloadsHer() {
        // The page is built directly with an auntId extra rather than through the route, because
        // only the pause and resume cycle matters here.
        ActivityController<AuntDetailActivity> controller = Robolectric.buildActivity(AuntDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AuntDetailActivity.class).putExtra("auntId", "A0001")).setup();
        // Pausing first makes the later resume behave as a return from another page.
        controller.pause();
        // Registers the save endpoint as a data change of the edit route, so a post to it while
        // the page is paused counts as a modification.
        BusDataOperationHandler.getInstance().addCheckDataModifyUrl("/jzj/AuntEdit", "/b/aunt/saveAuntSkills");
        JSONObject save = new JSONObject();
        save.put("id", "A0001");
        save.put("jobStatus", "休假");
        // Posting the save directly records the modification that the resume then picks up.
        BizNetworkHelp.getInstance().postHttp("/b/aunt/saveAuntSkills", save, true);
        controller.resume();
        // On resume the page reloads her and sets the AuntManage modify flag that the aunt lists
        // check.
        assertTrue(BusDataOperationHandler.getInstance().existDataModifgFlag("AuntManage"));
    }

    /** Opened from a merge order's share: the share button closes the page with that result instead. */
    @Test
    public void shareFromMergeOrderClosesThePageWithAResult() {
        ARouter.getInstance().build("/jzj/AuntDetail").withString("auntId", "A0001")
                .withString("pageParam", "{\"fromHeDanShowShare\":true}").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AuntDetailActivity page = Robolectric.buildActivity(AuntDetailActivity.class, intent).setup().get();
        // Share acts only after the detail loads, so it is clicked repeatedly until the page
        // finishes.
        waitUntil(() -> {
            page.findViewById(R.id.ll_share_aunt).performClick();
            return page.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The result's requestParam names the flag that caused it.
        assertEquals("fromHeDanShowShare", shadowOf(page).getResultIntent().getStringExtra("requestParam"));
    }
}
