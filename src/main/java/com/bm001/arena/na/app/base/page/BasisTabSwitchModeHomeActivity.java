/*
 * Runs a bottom-tab home page in which a ViewPager2 holds the pages and a CommonTabLayout drives
 * them. onCreate needs setContentViewByInit to assign both views before initPages uses them. It
 * then may start the update check and applies any page route from the launching intent;
 * onNewIntent applies routes from later intents too. A tab tap asks switchPage first, then either
 * shows the page or puts the highlight back on mCurrentIndex, the one field that tracks the shown
 * page. gotoTabPage switches tabs from code without asking switchPage.
 */
package com.bm001.arena.na.app.base.page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.na.app.base.update.AppManager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 底部标签切换的主页面：the subclass sets the layout (a ViewPager2 and a CommonTabLayout) and gives
 * the titles, icons and fragments, one per tab and in the same order.
 */
public abstract class BasisTabSwitchModeHomeActivity extends ArenaBaseActivity {
    /**
     * Intent extra: a page route to switch to (see switchPageByRoute).
     */
    public static final String EXTRA_PAGE_ROUTE = "pageRoute";

    protected ViewPager2 mVpPageContainer;
    protected CommonTabLayout mStlNav;
    /**
     * Index of the page last shown by showPage; it starts at 0, the pager's first item.
     */
    private int mCurrentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewByInit();
        initPages();

        if (needCheckUpdate()) {
            AppManager.getInstance().update(this, null, null);
        }
        // Runs after initPages, so a route in the launch intent can already switch tabs.
        switchPageByIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        switchPageByIntent(intent);
    }

    /**
     * Sets the layout and assigns mVpPageContainer and mStlNav.
     */
    protected abstract void setContentViewByInit();

    protected abstract int[] getIconUnselectIds();

    protected abstract int[] getIconSelectIds();

    protected abstract String[] getTitles();

    /**
     * The tab pages; they stay created (one per tab) while this page lives.
     */
    protected abstract Collection<? extends Fragment> getFragments();

    /**
     * 是否检查新版本
     */
    protected boolean needCheckUpdate() {
        return true;
    }

    /**
     * Called when a tap is about to switch to the tab; false cancels the switch.
     */
    protected boolean switchPage(int position) {
        return true;
    }

    /**
     * Called after the shown tab changed.
     */
    protected void onPageTabSelect(int position) {
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public BaseHolder getPageHolder(String enumPageName) {
        return null;
    }

    /**
     * Switches to the tab a route names (push messages, deep links).
     */
    protected void switchPageByRoute(String pageRoute) {
    }

    /**
     * 切换到第 index 个标签
     */
    protected void gotoTabPage(int index) {
        // Moves both the highlight and the page directly; unlike a tap, this does not ask
        // switchPage.
        mStlNav.setCurrentTab(index);
        showPage(index);
    }

    private void initPages() {
        String[] titles = getTitles();
        int[] unselectIds = getIconUnselectIds();
        int[] selectIds = getIconSelectIds();
        // Copied into a list so createFragment can index it by position. The titles, both icon
        // arrays and this list are read by the same index, so each needs one entry per tab in the
        // same order; an icon array shorter than titles throws in the loop below.
        List<Fragment> fragments = new ArrayList<>(getFragments());

        // Swiping is turned off, so pages change only through the tabs.
        mVpPageContainer.setUserInputEnabled(false);
        // A limit equal to the page count keeps every created page attached; for example, 4 tabs
        // keep all 4 pages.
        mVpPageContainer.setOffscreenPageLimit(fragments.size());
        mVpPageContainer.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Returns the instances from getFragments rather than creating new ones.
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });

        ArrayList<CustomTabEntity> tabs = new ArrayList<>(titles.length);
        for (int i = 0; i < titles.length; i++) {
            tabs.add(new TabEntity(titles[i], selectIds[i], unselectIds[i]));
        }
        mStlNav.setTabData(tabs);
        mStlNav.setTextSelectColor(ConfigConstant.getInstance().mMainThemeColorValue);
        mStlNav.setTextUnselectColor(Color.parseColor("#999999"));
        mStlNav.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A refused switch puts the highlight back on mCurrentIndex, so the tab bar keeps
                // matching the page that is still shown.
                if (switchPage(position)) {
                    showPage(position);
                } else {
                    mStlNav.setCurrentTab(mCurrentIndex);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    private void showPage(int index) {
        mCurrentIndex = index;
        // The false argument switches pages without the scroll animation.
        mVpPageContainer.setCurrentItem(index, false);
        onPageTabSelect(index);
    }

    private void switchPageByIntent(Intent intent) {
        // A null intent, or a missing or empty extra, leaves the current tab unchanged.
        String route = intent == null ? null : intent.getStringExtra(EXTRA_PAGE_ROUTE);
        if (!TextUtils.isEmpty(route)) {
            switchPageByRoute(route);
        }
    }

    /**
     * Adapts one title and its two icon resource ids to the tab layout's entry interface.
     */
    private static class TabEntity implements CustomTabEntity {
        private final String mTitle;
        private final int mSelectedIcon;
        private final int mUnselectedIcon;

        TabEntity(String title, int selectedIcon, int unselectedIcon) {
            mTitle = title;
            mSelectedIcon = selectedIcon;
            mUnselectedIcon = unselectedIcon;
        }

        @Override
        public String getTabTitle() {
            return mTitle;
        }

        @Override
        public int getTabSelectedIcon() {
            return mSelectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return mUnselectedIcon;
        }
    }
}
