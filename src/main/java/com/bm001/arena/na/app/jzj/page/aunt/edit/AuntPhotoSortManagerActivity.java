/*
 * Lets the user reorder albums in a single list with an up button per row. The ids come in as a
 * comma-joined albumOrder and are held in mAlbumIdList; every move edits that list and redraws all
 * rows. Done joins the list back with commas and returns it.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.page.common.bean.AuntPhotoVideo;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 相册排序: 传入 albumOrder (相册 id 以 "," 连接), 每个相册可上移; 完成后返回 RESULT_OK 与新的 albumOrder
 */
@Route(path = "/jzj/AuntPhotoSortManager")
public class AuntPhotoSortManagerActivity extends ArenaBaseActivity {

    /**
     * The current order; the position in this list is the album's place in the result.
     */
    private final List<String> mAlbumIdList = new ArrayList<>();
    private LinearLayout mLlAlbumContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_edit);
        configTitleAndBackBtn("相册排序");
        findViewById(R.id.ll_step_container).setVisibility(View.GONE);

        String albumOrder = getIntent().getStringExtra("albumOrder");
        // An empty or missing albumOrder leaves the list empty, and Done then returns an empty
        // string.
        if (!TextUtils.isEmpty(albumOrder)) {
            mAlbumIdList.addAll(Arrays.asList(albumOrder.split(",")));
        }
        mLlAlbumContainer = new LinearLayout(this);
        mLlAlbumContainer.setOrientation(LinearLayout.VERTICAL);
        mLlAlbumContainer.setBackgroundColor(0xFFFFFFFF);
        ((FrameLayout) findViewById(R.id.fl_form_container)).addView(mLlAlbumContainer);
        showAlbums();

        TextView tvPageBtn = findViewById(R.id.tv_page_btn);
        tvPageBtn.setText("完成");
        tvPageBtn.setOnClickListener(v -> {
            // Only Done sets a result; leaving with back returns RESULT_CANCELED and the caller
            // keeps the old order.
            setResult(RESULT_OK, new Intent().putExtra("albumOrder", TextUtils.join(",", mAlbumIdList)));
            finish();
        });
    }

    private void showAlbums() {
        // All rows are rebuilt after each move, because each up button captured its row index when
        // it was made.
        mLlAlbumContainer.removeAllViews();
        for (int i = 0; i < mAlbumIdList.size(); i++) {
            final int index = i;
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The horizontal padding is twice the vertical padding.
            row.setPadding(UIUtils.getDip10() * 2, UIUtils.getDip10(), UIUtils.getDip10() * 2, UIUtils.getDip10());

            TextView tvName = new TextView(this);
            tvName.setText(getAlbumName(mAlbumIdList.get(i)));
            row.addView(tvName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            // The first row gets no up button, so an index never goes below zero.
            if (i > 0) {
                TextView tvUp = new TextView(this);
                tvUp.setText("上移");
                tvUp.setTextColor(UIUtils.getColor(R.color.aunt_edit_main));
                tvUp.setOnClickListener(v -> {
                    // Removes the album and inserts it one place earlier: with [a, b, c], tapping
                    // up on c gives [a, c, b].
                    mAlbumIdList.add(index - 1, mAlbumIdList.remove(index));
                    showAlbums();
                });
                row.addView(tvUp);
            }
            mLlAlbumContainer.addView(row);
        }
    }

    /**
     * Reverse lookup in AuntPhotoVideo.mNameToTypeMapping: the first name whose value equals the
     * id is shown, and an unknown id is shown as it is.
     */
    private static String getAlbumName(String albumId) {
        for (Map.Entry<String, String> entry : AuntPhotoVideo.mNameToTypeMapping.entrySet()) {
            if (entry.getValue().equals(albumId)) {
                return entry.getKey();
            }
        }
        return albumId;
    }
}
