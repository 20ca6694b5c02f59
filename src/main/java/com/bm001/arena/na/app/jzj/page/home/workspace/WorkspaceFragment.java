/*
 * Hosts the workspace tab. onCreateView builds a WorkspaceHolderV2 and captureLazyTask hands it to
 * the lazy-loading base. On each resume, onResume picks between a full reload and a page refresh,
 * then paints the status bar white.
 */
package com.bm001.arena.na.app.jzj.page.home.workspace;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.page.lazy.LazyFragment;
import com.bm001.arena.na.app.base.page.lazy.LazyTask;
import com.githang.statusbar.StatusBarCompat;

/**
 * 工作台 Fragment
 *
 */
public class WorkspaceFragment extends LazyFragment {

    private WorkspaceHolderV2 mWorkspaceHolder;
    /**
     * Public and static, so any code can request a full reload on the next resume of any instance;
     * onResume resets it to false once it reads it.
     */
    public static boolean mRefrshAllData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWorkspaceHolder = new WorkspaceHolderV2();
        return mWorkspaceHolder.getRootView();
    }
    private boolean mFirstOnResumeFlag = true;
    @Override
    public void onResume() {
        super.onResume();
        // A pending full-reload request takes priority over the ordinary refresh. The first resume
        // skips refreshPage, and mFirstOnResumeFlag is cleared only after this check, so on the
        // first resume only a pending full reload runs.
        if(mRefrshAllData){
            mRefrshAllData = false;
            if(mWorkspaceHolder != null){
                mWorkspaceHolder.refreshAllData();
            }
        } else {
            if(mWorkspaceHolder != null && !mFirstOnResumeFlag){
                mWorkspaceHolder.refreshPage();
            }
        }

        // Any error from the status bar call is printed and ignored so that resume continues; the
        // true argument asks for dark status bar icons on the white bar.
        try{
            // 状态栏设为白色
            Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            StatusBarCompat.setStatusBarColor(foregroundActivity,
                    Color.WHITE, true);
        }catch (Throwable e){
            e.printStackTrace();
        }

        if(mFirstOnResumeFlag){
            mFirstOnResumeFlag = false;
        }
    }

    @Override
    protected LazyTask[] captureLazyTask() {
        return new LazyTask[]{new LazyTask(mWorkspaceHolder)};
    }
}
