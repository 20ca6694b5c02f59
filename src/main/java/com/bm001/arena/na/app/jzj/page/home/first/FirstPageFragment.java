/*
 * Hosts the home first page: its view is the root of a FirstPageHolder, and that same holder is
 * its only lazy task.
 */
package com.bm001.arena.na.app.jzj.page.home.first;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.na.app.base.page.lazy.LazyFragment;
import com.bm001.arena.na.app.base.page.lazy.LazyTask;

public class FirstPageFragment extends LazyFragment {
    private FirstPageHolder mFirstPageHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFirstPageHolder = new FirstPageHolder();
        return mFirstPageHolder.getRootView();
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        // Uses the holder created in onCreateView, which stays null until that method has run.
        return new LazyTask[]{
                new LazyTask(mFirstPageHolder),
        };
    }
}
