/*
 * Shows the aunt list screen by creating an AuntHolder, putting its root view into the layout's
 * container and then calling lazy on it.
 */
package com.bm001.arena.na.app.jzj.page;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.home.aunt.AuntHolder;

/**
 * 阿姨列表页面
 */
public class AuntListActivity extends ArenaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_list);
        configTitleAndBackBtn("阿姨列表");
        LinearLayout container = findViewById(R.id.ll_container);
        AuntHolder auntHolder = new AuntHolder(this);
        container.addView(auntHolder.getRootView());
        // lazy is called only after addView, so the holder's view is already attached when it
        // runs.
        auntHolder.lazy();
    }
}
