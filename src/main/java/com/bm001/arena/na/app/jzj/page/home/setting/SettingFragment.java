/*
 * Hosts the "我的" (mine) page: onCreateView builds a SettingHolder and returns its root view, and
 * captureLazyTask hands that same holder to the lazy-loading base. captureLazyTask therefore
 * relies on onCreateView having run first.
 */
package com.bm001.arena.na.app.jzj.page.home.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.na.app.base.page.lazy.LazyFragment;
import com.bm001.arena.na.app.base.page.lazy.LazyTask;

/**
 * 我的 Fragment
 *
 */
public class SettingFragment extends LazyFragment {

    private SettingHolder mSettingHolder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSettingHolder = new SettingHolder();
        return mSettingHolder.getRootView();
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        return new LazyTask[]{
                new LazyTask(mSettingHolder),
        };
    }
}
