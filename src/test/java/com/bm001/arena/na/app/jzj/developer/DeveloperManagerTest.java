/*
 * Exercises DeveloperManager's developer menu and its handlerTestAction paths under Robolectric,
 * with a logged-in user and ARouter pointed at this app. Each test triggers an action and checks
 * the result through Robolectric shadows: the started Intent and its extras, a dialog or toast, or
 * a file written to disk. setUp builds a bare ArenaBaseActivity on which pickers, dialogs and
 * for-result starts appear. tearDown puts back the environment id and production flag that the
 * env-switch test changes.
 */
package com.bm001.arena.na.app.jzj.developer;

import static com.bm001.arena.PageTestSupport.login;
import static com.bm001.arena.PageTestSupport.pointARouterAtThisApp;
import static com.bm001.arena.PageTestSupport.tap;
import static com.bm001.arena.PageTestSupport.texts;
import static com.bm001.arena.PageTestSupport.userService;
import static com.bm001.arena.PageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.bean.home.HomeApp;
import com.bm001.arena.na.app.base.page.common.bean.AuntTemplateTypeEnum;
import com.bm001.arena.na.app.base.page.common.page.DebugEnvSwitchActivity;
import com.bm001.arena.na.app.jzj.page.home.workspace.WorkspaceAppItemHolder;
import com.bm001.stub.platform.PlatformHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The developer entries: the menu tiles and handlerTestAction, which a workspace tile tap reaches. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperManagerTest {
    @Rule
    public final Backend backend = new Backend();
    /**
     * Activity starts are read from this application's shadow queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DeveloperManager developer = DeveloperManager.getInstance();
    /**
     * Tests look for pickers, dialogs and for-result starts on this page.
     */
    private ArenaBaseActivity page;

    @Before
    public void setUp() {
        login("13800000001");
        pointARouterAtThisApp();
        page = Robolectric.buildActivity(ArenaBaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        BasisConfigConstant.ENV_ID_VALUE = BasisConfigConstant.ENV_ID_RELEASE;
        BasisConfigConstant.isProductionEnv = true;
    }

    /**
     * Pops the next started Intent and asserts its component class; each call consumes one entry,
     * so calls must follow the order in which activities were started.
     */
    private Intent started(String className) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(className, intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void switchEnvTileOpensThePageThatMovesBothServerUrls() {
        List<HomeApp> tiles = new ArrayList<>();
        // configMenu appends four developer tiles, and the second one is the environment switch.
        developer.configMenu(tiles);
        assertEquals(4, tiles.size());
        assertEquals("切换环境", tiles.get(1).tree.name);

        // The tile is opened through the workspace tile holder, the same path a tap takes.
        WorkspaceAppItemHolder.open(tiles.get(1).tree);
        Intent open = started(DebugEnvSwitchActivity.class.getName());
        // The env page is built from the started Intent so that it gets the same extras.
        DebugEnvSwitchActivity envPage = Robolectric.buildActivity(DebugEnvSwitchActivity.class, open).setup().get();
        // Tapping the test-environment row switches to id "16", moves both URLs to the test API
        // host and shows a toast asking the user to log in again.
        tap(envPage.getWindow().getDecorView(), "测试环境(16)");

        assertEquals("https://apitest.service.example", BasisConfigConstant.SERVER_URL);
        assertEquals("https://apitest.service.example/fw", BasisConfigConstant.SERVER_FW_URL);
        assertEquals("16", BasisConfigConstant.ENV_ID_VALUE);
        assertEquals("已切换到测试环境，请重新登录", ShadowToast.getTextOfLatestToast());
        // The env page then marks the current entry.
        assertTrue(texts(envPage.getWindow().getDecorView()).contains("当前"));
    }

    @Test
    public void pageEntriesOpenTheirPages() {
        // Each of these paths starts one activity, and the starts are read back in the same order.
        developer.handlerTestAction("test_na://rnSetting", null);
        started("com.facebook.react.devsupport.DevSettingsActivity");

        // The Lelink action starts the player with a video JSON list, index 0 and the usedLelink
        // flag set.
        developer.handlerTestAction("test_na://Lelink", null);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertTrue(player.getSerializableExtra("videoJson").toString().contains("测试乐播投屏2"));
        assertEquals(0, player.getIntExtra("playIndex", -1));
        assertTrue(player.getBooleanExtra("usedLelink", false));

        // AuntEdit passes a fixed aunt id, while AuntAdd starts the same page with no id.
        developer.handlerTestAction("test_na://AuntEdit", null);
        assertEquals("S923603276693504", started("com.bm001.arena.na.app.jzj.page.aunt.AuntEditActivity").getStringExtra("auntId"));
        developer.handlerTestAction("test_na://AuntAdd", null);
        assertNull(started("com.bm001.arena.na.app.jzj.page.aunt.AuntEditActivity").getStringExtra("auntId"));

        // test_h5 paths open WebViewActivity with a fixed address and a name of "测试" plus the
        // second argument, so "H5API" gives "测试H5API".
        developer.handlerTestAction("test_h5://testH5Api", "H5API");
        Intent h5 = started("com.bm001.arena.h5.activity.WebViewActivity");
        assertEquals("http://203.0.113.10:8888/", h5.getStringExtra("intentUri"));
        assertEquals("测试H5API", h5.getStringExtra("intentName"));

        // An unknown path starts nothing.
        developer.handlerTestAction("test_na://unknown", null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void auntEntriesPickATemplateOrFetchTheList() {
        // AuntChoose starts the chooser for a result from page with request code 999, mode 4 and a
        // title; the start happens later, hence the wait.
        developer.handlerTestAction("test_na://AuntChoose", null);
        waitUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult choose = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(999, choose.requestCode);
        assertEquals("com.bm001.arena.na.app.jzj.page.aunt.AuntChooseActivity", choose.intent.getComponent().getClassName());
        assertEquals(4, choose.intent.getIntExtra("mode", 0));
        assertEquals("匹配家政员", choose.intent.getStringExtra("title"));
        // The same start is also queued on the application and is drained here so the next
        // started() call sees the detail page.
        shadowOf(app).getNextStartedActivity();

        developer.handlerTestAction("test_na://AuntDetail", null);
        // AuntDetail first offers template types; tapping T_2 starts the detail page with a fixed
        // aunt id, dataSource 1 and T_2's id.
        tap(page.getWindow().getDecorView(), AuntTemplateTypeEnum.T_2.getName());
        Intent detail = started("com.bm001.arena.na.app.jzj.page.aunt.AuntDetailActivity");
        assertEquals("S687147372478464", detail.getStringExtra("auntId"));
        assertEquals(1, detail.getIntExtra("dataSource", 0));
        assertEquals(AuntTemplateTypeEnum.T_2.getId(), detail.getIntExtra("templateId", 0));
    }

    @Test
    public void logoutAsksFirstThenClearsTheLogin() {
        // ReturnLogin only shows a confirmation dialog, and idling the looper lets it appear.
        developer.handlerTestAction("test_na://ReturnLogin", null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());

        // The negative button keeps the user logged in.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(userService().isLogin());

        developer.handlerTestAction("test_na://ReturnLogin", null);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, idling lets the logout finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(userService().isLogin());
    }

    @Test
    public void updateEntriesOfferTheServersNewerVersion() {
        // Both paths reach the update check; resetting the dialog shadow makes the wait see only
        // this round's dialog, and the negative button then dismisses it.
        for (String path : new String[]{"test_na://checkUpdate", "test_na://updateApk"}) {
            ShadowAlertDialog.reset();
            developer.handlerTestAction(path, null);
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "发现新版本 1.0.2".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
    }

    @Test
    public void hotUpdateDownloadsTheBundlesThenAsksToReopen() {
        // PlatformHost is started on the backend URL for the bundle download and stopped in
        // finally, even when an assertion fails.
        PlatformHost platformHost = PlatformHost.start(backend.url());
        try {
            developer.handlerTestAction("test_na://hotUpdate", null);
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "更新微应用成功，请重新打开APP！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            // The downloaded bundle is written under the app's files directory.
            assertTrue(new File(app.getFilesDir(), "rn_bundle/platform.android.bundle").exists());
        } finally {
            platformHost.stop();
        }
    }
}
