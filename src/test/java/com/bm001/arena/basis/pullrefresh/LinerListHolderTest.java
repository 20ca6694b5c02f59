/*
 * Drives AuntChooseActivity under Robolectric against the Backend rule to check how its
 * RecyclerView pages through the aunt list. The first page shows ten rows plus a footer, and each
 * scroll to the end loads the next page until the server's total is reached. A second test points
 * SERVER_URL at a stopped server to check the empty-state row. footerText reads the last adapter
 * item, and scrollToEnd scrolls and then advances the paused main looper so the load-more work can
 * run.
 */
package com.bm001.arena.basis.pullrefresh;

import static com.bm001.arena.PageTestSupport.findList;
import static com.bm001.arena.PageTestSupport.login;
import static com.bm001.arena.PageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.AuntChooseActivity;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.stub.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The aunt choose page's list (a LinerListHolder) pages through the stand-in's aunt list.
 */
@RunWith(RobolectricTestRunner.class)
public class LinerListHolderTest {
    @Rule
    public final Backend backend = new Backend();

    private static String footerText(RecyclerView list) {
        // The footer is the last adapter position; findViewByPosition gives null when that view is
        // not laid out, and the method then returns null.
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Advancing the looper 50 ms lets the posted scroll and load-more callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void pagesThroughServerListAndStopsAtTotal() {
        login("13800000001");
        JSONObject query = new JSONObject();
        query.put("pageNum", 0);
        query.put("pageSize", 10);
        // Asks the server directly for page 0 with ten rows, to learn the totalCount that the list
        // should reach.
        int total = BizNetworkHelp.getInstance().postHttp("/b/aunt/list", query, AuntInfo.class, true).totalCount;
        // With a total of ten or fewer there would be no second page, and the paging loop would
        // prove nothing.
        assertTrue("needs more than one page", total > 10);

        AuntChooseActivity activity = Robolectric.buildActivity(AuntChooseActivity.class).setup().get();
        ViewGroup body = activity.findViewById(R.id.rl_body_container);
        RecyclerView list = findList(body);

        // Waits for the first page: 10 rows plus the footer give 11 items.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // first page only until the list is scrolled
        assertEquals(11, list.getAdapter().getItemCount());
        // Each round scrolls to the end and waits until the footer stops showing the loading text;
        // five rounds cover up to 10 + 5 × 10 = 60 rows, and rounds after the last page only see
        // the end footer.
        for (int i = 0; i < 5; i++) {
            scrollToEnd(list);
            waitUntil(() -> !"加载中...".equals(footerText(list)));
        }

        // every aunt once, then no further page
        assertEquals(total + 1, list.getAdapter().getItemCount());
        // The end footer reads "没有更多了" once the total has been reached.
        assertEquals("没有更多了", footerText(list));
        Set<String> ids = new HashSet<>();
        // Each row is scrolled into view so that its holder is bound, and then the AuntInfo id is
        // read from the holder's owner; a set size equal to total means no aunt appeared twice
        // across pages.
        for (int i = 0; i < total; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            ids.add(((AuntInfo) ((BaseViewHolder.Holder) holder).owner.data).id);
        }
        assertEquals(total, ids.size());
    }

    @Test
    public void unreachableServerShowsEmptyList() {
        login("13800000001");
        // Starting and then stopping a server gives a URL that nothing listens on, so the list
        // request fails to connect.
        BackendServer closed = BackendServer.start();
        BasisConfigConstant.SERVER_URL = closed.url();
        closed.stop();
        AuntChooseActivity activity = Robolectric.buildActivity(AuntChooseActivity.class).setup().get();
        RecyclerView list = findList(activity.findViewById(R.id.rl_body_container));

        // Waits until the first row is a TextView that shows the empty text "暂无数据".
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView instanceof TextView
                && "暂无数据".contentEquals(((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText()));
        // empty row + footer, nothing else is requested
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
