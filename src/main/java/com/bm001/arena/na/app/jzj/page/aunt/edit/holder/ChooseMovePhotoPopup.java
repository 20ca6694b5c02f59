/*
 * Shows a bottom sheet listing the albums a photo can be moved to and reports the tapped album
 * name through the callback. getTargetTitles turns the albumOrder type ids into names via
 * AuntPhotoVideo.mNameToTypeMapping, and onCreate adds one tappable row per name. A tap dismisses
 * the sheet before calling back, while Cancel only dismisses.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.na.app.base.page.common.bean.AuntPhotoVideo;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.FormMediaItem;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "移到其他分组": 列出当前显示的其他相册 (albumOrder 中的相册和内部可见照片, 不含只放视频的介绍视频)
 */
public class ChooseMovePhotoPopup extends BottomPopupView {

    private final String mCurrentTitle;
    private final String mAlbumOrder;
    private final FormMediaItem mPhoto;
    private final IChooseMovePhotoCallback mCallback;

    public ChooseMovePhotoPopup(Context context, String currentTitle, String albumOrder, FormMediaItem photo, IChooseMovePhotoCallback callback) {
        super(context);
        mCurrentTitle = currentTitle;
        mAlbumOrder = albumOrder;
        mPhoto = photo;
        mCallback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_choose_move_photo;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout llContainer = findViewById(R.id.ll_container);
        for (String title : getTargetTitles()) {
            TextView tv = new TextView(getContext());
            tv.setText(title);
            tv.setPadding(UIUtils.getDip10() * 2, UIUtils.getDip10(), UIUtils.getDip10() * 2, UIUtils.getDip10());
            tv.setOnClickListener(v -> {
                // Dismissed first, so the sheet closes even with a null callback.
                dismiss();
                if (mCallback != null) {
                    mCallback.choosePhoto(title);
                }
            });
            llContainer.addView(tv);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * 可移入的相册名称, 按 albumOrder 的顺序
     */
    public List<String> getTargetTitles() {
        // The current album is left out by its title minus "添加"; for example, "添加X" excludes "X".
        // A null title excludes nothing unless a name is empty.
        String currentName = mCurrentTitle == null ? "" : mCurrentTitle.replace("添加", "");
        List<String> ids = new ArrayList<>();
        if (!TextUtils.isEmpty(mAlbumOrder)) {
            for (String id : mAlbumOrder.split(",")) {
                // Ids are trimmed, so "1, 2" yields "1" and "2"; an empty albumOrder gives no ids
                // before the appended one.
                ids.add(id.trim());
            }
        }
        // "999" is always appended, so its albums are considered even when albumOrder omits it; if
        // it is already listed, the duplicate check below keeps a single entry.
        ids.add("999");
        List<String> titles = new ArrayList<>(ids.size());
        for (String id : ids) {
            // Type id "3" is never offered as a target.
            if ("3".equals(id)) {
                continue;
            }
            for (Map.Entry<String, String> entry : AuntPhotoVideo.mNameToTypeMapping.entrySet()) {
                // Every name mapped to this id is added unless it is the current album or already
                // present; for example, albumOrder "2,2" yields each type-2 name once.
                if (id.equals(entry.getValue()) && !entry.getKey().equals(currentName) && !titles.contains(entry.getKey())) {
                    titles.add(entry.getKey());
                }
            }
        }
        return titles;
    }
}
