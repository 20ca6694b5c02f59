/*
 * Robolectric tests for AuntEditActivity, opened through AuntEditActivity.open from a base
 * activity and checked against records the Backend rule stores, read back through BizNetworkHelp
 * posts. The page shows one form at a time for a row of steps. Helpers find the selected step, a
 * visible form row by its title and that row's input, and press the page button that saves and
 * moves on. Sub-pages started for a result (contacts, nation list, address, family member, album
 * sort) are built with startedPage from the recorded request and answered with returnResult, which
 * delivers the result and pauses and resumes the edit page. Device answers come from DeviceStandIn
 * system properties, which tearDown clears.
 */
package com.bm001.arena.na.app.jzj.page.aunt;

import static com.bm001.arena.PageTestSupport.find;
import static com.bm001.arena.PageTestSupport.idle;
import static com.bm001.arena.PageTestSupport.loginWithRouter;
import static com.bm001.arena.PageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormGroupItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.holder.ChooseMovePhotoPopup;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.stub.device.DeviceStandIn;

import cc.shinichi.library.ImagePreview;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

/**
 * The add / edit aunt page /jzj/AuntEdit, opened as the detail and choose pages open it, against the
 * backend stand-in: the five steps, the checks, family members and photos.
 */
@RunWith(RobolectricTestRunner.class)
public class AuntEditActivityTest {
    /**
     * ID number entered for the new aunt; the saved birthday checked at the end is the one the
     * server derives from it.
     */
    private static final String NEW_IDCARD = "320106198503150049";

