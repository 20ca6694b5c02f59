/*
 * Base page for the app. It injects ARouter parameters before the subclass reads them. It keeps
 * the shared foreground-page reference in BasisConfigConstant current across create, resume and
 * destroy. It forwards activity results to one registered callback. Title bar setup looks up fixed
 * view ids, so it works only after the subclass has set its content view.
 */
package com.bm001.arena.basis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.BasisConfigConstant;

/**
 * 页面基类：记录前台页面，在子类读取入参之前注入 ARouter 参数，提供标题栏与返回按钮，
 * 并把 onActivityResult 转给 setCustomActivityResult 登记的回调。
 */
public class ArenaBaseActivity extends FragmentActivity {

    /** 标题栏标题（布局中的 tv_page_title），configTitleAndBackBtn 查找 */
    protected TextView mTvTitle;

    private CustomActivityResult mCustomActivityResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 注入必须早于子类 onCreate 的剩余部分（initView/initData 读取入参）
        try {
            ARouter.getInstance().inject(this);
        } catch (Exception e) {
            // ARouter 未初始化时保持字段默认值
        }
        super.onCreate(savedInstanceState);
        // Set here as well as in onResume, so a page counts as foreground from the moment it is
        // created.
        BasisConfigConstant.setForegroundActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BasisConfigConstant.setForegroundActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when this page is still the stored one, so a newer page that came forward
        // before this one was destroyed keeps its place.
        if (BasisConfigConstant.getForegroundActivity() == this) {
            BasisConfigConstant.setForegroundActivity(null);
        }
    }

    /**
     * 当前在前台的页面（最近一次创建或恢复的 ArenaBaseActivity）。
     */
    public static Activity getForegroundActivity() {
        return BasisConfigConstant.getForegroundActivity();
    }

    /**
     * 登记页面结果回调，一个页面只保留最后登记的一个。
     */
    public void setCustomActivityResult(CustomActivityResult customActivityResult) {
        mCustomActivityResult = customActivityResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCustomActivityResult != null) {
            mCustomActivityResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 设置标题并让返回按钮关闭页面；布局需含 tv_page_title 与 iv_page_back（可 include basis_title_bar）。
     */
    protected void configTitleAndBackBtn(String title) {
        // Must run after setContentView, because findViewById returns null before the layout
        // exists and the title is then skipped without any error.
        mTvTitle = findViewById(R.id.tv_page_title);
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        View back = findViewById(R.id.iv_page_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }
}
