/*
 * Drives SettingAcitivity, SettingMoreAcitivity and FeedbackActivity under Robolectric after
 * logging in as different accounts, reading row text through PageTestSupport.texts. The tests
 * check which setting rows an account is granted. They also check that the staff count is
 * refreshed on resume after an employee is added through the network layer and the modification
 * flag is raised. The last test follows the path from the settings list to feedback: empty input
 * is refused, and the trimmed text is stored with type 5. Started activities are taken from the
 * application shadow and then built from their intents.
 */
package com.bm001.arena.na.app.jzj.page.setting;

import static com.bm001.arena.PageTestSupport.login;
import static com.bm001.arena.PageTestSupport.pointARouterAtThisApp;
import static com.bm001.arena.PageTestSupport.tap;
import static com.bm001.arena.PageTestSupport.texts;
import static com.bm001.arena.PageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.network.v1.BizNetworkHelp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The settings page, more settings and feedback against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    @Rule
    public final Backend backend = new Backend();
    /**
     * Each navigation step pops the next started activity from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        pointARouterAtThisApp();
    }

    /**
     * The row container; texts() over it yields the visible strings that the assertions search.
     */
    private static View rows(SettingAcitivity page) {
        return page.findViewById(R.id.ll_container);
    }

    @Test
    public void showsOnlyGrantedRowsAndStaffCount() {
        // This account is granted only part of the settings: store management, staff management
        // and "more" must show, none of the three company or contract rows may, and the role row
        // includes the account itself.
        login("12222222222");
        SettingAcitivity page = Robolectric.buildActivity(SettingAcitivity.class).setup().get();

        // The staff count comes from an asynchronous request, so the row list is read only after
        // the count text appears.
        waitUntil(() -> texts(rows(page)).contains("共5个"));
        List<String> rows = texts(rows(page));
        assertTrue(rows.toString(), rows.contains("门店管理") && rows.contains("员工管理") && rows.contains("更多"));
        assertFalse(rows.toString(), rows.contains("公司设置") || rows.contains("公司电子合同设置") || rows.contains("门店电子合同设置"));
        assertTrue(rows.toString(), rows.contains("审核员(审核账号12222222222)"));
        // The manager line loads separately from the rows, so it has its own wait.
        waitUntil(() -> texts(page.findViewById(R.id.tv_server_name)).contains("专属售后经理:李晓婷"));
    }

    @Test
    public void staffAddedElsewhereRefreshesCountOnResume() {
        login("13800000001");
        ActivityController<SettingAcitivity> controller = Robolectric.buildActivity(SettingAcitivity.class).setup();
        SettingAcitivity page = controller.get();
        // Both the first count and the manager line must be loaded before the extra employee is
        // added, so the later change to 6 can only come from the resume path.
        waitUntil(() -> texts(rows(page)).contains("共5个") && texts(page.findViewById(R.id.tv_server_name)).size() > 0
                && texts(page.findViewById(R.id.tv_server_name)).get(0).startsWith("专属售后经理"));
        assertTrue(texts(rows(page)).containsAll(List.of("公司设置", "公司电子合同设置", "门店管理", "员工管理", "门店电子合同设置")));

        // The RN staff page adds an employee and raises its flag.
        JSONObject employee = new JSONObject();
        employee.put("name", "赵新人");
        employee.put("phone", "13800000009");
        // postHttp here returns the reply directly, and it must succeed so the server's staff
        // count goes from 5 to 6 before the flag is raised.
        assertTrue(BizNetworkHelp.getInstance().postHttp("/b/employee/add", employee, true).isSuccess());
        // The flag is keyed by SettingAcitivity.ADD_EMPLOYEE; the test expects the page to
        // re-query on resume after it is raised, turning the shown count from 5 into 6.
        BusDataOperationHandler.getInstance().addDataModifgFlag(SettingAcitivity.ADD_EMPLOYEE);

        controller.pause().resume();
        waitUntil(() -> texts(rows(page)).contains("共6个"));
    }

    @Test
    public void moreSettingsOpensFeedbackWhichRefusesEmptyTextAndSends() {
        login("13800000001");
        SettingAcitivity settings = Robolectric.buildActivity(SettingAcitivity.class).setup().get();
        waitUntil(() -> texts(rows(settings)).contains("更多"));

        tap(rows(settings), "更多");
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingMoreAcitivity.class.getName(), more.getComponent().getClassName());
        SettingMoreAcitivity morePage = Robolectric.buildActivity(SettingMoreAcitivity.class, more).setup().get();

        tap(morePage.getWindow().getDecorView(), "意见反馈");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();

        // Submitting with no text must show the prompt toast and keep the page open.
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("  希望增加排班提醒  ");
        feedback.findViewById(R.id.tv_submit).performClick();
        // The submit is asynchronous, so the test waits for the page to finish before reading the
        // success toast.
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // Reads back the server's feedback list; the last entry is taken as the one just sent and
        // must hold the trimmed text and type 5.
        SimpleResponseData<JSONObject> page = BizNetworkHelp.getInstance().postHttp("/b/feedback/queryPageList", new JSONObject(), true);
        JSONArray list = page.data.getJSONArray("dataList");
        JSONObject sent = list.getJSONObject(list.size() - 1);
        assertEquals("希望增加排班提醒", sent.getString("content"));
        assertEquals(5, sent.getIntValue("type"));
    }
}