    @Rule
    public final Backend backend = new Backend();
    private Application app;
    /**
     * Controller of the edit page under test, kept so returnResult can deliver results to it and
     * cycle it through pause and resume.
     */
    private ActivityController<AuntEditActivity> editController;
    /**
     * The latest start-for-result taken by startedPage; returnResult answers it with the same
     * intent.
     */
    private ShadowActivity.IntentForResult lastRequest;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        loginWithRouter();
    }

    @After
    public void tearDown() {
        // System properties outlive a test, so the album, contact and location answers are cleared
        // to keep tests independent.
        for (String key : new String[]{DeviceStandIn.ALBUM, DeviceStandIn.CONTACT, DeviceStandIn.LOCATION}) {
            System.clearProperty(key);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the page through AuntEditActivity.open, as AuntDetailBottomBtnHolder / AuntChooseActivity do. */
    private AuntEditActivity openEdit(String auntId, Runnable callback) {
        // the page it is opened from (detail or choose page)
        Activity caller = Robolectric.buildActivity(ArenaBaseActivity.class).setup().get();
        // The start is recorded on the caller's shadow, which the next line reads.
        AuntEditActivity.open(auntId, false, callback);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(AuntEditActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the page to resumed; the form then builds asynchronously.
        editController = Robolectric.buildActivity(AuntEditActivity.class, intent).setup();
        AuntEditActivity activity = editController.get();
        // A selected step means the first form is in place.
        waitUntil(() -> selectedStep(activity) != null);
        // An existing aunt's record arrives after the form is built, so waiting for a filled name
        // ensures the tests see her data rather than an empty form.
        if (auntId != null) {
            waitUntil(() -> input(activity, "姓名").getText().length() > 0);
        }
        return activity;
    }

    private static String selectedStep(Activity activity) {
        ViewGroup steps = activity.findViewById(R.id.ll_step_container);
        // Returns the label of the first selected child, or null while no step is selected yet.
        for (int i = 0; i < steps.getChildCount(); i++) {
            if (steps.getChildAt(i).isSelected()) {
                return ((TextView) steps.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /** The shown row of the current form whose title is title. */
    private static View row(Activity activity, String title) {
        // The form is the first child of the container, and the rows are its direct children.
        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_form_container)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            TextView tvTitle = child.findViewById(R.id.tv_title);
            // Only visible rows match, so a hidden row with the same title is skipped; when no row
            // matches, the test fails at once.
            if (child.getVisibility() == View.VISIBLE && tvTitle != null && title.contentEquals(tvTitle.getText())) {
                return child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static EditText input(Activity activity, String title) {
        return row(activity, title).findViewById(R.id.et_input);
    }

    private static View findText(View view, String text) {
        // Matches exact text on shown views only, so hidden copies on other steps or in closed
        // popups are ignored.
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
    }

    private static void click(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text, view);
        view.performClick();
        // idle runs the posted work the click causes before the test goes on.
        idle();
    }

    /** Selects a grid option (a tap on a selected one would clear it). */
    private static void choose(View grid, String text) {
        View option = findText(grid, text);
        assertNotNull(text, option);
        // A tap toggles the option, so only an unselected option is clicked; calling choose twice
        // keeps it selected.
        if (!option.isSelected()) {
            option.performClick();
            idle();
        }
    }

    private static void pressPageBtn(Activity activity) {
        activity.findViewById(R.id.tv_page_btn).performClick();
        idle();
    }

    private static AlertDialog shownDialog(String message) {
        // Searches every shown dialog, not just the latest, for a showing AlertDialog with exactly
        // this message; returns null when none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && shadowOf((AlertDialog) dialog).getMessage() != null
                    && message.contentEquals(shadowOf((AlertDialog) dialog).getMessage())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static AlertDialog latestMenu() {
        // Walks from the newest dialog, so the most recently opened list menu wins over older
        // ones.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getListView() != null) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no menu");
    }

    /** Builds the page the activity started for a result (ARouter navigation with a request code). */
    private Activity startedPage(Activity from) throws Exception {
        // Consumes the next start-for-result and keeps it, so returnResult can answer with the
        // same intent.
        lastRequest = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("page started", lastRequest);
        // The class is loaded from the started component's name, so any sub-page can be built this
        // way.
        Class<? extends Activity> cls = Class.forName(lastRequest.intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, lastRequest.intent).setup().get();
    }

    /** Hands the finished page's result back and makes the edit page the foreground page again. */
    private void returnResult(Activity page) {
        assertTrue(page.isFinishing());
        // Delivers the finished page's code and data to the edit page for that request, as
        // onActivityResult would receive them.
        shadowOf(editController.get()).receiveResult(lastRequest.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Pause and resume bring the edit page back to the foreground, as returning from a
        // sub-page does.
        editController.pause().resume();
        idle();
    }

    private static JSONObject aunt(String id) {
        JSONObject params = new JSONObject();
        params.put("id", id);
        // Reads her full record from the Backend, independently of what the page shows.
        return BizNetworkHelp.getInstance().postHttp("/b/aunt/queryAuntDetail", params, true).data;
    }

    private static View layout(View view) {
        // Measures at 1080 px wide with unbounded height and then lays out, so a RecyclerView
        // creates the children that getChildCount counts.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    private static RecyclerView mediaGrid(Activity activity, String title) {
        // The grid is laid out again on every call, so its child count reflects the latest adapter
        // contents.
        return (RecyclerView) layout(row(activity, title).findViewById(R.id.rv_image_list));
    }

    // ------------------------------------------------------------------ tests

    /** A new aunt through the five steps, read back from the server. */
    @Test
    public void newAuntIsAddedThroughTheFiveSteps() throws Exception {
        // An array, so the callback lambda can record that it ran.
        boolean[] saved = {false};
        AuntEditActivity activity = openEdit(null, () -> saved[0] = true);
        assertEquals("身份", selectedStep(activity));

        // the ID number is recognised by the server and fills birthday, zodiac, ...
        input(activity, "身份证").setText(NEW_IDCARD);
        waitUntil(() -> input(activity, "生日").getText().length() > 0);
        // phone and name picked from the contacts
        System.setProperty(DeviceStandIn.CONTACT, "测试阿姨,13912345678");
        // The contact icon opens a picker page for a result, answered with the name and phone set
        // in DeviceStandIn.CONTACT above.
        row(activity, "电话").findViewById(R.id.iftv_right_icon).performClick();
        returnResult(startedPage(activity));
        assertEquals("13912345678", input(activity, "电话").getText().toString());
        assertEquals("测试阿姨", input(activity, "姓名").getText().toString());
        // nation from the list page
        row(activity, "民族").performClick();
        Activity nationPage = startedPage(activity);
        ListView nations = nationPage.findViewById(R.id.lv_data_list);
        // Position 2 of the nation list is the entry asserted next.
        nations.performItemClick(null, 2, 2);
        returnResult(nationPage);
        assertEquals("回族", input(activity, "民族").getText().toString());
        // Saving the identity step moves on to the job step once the server answers.
        pressPageBtn(activity);
        waitUntil(() -> "求职信息".equals(selectedStep(activity)));

        // Options come from loaded data, so the test waits for them before choosing.
        waitUntil(() -> findText(row(activity, "类型"), "育婴师") != null);
        choose(row(activity, "类型"), "育婴师");
        pressPageBtn(activity);
        waitUntil(() -> "个人资料".equals(selectedStep(activity)));

        waitUntil(() -> findText(row(activity, "学历"), "高中") != null);
        choose(row(activity, "学历"), "高中");
        choose(row(activity, "婚姻"), "已婚");
        // Location is supplied as JSON for the address page; only its address field is asserted on
        // the server.
        System.setProperty(DeviceStandIn.LOCATION, "{\"province\":\"江苏省\",\"city\":\"南京市\",\"district\":\"鼓楼区\","
                + "\"address\":\"中山路1号\",\"latitude\":32.06,\"longitude\":118.78}");
        row(activity, "现住地址").performClick();
        returnResult(startedPage(activity));
        pressPageBtn(activity);
        waitUntil(() -> "人力".equals(selectedStep(activity)));

        choose(row(activity, "状态"), "待岗");
        pressPageBtn(activity);
        waitUntil(() -> "照片".equals(selectedStep(activity)));
        // The photo step is saved with nothing added; saving the last step closes the page and
        // runs the callback passed to open.
        pressPageBtn(activity);
        waitUntil(activity::isFinishing);
        assertTrue("open(...) callback runs after a save", saved[0]);

        JSONObject query = new JSONObject();
        query.put("phoneAndName", "13912345678");
        // Finds the new aunt by phone, then reads her full record by id.
        JSONObject found = (JSONObject) BizNetworkHelp.getInstance().postHttp("/b/aunt/searchByPhoneAndName", query, true).dataList.get(0);
        JSONObject aunt = aunt(found.getString("id"));
        assertEquals("测试阿姨", aunt.getJSONObject("identity").getString("name"));
        assertEquals(NEW_IDCARD, aunt.getJSONObject("identity").getString("idcard"));
        // Birthday is stored as epoch milliseconds and compared as a day string.
        assertEquals("1985-03-15", DateUtil.DATE_FORMATER_DAY.format(new Date(aunt.getJSONObject("identity").getLongValue("birthday"))));
        assertEquals("回族", aunt.getJSONObject("identity").getString("nation"));
        assertEquals("[\"育婴师\"]", aunt.getJSONArray("jobIntensionsList").toJSONString());
        assertEquals("高中", aunt.getJSONObject("detail").getString("education"));
        assertEquals("中山路1号", aunt.getJSONObject("address").getString("address"));
        assertEquals("待岗", aunt.getString("jobStatus"));
    }

    /** One field of an existing aunt is changed and saved with the step's button; her dates stay. */
    @Test
    public void editedFieldIsSavedAndDatesStay() {
        JSONObject before = aunt("A0017").getJSONObject("identity");
        String name = before.getString("name");
        // Two edits in a row: the second round also proves the first save was read back into the
        // form.
        for (String newName : new String[]{"Maria Reyes", "Maria Cruz"}) {
            AuntEditActivity activity = openEdit("A0017", null);
            assertEquals(name, input(activity, "姓名").getText().toString());
            input(activity, "姓名").setText(newName);
            pressPageBtn(activity);
            waitUntil(() -> "求职信息".equals(selectedStep(activity)));
            // The next round expects the name saved in this one.
            name = newName;
        }
        JSONObject after = aunt("A0017").getJSONObject("identity");
        assertEquals("Maria Cruz", after.getString("name"));
        // Dates must survive a save that changed only the name; they are compared as strings
        // before and after.
        for (String date : new String[]{"birthday", "passportSignBeginDate", "passportExpireDate"}) {
            assertEquals(date, before.getString(date), after.getString(date));
        }
    }

    /** Leaving a changed step asks to save; "保存" saves and then moves on. */
    @Test
    public void leavingChangedStepAsksToSave() {
        AuntEditActivity activity = openEdit("A0002", null);
        // an unchanged step is left without asking
        click(activity.findViewById(R.id.ll_step_container), "求职信息");
        assertEquals("求职信息", selectedStep(activity));
        // Changing a field marks the step as modified.
        input(activity, "档期描述").setText("周末可接");
        click(activity.findViewById(R.id.ll_step_container), "个人资料");

        // Leaving a modified step asks first, and the page stays on the current step until the
        // dialog is answered.
        AlertDialog dialog = shownDialog("当前家政员信息已经修改, 是否保存?");
        assertNotNull(dialog);
        assertEquals("求职信息", selectedStep(activity));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Positive saves and then switches to the tapped step; the server holds the new
        // description.
        waitUntil(() -> "个人资料".equals(selectedStep(activity)));
        assertEquals("周末可接", aunt("A0002").getString("scheduleContent"));
    }

    /** A new aunt cannot leave the identity step before it is saved. */
    @Test
    public void newAuntMustSaveIdentityFirst() {
        AuntEditActivity activity = openEdit(null, null);
        // A new aunt has no id yet, so switching steps is refused with a toast.
        click(activity.findViewById(R.id.ll_step_container), "求职信息");
        assertEquals("请先填写并保存身份信息", ShadowToast.getTextOfLatestToast());
        assertEquals("身份", selectedStep(activity));
    }

    /** 档期描述 over 50 characters and a 上户个数 that is not a whole number are refused. */
    @Test
    public void jobInfoChecksRefuseBadInput() {
        String before = aunt("A0003").getString("scheduleContent");
        AuntEditActivity activity = openEdit("A0003", null);
        click(activity.findViewById(R.id.ll_step_container), "求职信息");

        // Fifty-one characters, one over the limit of 50.
        input(activity, "档期描述").setText(new String(new char[51]).replace('\0', '档'));
        pressPageBtn(activity);
        assertEquals("档期描述最多只能输入50个字符", ShadowToast.getTextOfLatestToast());

        // The description is cleared, so the next refusal comes from the count field alone.
        input(activity, "档期描述").setText("");
        input(activity, "上户个数").setText("1.5");
        pressPageBtn(activity);
        assertEquals("上户个数只能输入整数", ShadowToast.getTextOfLatestToast());
        assertEquals("求职信息", selectedStep(activity));
        // Neither refusal saved anything: the page stays on the step and the server keeps the old
        // description.
        assertEquals(before, aunt("A0003").getString("scheduleContent"));
    }

    /** An own skill is added on the server, placed before "添加" and selected. */
    @Test
    public void customSkillIsAddedBeforeTheAddEntry() {
        AuntEditActivity activity = openEdit("A0004", null);
        click(activity.findViewById(R.id.ll_step_container), "求职信息");
        waitUntil(() -> findText(row(activity, "技能"), "添加") != null);
        click(row(activity, "技能"), "添加");
        // The add entry opens an input dialog whose view is an EditText.
        AlertDialog dialog = latestDialogWithEditText();
        ((EditText) shadowOf(dialog).getView()).setText("做月子餐");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> findText(row(activity, "技能"), "做月子餐") != null);

        // Options are laid out in rows of views; reading them row by row into one comma-separated
        // string keeps their order across rows.
        ViewGroup options = row(activity, "技能").findViewById(R.id.ll_option_container);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < options.getChildCount(); i++) {
            ViewGroup optionRow = (ViewGroup) options.getChildAt(i);
            for (int j = 0; j < optionRow.getChildCount(); j++) {
                order.append(((TextView) optionRow.getChildAt(j)).getText()).append(',');
            }
        }
        // The new skill must sit immediately before the add entry.
        assertTrue(order.toString(), order.toString().contains("做月子餐,添加,"));
        assertTrue(findText(options, "做月子餐").isSelected());
    }

    private static AlertDialog latestDialogWithEditText() {
        // Searches newest first, so the input dialog that was just opened is found.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog instanceof AlertDialog && dialog.isShowing() && shadowOf((AlertDialog) dialog).getView() instanceof EditText) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no input dialog");
    }

    /** A family member is added, then edited, and stays one entry. */
    @Test
    public void familyMembersAreAddedAndEditedWithoutDuplicates() throws Exception {
        AuntEditActivity activity = openEdit("A0002", null);
        click(activity.findViewById(R.id.ll_step_container), "个人资料");
        // Tapping this entry brings up the family member row used next.
        click(activity.findViewById(R.id.fl_form_container), "+ 家庭成员");

        row(activity, "家庭成员").findViewById(R.id.tv_add).performClick();
        Activity page = startedPage(activity);
        // The relationship is chosen from a grid and the name entered on the member page, then
        // saved with that page's button.
        choose(page.findViewById(R.id.fl_form_container), "母亲");
        input(page, "姓名").setText("李四");
        pressPageBtn(page);
        returnResult(page);

        // Layout is needed before the list's children can be counted.
        RecyclerView members = (RecyclerView) layout(row(activity, "家庭成员").findViewById(R.id.rv_data_list));
        assertEquals(1, members.getChildCount());
        assertEquals("李四 | 母亲", ((TextView) members.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());

        // Tapping the entry reopens the member page filled with her data; saving there replaces
        // the entry instead of adding another.
        members.getChildAt(0).performClick();
        page = startedPage(activity);
        assertEquals("李四", input(page, "姓名").getText().toString());
        input(page, "姓名").setText("李五");
        pressPageBtn(page);
        returnResult(page);

        // The list is laid out again so it reflects the replaced entry.
        layout(members);
        assertEquals(1, members.getChildCount());
        assertEquals("李五 | 母亲", ((TextView) members.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());
        // Saving the step sends the single edited member to the server.
        pressPageBtn(activity);
        waitUntil(() -> "人力".equals(selectedStep(activity)));
        JSONArray saved = aunt("A0002").getJSONArray("familyMemberList");
        assertEquals(1, saved.size());
        assertEquals("李五", saved.getJSONObject(0).getString("name"));
    }

    /** Photos are added from the album, moved to another album, deleted, albums reordered, and saved. */
    @Test
    public void photosAreAddedMovedDeletedAndReordered() throws Exception {
        File first = File.createTempFile("new-a", ".png");
        File second = File.createTempFile("new-b", ".png");
        Files.write(first.toPath(), new byte[]{'{', 2, 3});   // a first byte that looks like JSON
        Files.write(second.toPath(), new byte[]{4, 5, 6});
        // The album answer is a comma-separated list of paths, so both files are added in one
        // pick.
        System.setProperty(DeviceStandIn.ALBUM, first.getPath() + "," + second.getPath());

        AuntEditActivity activity = openEdit("A0003", null);
        click(activity.findViewById(R.id.ll_step_container), "照片");

        RecyclerView life = mediaGrid(activity, "生活照片");
        // Three children before the pick; the last one opens the add menu.
        assertEquals(3, life.getChildCount());
        life.getChildAt(2).performClick();
        idle();
        shadowOf(latestMenu()).clickOnItem(2);   // 从相册选择
        idle();
        life = mediaGrid(activity, "生活照片");
        // The two picked files make five children.
        assertEquals(5, life.getChildCount());

        life.getChildAt(2).performClick();       // the first new photo
        idle();
        shadowOf(latestMenu()).clickOnItem(1);   // 移到其他分组
        idle();
        // The move popup lists the other albums; picking one moves the photo there.
        click(find(activity.findViewById(android.R.id.content), v -> v instanceof ChooseMovePhotoPopup), "资格证照片");
        assertEquals("成功转移到相册", ShadowToast.getTextOfLatestToast());
        // The target album now has three children, and the life album drops to four.
        assertEquals(3, mediaGrid(activity, "资格证照片").getChildCount());

        life = mediaGrid(activity, "生活照片");
        assertEquals(4, life.getChildCount());
        life.getChildAt(0).performClick();       // a stored photo
        idle();
        shadowOf(latestMenu()).clickOnItem(2);   // 删除
        idle();
        // Deleting the stored photo leaves three children.
        assertEquals(3, mediaGrid(activity, "生活照片").getChildCount());

        click(activity.findViewById(R.id.fl_form_container), "相册排序");
        Activity sortPage = startedPage(activity);
        click(sortPage.findViewById(R.id.fl_form_container), "上移");   // 生活照片 above 资格证照片
        // The sort page saves its order and finishes with a result.
        sortPage.findViewById(R.id.tv_page_btn).performClick();
        returnResult(sortPage);

        // Saving the photo step uploads the new files and then finishes the page.
        pressPageBtn(activity);
        waitUntil(activity::isFinishing);
        JSONObject photoVideo = aunt("A0003").getJSONObject("photoVideo");
        // albumOrder is a comma-separated list that must begin with the reordered albums.
        assertTrue(photoVideo.getString("albumOrder"), photoVideo.getString("albumOrder").startsWith("2,1"));
        JSONArray cert = photoVideo.getJSONArray("certPhotos");
        assertEquals(2, cert.size());
        // Uploaded files are stored under the Backend's files path and keep their local file name.
        assertTrue(cert.getString(0), cert.getString(0).startsWith(backend.url() + "/files/") && cert.getString(0).endsWith(first.getName()));
        JSONArray photos = photoVideo.getJSONArray("photos");
        assertEquals(2, photos.size());
        // The deleted stored photo is gone from the saved list.
        assertFalse(photos.toJSONString().contains("life-03-1"));
        assertTrue(photos.getString(1), photos.getString(1).endsWith(second.getName()));
    }

    /** A photo opened after a video in the grid is the one previewed. */
    @Test
    public void photoAfterAVideoOpensItself() {
        // The paths need not exist: the pick adds a video and then a photo.
        System.setProperty(DeviceStandIn.ALBUM, "/tmp/clip.mp4,/tmp/after.png");
        AuntEditActivity activity = openEdit("A0003", null);
        click(activity.findViewById(R.id.ll_step_container), "照片");
        // Child 2 is the last child before the pick and opens the add menu.
        mediaGrid(activity, "生活照片").getChildAt(2).performClick();
        idle();
        shadowOf(latestMenu()).clickOnItem(2);   // 从相册选择
        idle();
        // Child 3 is the photo picked after the video.
        mediaGrid(activity, "生活照片").getChildAt(3).performClick();
        idle();
        shadowOf(latestMenu()).clickOnItem(0);   // 打开
        idle();
        ImagePreview preview = ImagePreview.getInstance();
        // The preview holds three images and opens at index 2, the picked photo, so the video
        // before it does not shift the index.
        assertEquals(3, preview.getImageList().size());
        assertEquals(2, preview.getIndex());
    }

    /**
     * Writes photoVideo directly through the fifth-step save endpoint, which sets up photo data
     * without the page.
     */
    private static void savePhotoVideo(String auntId, String photoVideo) {
        JSONObject params = new JSONObject();
        params.put("id", auntId);
        params.put("photoVideo", JSON.parseObject(photoVideo));
        assertTrue(BizNetworkHelp.getInstance().postHttp("/b/aunt/saveAuntByFifthStep", params, true).isSuccess());
    }

    /** An order of one optional album alone is dropped once that album is empty; albums holding photos are shown. */
    @Test
    public void albumOrderFollowsTheAlbumsThatHoldPhotos() {
        String photo = backend.url() + "/files/seed/meal.png";
        // An order naming one album alone, which holds one photo.
        savePhotoVideo("A0006", "{\"albumOrder\":\"6\",\"confinementMealPhotos\":[\"" + photo + "\"]}");
        AuntEditActivity activity = openEdit("A0006", null);
        click(activity.findViewById(R.id.ll_step_container), "照片");
        mediaGrid(activity, "上户照片").getChildAt(0).performClick();
        idle();
        // Deleting its only photo empties that album.
        shadowOf(latestMenu()).clickOnItem(2);   // 删除
        idle();
        pressPageBtn(activity);
        waitUntil(activity::isFinishing);
        // Once its only album holds no photos, the saved order is empty.
        assertEquals("", aunt("A0006").getJSONObject("photoVideo").getString("albumOrder"));

        // Same order as before, but the photo is in a different album.
        savePhotoVideo("A0006", "{\"albumOrder\":\"6\",\"insurancePhotos\":[\"" + photo + "\"]}");
        AuntEditActivity again = openEdit("A0006", null);
        click(again.findViewById(R.id.ll_step_container), "照片");
        // That album is shown with two children, while the album named by the order is not shown
        // because it holds nothing.
        assertEquals(2, mediaGrid(again, "添加保险照片").getChildCount());
        assertNull(findText(again.findViewById(R.id.fl_form_container), "上户照片"));
    }

    /** An aunt without identity data opens the identity step with her phone. */
    @Test
    public void auntWithoutIdentityFillsTheIdentityStep() {
        // init(false) builds the group list, and the first group is filled directly from an
        // AuntInfo that has only a phone.
        FormGroupItemData identity = AuntEditFormDataConfigHelper.init(false).get(0);
        AuntInfo info = new AuntInfo();
        info.phone = "13912345678";
        identity.formGroupFullData.fullData("auntInfo", info);
        // Without identity data the group uses the ID-card variant, and the phone goes into its
        // first item.
        assertEquals(AuntEditFormDataConfigHelper.IDENTITY_GROUP_IDCARD, identity.usedGroupId);
        assertEquals("13912345678", identity.mFormItemDataList.get(0).value);
    }

    /** A picked file that cannot be uploaded stops the save with a message. */
    @Test
    public void photoThatCannotBeUploadedStopsTheSave() {
        // A path that cannot exist, so the upload of the picked file fails.
        System.setProperty(DeviceStandIn.ALBUM, new File("/nonexistent/gone.png").getPath());
        AuntEditActivity activity = openEdit("A0005", null);
        // Photo data from before the attempt, to prove the failed save changed nothing.
        String before = aunt("A0005").getJSONObject("photoVideo").toJSONString();
        click(activity.findViewById(R.id.ll_step_container), "照片");
        RecyclerView life = mediaGrid(activity, "生活照片");
        // The last child opens the add menu.
        life.getChildAt(life.getChildCount() - 1).performClick();
        idle();
        shadowOf(latestMenu()).clickOnItem(2);   // 从相册选择
        idle();

        pressPageBtn(activity);
        waitUntil(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The page stays open after the failed upload.
        assertFalse(activity.isFinishing());
        assertEquals(before, aunt("A0005").getJSONObject("photoVideo").toJSONString());
    }

    /** Option data cached within 7 days is used without asking the server. */
    @Test
    public void cachedOptionDataIsUsed() throws Exception {
        // The cached options start from the bundled asset with one education text changed, so
        // their use can be seen.
        AuntFormCommonOptionType cached = JSON.parseObject(BasisToolFile.readFileText(app.getAssets().open("aunt_form_common_option.json")), AuntFormCommonOptionType.class);
        cached.education.get(0).text = "缓存学历";
        // Stores the options under the auntFormContract cache key.
        CacheApplication.getInstance().refreshDBCache("auntFormContract", cached);
        // Clearing the static copy forces preCache to load the options again.
        AuntEditFormDataConfigHelper.mAuntFormCommonOptionType = null;
        BasisConfigConstant.SERVER_URL = "http://127.0.0.1:1";   // no server: only the cache can help

        // preCache fills the static option type; with the server unreachable, the changed text can
        // only come from the cache.
        new AuntEditFormDataConfigHelper().preCache();
        assertNotNull(AuntEditFormDataConfigHelper.mAuntFormCommonOptionType);
        assertEquals("缓存学历", AuntEditFormDataConfigHelper.mAuntFormCommonOptionType.education.get(0).text);
        // The static state is reset so later tests load options afresh.
        AuntEditFormDataConfigHelper.mAuntFormCommonOptionType = null;
    }
}
