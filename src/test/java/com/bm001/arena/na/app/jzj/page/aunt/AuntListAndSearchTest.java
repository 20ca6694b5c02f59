/*
 * Robolectric tests for the aunt list page and the aunt search page, each run after
 * loginWithRouter. The list test scrolls the RecyclerView to its last row to pull in a second
 * page, then taps a row and reads the intent Robolectric queued. The search tests type into the
 * keyword field and trigger searches with the keyboard action, the search button or plain typing.
 * They then poll the result container with waitUntil until names appear or disappear. One test
 * also reads the search history saved in the cache.
 */
package com.bm001.arena.na.app.jzj.page.aunt;

import static com.bm001.arena.PageTestSupport.find;
import static com.bm001.arena.PageTestSupport.findList;
import static com.bm001.arena.PageTestSupport.idle;
import static com.bm001.arena.PageTestSupport.loginWithRouter;
import static com.bm001.arena.PageTestSupport.tap;
import static com.bm001.arena.PageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.AuntListActivity;
import com.bm001.arena.na.app.jzj.page.search.JZJPubSearchActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The aunt list page and the aunt search. */
@RunWith(RobolectricTestRunner.class)
public class AuntListAndSearchTest {
    /**
     * JUnit wraps every test in this Backend rule.
     */
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        // Runs before any activity is built in a test.
        loginWithRouter();
    }

    @Test
    public void listPagesThroughTheAuntsAndARowOpensHerDetail() {
        // setup() takes the activity through create, start and resume, so its first load is
        // already under way when the views are read.
        AuntListActivity page = Robolectric.buildActivity(AuntListActivity.class).setup().get();
        View root = page.findViewById(R.id.ll_container);
        RecyclerView list = findList(root);
        // 17 aunts, newest first: a page of 10, the second page when scrolled to the end
        waitUntil(() -> find(root, "Maria Santos") != null);
        // The oldest aunt is missing here, which shows the first load stopped after one page.
        assertNull(find(root, "王秀英"));
        // The count is captured before scrolling so the wait below compares against the first page
        // only, for example 10 rows growing to 17.
        int firstPage = list.getAdapter().getItemCount();
        list.scrollToPosition(firstPage - 1);
        waitUntil(() -> list.getAdapter().getItemCount() > firstPage);
        // Scrolls again to the new end so the last row is laid out and find can reach it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> find(root, "王秀英") != null);

        tap(root, "王秀英");
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // activity is read once.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AuntDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("A0001", detail.getStringExtra("auntId"));
    }

    @Test
    public void searchFindsHerByNameAndByPhoneAndKeepsTheWholeKeyword() {
        JZJPubSearchActivity page = Robolectric.buildActivity(JZJPubSearchActivity.class).setup().get();
        View body = page.findViewById(R.id.rl_body_container);
        EditText input = page.findViewById(R.id.et_input_key);

        // an empty keyboard search is ignored: the history stays in place
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // findList returns null because no result list has replaced the history view.
        assertNull(findList(body));

        // typed one character at a time, then the keyboard's search key
        input.setText("王");
        input.setText("王秀");
        input.setText("王秀英");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> find(body, "王秀英") != null);
        assertNull(find(body, "Maria Santos"));
        // Typing three prefixes of the name leaves one history entry, the full keyword, stored as
        // a JSON array string under auntSearchHistory.
        assertEquals(Collections.singletonList("王秀英"), JSON.parseArray(CacheApplication.getInstance()
                .loadSingleDBCache("auntSearchHistory", String.class), String.class));

        // Clearing the field alone removes the previous results.
        input.setText("");
        waitUntil(() -> find(body, "王秀英") == null);

        // A phone number is a valid keyword; 13700000002 matches 李桂兰, not 王秀英.
        input.setText("13700000002");
        page.findViewById(R.id.tv_search_btn).performClick();
        waitUntil(() -> find(body, "李桂兰") != null);
        assertNull(find(body, "王秀英"));
    }

    /** A keyword typed while the previous search is still loading is searched when that load ends. */
    @Test
    public void keywordTypedDuringALoadIsSearchedAfterIt() {
        JZJPubSearchActivity page = Robolectric.buildActivity(JZJPubSearchActivity.class).setup().get();
        View body = page.findViewById(R.id.rl_body_container);
        EditText input = page.findViewById(R.id.et_input_key);
        input.setText("王秀英");
        waitUntil(() -> find(body, "王秀英") != null);
        // The two setText calls follow each other with no wait, so the phone keyword is still
        // pending when the name replaces it.
        input.setText("13700000002");
        input.setText("刘淑珍");
        waitUntil(() -> find(body, "刘淑珍") != null);
        // Only the last keyword's results may be shown, not those of the skipped phone number.
        assertNull(find(body, "李桂兰"));
    }

}
