/*
 * Robolectric tests that drive AuntChooseActivity the way a caller does. Each test builds an
 * ARouter postcard with extras and navigates it for a result from a plain caller activity. The
 * picker is then built from the captured intent. The Backend rule serves the records the page
 * loads, and the PageTestSupport helpers find, tap and waitUntil search the view tree and pump the
 * looper until the asynchronous loads land. Results are read back from the finishing page's result
 * intent as the JSON array under AuntList.
 */
package com.bm001.arena.na.app.jzj.page.aunt;

import static com.bm001.arena.PageTestSupport.find;
import static com.bm001.arena.PageTestSupport.findList;
import static com.bm001.arena.PageTestSupport.loginWithRouter;
import static com.bm001.arena.PageTestSupport.tap;
import static com.bm001.arena.PageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.jzj.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The aunt picker, opened for a result through its route: search, choose and confirm. */
@RunWith(RobolectricTestRunner.class)
public class AuntChooseTest {
    /**
     * The Backend rule answers the page's network requests in each test; its records supply the
     * aunts, ids and counts asserted below.
     */
    @Rule
    public final Backend backend = new Backend();
    /**
     * Plain activity that starts the picker for a result, so the started intent can be captured
     * from its shadow.
     */
    private Activity caller;

    @Before
    public void setUp() {
        // Router and login are set up before the caller exists, so every postcard built in a test
        // can be navigated.
        loginWithRouter();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens /jzj/AuntChoose for a result as a caller does and starts the page. */
    private AuntChooseActivity open(Postcard postcard) {
        // Navigating with a request code records the start on the caller's shadow instead of
        // launching anything; 999 is only the request code used.
        postcard.navigation(caller, 999);
        // getNextStartedActivityForResult consumes the recorded start, so each open call reads the
        // intent of its own navigation.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // setup runs create, start and resume, so the page begins loading its list as soon as it
        // is returned.
        return Robolectric.buildActivity(AuntChooseActivity.class, intent).setup().get();
    }

    /** Multi choose, phone required, at most 2. */
    private AuntChooseActivity openPicker() {
        // checkFields travels as a Serializable ArrayList so the page can read the list back from
        // the intent extras.
        return open(ARouter.getInstance().build("/jzj/AuntChoose")
                .withInt("mode", 3)
                .withInt("selectedMaxCount", 2)
                .withSerializable("checkFields", new ArrayList<>(Arrays.asList("mobile"))));
    }

    /**
     * Asserts that confirming finished the page with RESULT_OK, then parses the AuntList extra, a
     * JSON array string, into objects for field checks.
     */
    private static JSONArray result(AuntChooseActivity page) {
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return JSON.parseArray(shadowOf(page).getResultIntent().getStringExtra("AuntList"));
    }

    private static void search(AuntChooseActivity page, View body, String name) {
        // typing searches only when the length changes; the search button covers the rest
        ((EditText) page.findViewById(R.id.et_input)).setText(name);
        page.findViewById(R.id.tv_search_btn).performClick();
        // Waits until the list shows the searched name and has at most two rows, so the following
        // tap lands on the filtered list rather than on stale rows.
        waitUntil(() -> find(body, name) != null && findList(body).getAdapter().getItemCount() <= 2);
    }

    @Test
    public void pickerReturnsTheChosenAuntsRefusesOneWithoutPhoneAndStopsAtTheMaximum() {
        AuntChooseActivity page = openPicker();
        View body = page.findViewById(R.id.rl_body_container);
        TextView ok = page.findViewById(R.id.tv_ok_btn);
        // The first load is complete once a known aunt shows; with nothing chosen yet, OK stays
        // disabled.
        waitUntil(() -> find(body, "Maria Santos") != null);
        assertFalse(ok.isEnabled());

        // This aunt has no phone and checkFields requires mobile, so she is refused with a toast
        // and not counted, as the later count of 2 shows.
        search(page, body, "郭翠萍");
        tap(body, "郭翠萍");
        assertEquals("此家政员无手机号码信息，请先完善！", ShadowToast.getTextOfLatestToast());

        search(page, body, "王秀英");
        tap(body, "王秀英");
        search(page, body, "李桂兰");
        tap(body, "李桂兰");
        // Two accepted picks put their count into the OK label.
        assertEquals("确定(2)", ok.getText().toString());
        // A third pick would exceed selectedMaxCount of 2, so it is refused with a toast and the
        // result keeps two entries.
        search(page, body, "张玉梅");
        tap(body, "张玉梅");
        assertEquals("最多选择2个家政员哦", ShadowToast.getTextOfLatestToast());

        ok.performClick();
        JSONArray chosen = result(page);
        // The result keeps the order of choosing: the first accepted aunt is at index 0.
        assertEquals(2, chosen.size());
        assertEquals("A0001", chosen.getJSONObject(0).getString("auntId"));
        assertEquals("王秀英", chosen.getJSONObject(0).getString("auntName"));
        assertEquals("A0002", chosen.getJSONObject(1).getString("auntId"));
    }

    /** Removing every chosen aunt from the avatar strip disables OK again. */
    @Test
    public void okIsDisabledAgainWhenTheLastChosenAuntIsRemoved() {
        AuntChooseActivity page = openPicker();
        View body = page.findViewById(R.id.rl_body_container);
        TextView ok = page.findViewById(R.id.tv_ok_btn);
        waitUntil(() -> find(body, "Maria Santos") != null);
        // One tap on the row chooses her and enables OK.
        tap(body, "Maria Santos");
        assertTrue(ok.isEnabled());

        RecyclerView strip = page.findViewById(R.id.rv_choose_aunt_list);
        // The strip fills after the page reacts, so the test waits for exactly one avatar before
        // clicking it.
        waitUntil(() -> strip.getChildCount() == 1);
        // Clicking the avatar removes her from the selection; with zero chosen, OK disables and
        // the label shows a count of 0.
        strip.getChildAt(0).performClick();
        assertFalse(ok.isEnabled());
        assertEquals("确定(0)", ok.getText().toString());
    }

    @Test
    public void preselectedAuntsFillTheStripAndAreReturned() {
        // selectedAuntIds preselects by id alone, so the strip shows two entries before any full
        // record arrives.
        AuntChooseActivity page = open(ARouter.getInstance().build("/jzj/AuntChoose").withInt("mode", 3)
                .withSerializable("selectedAuntIds", new ArrayList<>(Arrays.asList("A0002", "A0005"))));
        RecyclerView strip = page.findViewById(R.id.rv_choose_aunt_list);
        waitUntil(() -> strip.getChildCount() == 2);
        TextView ok = page.findViewById(R.id.tv_ok_btn);
        // Preselected aunts count as chosen, so OK is enabled without any tap.
        assertTrue(ok.isEnabled());
        // the id placeholders are replaced by the server's records
        waitUntil(() -> ((AuntInfo) ((BaseViewHolder.Holder) strip.getChildViewHolder(strip.getChildAt(1))).owner.data).identity != null);
        // Confirming after that wait lets the result carry the second record's auntName, which is
        // asserted below.
        ok.performClick();
        JSONArray chosen = result(page);
        assertEquals(2, chosen.size());
        // Index 1 is the second preselected id, so the result keeps the preselection order.
        assertEquals("陈凤英", chosen.getJSONObject(1).getString("auntName"));
    }

    /** Nearby mode (as the developer menu opens it): a sort head instead of the search, rows chosen by their button. */
    @Test
    public void nearbyModeChoosesHerWithTheRowButton() {
        AuntChooseActivity page = open(ARouter.getInstance().build("/jzj/AuntChoose").withInt("mode", 4)
                .withBoolean("showAddAuntBtn", false).withBoolean("showBottomBtn", true).withString("title", "匹配家政员"));
        View body = page.findViewById(R.id.rl_body_container);
        // In mode 4 the search head is hidden, so rows are reached without a search.
        assertEquals(View.GONE, page.findViewById(R.id.ll_search_head).getVisibility());
        assertEquals("匹配家政员", ((TextView) page.findViewById(R.id.tv_page_title)).getText().toString());
        // The sort option in the head container is tapped before the wait for the first row.
        tap(page.findViewById(R.id.ll_head_container), "最新添加");
        waitUntil(() -> find(body, "Maria Santos") != null);

        View row = find(body, "Maria Santos");
        // Climbs from the matched text view to the row that is a direct child of the list, because
        // the row's own choose button lives there.
        while (row.getParent() != findList(body)) {
            row = (View) row.getParent();
        }
        // The row button alone finishes the page, with that aunt as the only entry of the result.
        row.findViewById(R.id.tv_choose_btn).performClick();
        assertEquals("A0017", result(page).getJSONObject(0).getString("auntId"));
    }

    @Test
    public void addButtonOpensTheEmptyAuntForm() {
        AuntChooseActivity page = open(ARouter.getInstance().build("/jzj/AuntChoose").withBoolean("showAddAuntBtn", true));
        // The add entry sits in the search head when showAddAuntBtn is true.
        tap(page.findViewById(R.id.ll_search_head), "添加新家政员");
        // The edit page is started from the application rather than the caller, so its intent is
        // read from the application's shadow.
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuntEditActivity.class.getName(), add.getComponent().getClassName());
        // Without an auntId extra the edit form opens empty, ready for a new aunt.
        assertNull(add.getStringExtra("auntId"));
    }

    @Test
    public void closingTheMatchBannerDropsTheFilter() {
        // filterParam is a JSON filter string and filterParamInfo is the label shown in the
        // banner.
        AuntChooseActivity page = open(ARouter.getInstance().build("/jzj/AuntChoose")
                .withString("filterParam", "{\"jobStatus\":\"在岗\"}").withString("filterParamInfo", "在岗")
                .withBoolean("needCloseMatchResultBtn", true));
        View body = page.findViewById(R.id.rl_body_container);
        TextView banner = page.findViewById(R.id.tv_match_result);
        // The banner shows the label and the Backend's match count of 4; under this filter the
        // known aunt is absent from the list.
        waitUntil(() -> "(在岗)的匹配结果：4个".contentEquals(banner.getText()));
        assertNull(find(body, "Maria Santos"));

        // Closing the banner hides its container and reloads without the filter, so the aunt the
        // filter hid appears again.
        page.findViewById(R.id.ift_close_match_result).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ll_match_result_container).getVisibility());
        waitUntil(() -> find(body, "Maria Santos") != null);
    }
}
