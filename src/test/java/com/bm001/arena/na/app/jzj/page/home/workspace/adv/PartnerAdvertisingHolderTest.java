/*
 * Puts a PartnerAdvertisingHolder into a logged-in activity's content view and asks it for
 * workspace-location ads. It then checks the banner those ads fill: three items, and auto-play
 * moving to the second page after 3100 ms. A click on the first page's image must start
 * WebViewActivity with the ad's URL and title. A second test gives openAdvDetail an ad whose link
 * JSON is malformed and checks that no activity starts and no exception escapes. ARouter is
 * pointed at this app before each test so route lookups resolve.
 */
package com.bm001.arena.na.app.jzj.page.home.workspace.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bm001.arena.PageTestSupport;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.h5.activity.WebViewActivity;
import com.bm001.arena.na.app.base.bean.AdvertisingData;
import com.bm001.arena.na.app.jzj.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The workspace ad banner: the stand-in's workspace ads become auto-playing banner pages, and a
 * web-link ad opens the /h5/webView page on its URL.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerAdvertisingHolderTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        // Needed before any route-based navigation; without it the ad click could not resolve the
        // web page route.
        PageTestSupport.pointARouterAtThisApp();
    }

    @Test
    public void workspaceAdsAutoPlayAndWebAdOpensH5Page() {
        PageTestSupport.login("13800000001");
        ArenaBaseActivity host = Robolectric.buildActivity(ArenaBaseActivity.class).setup().get();
        PartnerAdvertisingHolder holder = new PartnerAdvertisingHolder();
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(holder.getRootView());
        holder.refreshData(PartnerAdvertisingHolder.LOCATION_WORKSPACE, null);

        BGABanner banner = holder.findViewById(R.id.banner_guide_background);
        // The ads come from an asynchronous request, so the item count is only checked once the
        // banner has any items at all.
        PageTestSupport.waitUntil(() -> banner.getItemCount() > 0);
        assertEquals(3, banner.getItemCount());
        assertTrue("several pages play by themselves", banner.isAutoPlaying());
        // Advancing the main looper by 3100 ms must move the auto-playing banner by exactly one
        // page, from index 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, banner.getCurrentItem());

        // page 0 is the web-link ad "春季招募季"
        ViewPager2 pager = (ViewPager2) banner.getChildAt(0);
        // Jumps back to page 0 without smooth scrolling, then idles briefly so the view holder for
        // position 0 is bound before it is looked up.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_adv).performClick();

        // Robolectric records the started intent on the application shadow instead of launching
        // it; building WebViewActivity from that intent runs the real page so its loaded URL and
        // title can be read.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        WebView webView = page.findViewById(com.bm001.arena.basis.R.id.wv_content);
        assertEquals(backend.url() + "/h5/adSpring", shadowOf(webView).getLastLoadedUrl());
        assertEquals("春季招募季", ((android.widget.TextView) page.findViewById(com.bm001.arena.basis.R.id.tv_page_title)).getText().toString());
    }

    /**
     * The test passes only if openAdvDetail returns without throwing for linkType "1" with a
     * linkUrl that is not valid JSON, and nothing is started.
     */
    @Test
    public void rnAdWithBrokenLinkJsonOpensNothingAndDoesNotCrash() {
        AdvertisingData ad = new AdvertisingData();
        ad.linkType = "1";
        ad.linkUrl = "{route: ";
        PartnerAdvertisingItemHolder.openAdvDetail(ad);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
