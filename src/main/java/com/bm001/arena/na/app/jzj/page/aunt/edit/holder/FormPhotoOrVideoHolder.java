/*
 * Manages a grid of photos and videos for one form field, keeping an add-button entry as the last
 * item of mDataList. Tapping the add entry or a media item opens a menu built by
 * getChooseMediaActions. choose then runs the chosen action: it inserts new items just before the
 * add entry, opens a preview, deletes by url or hands the item to data.formItemValueDelete.
 * Long-pressing an item starts a drag through ItemTouchHelper, which reorders mDataList in place.
 * refreshView rebuilds the list from data.dataObj, and getFormItemValue writes it back there
 * without the add entry.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.ImagePreview;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.action.lelink.LelinkMediaInfo;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.ExpandListGridLayoutManager;
import com.bm001.arena.basis.pullrefresh.RecyclerItemClickListener;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.FormMediaItem;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemHolder;
import com.bm001.arena.service.media.MediaSupportHelper;
import com.bm001.arena.support.choose.ChooseSupportHelper;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FormPhotoOrVideoHolder
        extends FormItemHolder {
    /**
     * Values for mAddMediaType, picked by configAddMediaType from the field name; they decide
     * which capture options the add menu offers.
     */
    public static final int ADD_MEDIA_TYPE_IMAGE = 10;
    public static final int ADD_MEDIA_TYPE_VIDEO = 11;
    public static final int ADD_MEDIA_TYPE_IMAGE_VIDEO = 12;

    /**
     * Tells choose and getChooseMediaActions whether the add entry or an existing item was tapped.
     */
    private static final int CHOOSE_TYPE_ADD = 1;
    private static final int CHOOSE_TYPE_OPEN = 2;
    private View mLlTitleContainer;
    private TextView mTvHint;
    private TextView mTvDelete;
    private RecyclerViewAdapter mAdapter;

    /**
     * Backs the adapter; the add entry stays last, so every insert goes at size() - 1.
     */
    public List<FormMediaItem> mDataList;

    /**
     * 0 means not yet chosen; configAddMediaType sets it on the first tap of the add entry and
     * keeps it afterwards.
     */
    private int mAddMediaType = 0;

    /**
     * When true, the add menu offers only the album, and album picks use the photo-only picker
     * call.
     */
    public boolean mOnlyChoosePhoto;

    /**
     * Assigned at the end of initViewConfig; the long-press listener reads it only when an event
     * arrives, after setup has finished.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_form_photo_or_video;
    }

    @Override
    protected void initViewConfig() {
        super.initViewConfig();


        mLlTitleContainer = $(R.id.ll_title);
        mTvHint = $(R.id.tv_hint);

        mTvDelete = $(R.id.tv_delete);
        // Deletes the whole form item through the form's handler; refreshView hides this control
        // when there is no handler.
        mTvDelete.setOnClickListener(v -> {
            if (data.formItemDelete != null) {
                data.formItemDelete.delete(data);
            }
        });


        RecyclerView rvImageList = findViewById(R.id.rv_image_list);
        // Four columns; new child params default to match-parent width and wrap-content height.
        rvImageList.setLayoutManager(new ExpandListGridLayoutManager(UIUtils.getContext(), 4) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Starts with only the add entry, so the grid shows the add button before any data
        // arrives.
        mDataList = new ArrayList<>(0);
        FormMediaItem addFormMediaItem = new FormMediaItem();
        addFormMediaItem.isAddBtn = true;
        mDataList.add(addFormMediaItem);
        mAdapter = new RecyclerViewAdapter(mDataList, false, null, 0, null) {

            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                final FormPhotoOrVideoItemHolder listItemHolder = new FormPhotoOrVideoItemHolder(parent, FormPhotoOrVideoHolder.this);
                listItemHolder.setListViewHolder(null);
                listItemHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object itemData = listItemHolder.getData();
                        // The instanceof check also rules out null.
                        if (itemData != null && itemData instanceof FormMediaItem) {
                            FormMediaItem formMediaItem = (FormMediaItem) itemData;
                            if (formMediaItem.isAddBtn) {
                                // The add type is settled before the menu is built, because
                                // getChooseMediaActions switches on it.
                                configAddMediaType();

                                choose(CHOOSE_TYPE_ADD, formMediaItem, 0);
                            } else {
                                // The preview starts at this item's place among the photos.
                                choose(CHOOSE_TYPE_OPEN, formMediaItem, listItemHolder.mItemIndex);
                            }
                        }
                    }
                });
                return listItemHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder baseViewHolder) {
                return null;
            }
        };

        rvImageList.setAdapter(mAdapter);
        rvImageList.addOnItemTouchListener(new RecyclerItemClickListener(UIUtils.getContext(), rvImageList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {
                RecyclerView.ViewHolder childViewHolder = rvImageList.getChildViewHolder(view);
                // Treats the last laid-out child as the add entry and starts no drag for it.
                if (childViewHolder.getLayoutPosition() == rvImageList.getLayoutManager().getChildCount() - 1) {
                    // 添加按钮的长按事件不处理
                    return;
                }
                mItemTouchHelper.startDrag(childViewHolder);
            }
        }));

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

            @Override
            public boolean isLongPressDragEnabled() { // 拖拽由长按监听手动触发
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    // A grid allows dragging in all four directions, a list only up and down;
                    // swiping is disabled in both cases.
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Refusing a move onto the add entry keeps it in the last position.
                if (mDataList.get(target.getAdapterPosition()).isAddBtn) return false;
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();

                // Adjacent swaps shift every item between from and to by one place, e.g. a move
                // from 0 to 2 turns [A,B,C,+] into [B,C,A,+].
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(mDataList, i, i + 1);
                    }
                } else {
                    for (int i = from; i > to; i--) {
                        Collections.swap(mDataList, i, i - 1);
                    }
                }

                // Only the adapter is told about the move; the list was already reordered in place
                // above.
                mAdapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };

        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rvImageList);
    }

    private void configAddMediaType() {
        // Only the first call decides the type; later calls keep it.
        if (mAddMediaType != 0) {
            return;
        }

        // Photo fields allow both photos and video, the intro-video field allows only video, and
        // any other field allows only photos.
        if ("photos".equals(data.field) || "innerPhotos".equals(data.field)) {
            mAddMediaType = ADD_MEDIA_TYPE_IMAGE_VIDEO;
        } else if ("introduceVideos".equals(data.field)) {
            mAddMediaType = ADD_MEDIA_TYPE_VIDEO;
        } else {
            mAddMediaType = ADD_MEDIA_TYPE_IMAGE;
        }
    }

    private String[] getChooseMediaActions(int chooseType, FormMediaItem item) {
        String[] items = null;
        if (chooseType == CHOOSE_TYPE_OPEN) {
            // Moving to another group is offered only for photos, and only when the form supplies
            // a value-delete handler.
            if (data.formItemValueDelete != null && !item.isVideo) {
                items = new String[]{"打开", "移到其他分组", "删除"};
            } else {
                items = new String[]{"打开", "删除"};
            }
        } else if (mOnlyChoosePhoto) {
            items = new String[]{"从相册选择"};
        } else {
            switch (mAddMediaType) {
                case ADD_MEDIA_TYPE_IMAGE:
                    items = new String[]{"拍照", "从相册选择"};
                    break;
                case ADD_MEDIA_TYPE_VIDEO:
                    items = new String[]{"录像", "从相册选择"};
                    break;
                case ADD_MEDIA_TYPE_IMAGE_VIDEO:
                    items = new String[]{"拍照", "录像", "从相册选择"};
                    break;
                default:
                    // An unset or unknown type yields an empty menu.
                    items = new String[0];
            }
        }


        return items;
    }

    private void choose(int chooseType, FormMediaItem formMediaItem, int itemIndex) {

        final String[] chooseItems = getChooseMediaActions(chooseType, formMediaItem);

        // Remaining capacity out of 200 items; the + 1 discounts the add entry, so with 3 media
        // items the size is 4 and the limit is 197.
        int imageMaxSize = 200 - mDataList.size() + 1;

        // The intro-video field holds at most one video: a size of 2 means one video plus the add
        // entry, so adding is refused with a toast, and otherwise the picker limit is 1.
        if (chooseType == CHOOSE_TYPE_ADD && "introduceVideos".equals(data.field)) {
            if (mDataList.size() == 2) {
                UIUtils.showToastShort("介绍视频只能添加一条视频!");
                return;
            }
            imageMaxSize = 1;
        }

        final int finalImageMaxSize = imageMaxSize;

        ChooseSupportHelper.chooseMenu(chooseItems, new ChooseSupportHelper.IChooseMenuCallback() {
            @Override
            public void chooseMenu(String menu) {
                switch (menu) {
                    case "拍照":
                        // Camera capture: only the first returned path is used, and it is marked
                        // for upload.
                        MediaSupportHelper.selectImageOrPhoto(false, false, 0, new MediaSupportHelper.ISelectImageOrPhotoCallback() {
                            @Override
                            public void finish(List<String> imageOrPhotoList) {
                                if (imageOrPhotoList == null || imageOrPhotoList.size() == 0) {
                                    return;
                                }

                                String path = imageOrPhotoList.get(0);
                                FormMediaItem item = new FormMediaItem();
                                item.url = path;
                                item.needUpload = true;

                                // Inserted just before the add entry, which therefore stays last.
                                mDataList.add(mDataList.size() - 1, item);
                                mAdapter.notifyDataSetChanged();
                            }
                        });

                        break;
                    case "录像":
                        MediaSupportHelper.video(new MediaSupportHelper.ISingleItemCallback() {
                            @Override
                            public void finish(String url) {
                                // An empty url means nothing was recorded, so the list is left
                                // unchanged.
                                if (!TextUtils.isEmpty(url)) {
                                    FormMediaItem item = new FormMediaItem();
                                    item.url = url;
                                    item.needUpload = true;
                                    item.isVideo = true;

                                    mDataList.add(mDataList.size() - 1, item);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        break;
                    case "从相册选择":

                        MediaSupportHelper.ISelectImageOrPhotoCallback callback = new MediaSupportHelper.ISelectImageOrPhotoCallback() {

                            @Override
                            public void finish(List<String> list) {
                                if (list == null || list.size() == 0) {
                                    return;
                                }

                                for (String s : list) {
                                    FormMediaItem addFmi = new FormMediaItem();
                                    addFmi.url = s;
                                    addFmi.needUpload = true;
                                    // Album picks are flagged as video only by a .mp4 ending,
                                    // compared case-insensitively.
                                    if (s.toLowerCase().endsWith(".mp4")) {
                                        addFmi.isVideo = true;
                                    }
                                    mDataList.add(mDataList.size() - 1, addFmi);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        };

                        // The intro-video field picks only videos; photo-only mode uses the photo
                        // call; otherwise video is allowed when the add type includes video.
                        if ("introduceVideos".equals(data.field)) {
                            MediaSupportHelper.selectVideo(true, finalImageMaxSize, callback);
                        } else if (mOnlyChoosePhoto) {
                            MediaSupportHelper.selectImageOrPhoto(true, finalImageMaxSize, 99, callback);
                        } else {
                            MediaSupportHelper.selectImageOrPhoto(true,
                                    mAddMediaType == ADD_MEDIA_TYPE_VIDEO || mAddMediaType == ADD_MEDIA_TYPE_IMAGE_VIDEO,
                                    finalImageMaxSize, callback);
                        }

                        break;

                    case "打开":

                        // A video opens through the Lelink route with usedLelink set to false, and
                        // choose returns without opening the photo preview.
                        if (formMediaItem.isVideo) {
                            List<LelinkMediaInfo> videos = new ArrayList<>(1);
                            videos.add(new LelinkMediaInfo(formMediaItem.url, "视频预览", ""));
                            String jsonStr = JSON.toJSONString(videos);
                            ARouter.getInstance().build("/nativeAction/Lelink")
                                    .withSerializable("videoJson", jsonStr)
                                    .withBoolean("usedLelink", false)
                                    .navigation();
                            return;
                        }

                        Activity currentActivity = ArenaBaseActivity.getForegroundActivity();

                        try {
                            // Collects only photo urls, skipping videos, the add entry and empty
                            // urls; if the tapped url isn't in the list, the preview starts at 0.
                            List<String> photos = new ArrayList<>(mDataList.size());
                            for (FormMediaItem item : mDataList) {
                                if (item.isVideo || item.isAddBtn || TextUtils.isEmpty(item.url)) {
                                    continue;
                                }
                                photos.add(item.url);
                            }


                            ImagePreview.getInstance()
                                    .setContext(currentActivity)

                                    // 设置从第几张开始看（索引从0开始）
                                    .setIndex(Math.max(0, photos.indexOf(formMediaItem.url)))

                                    // 设置图片集合
                                    .setImageList(photos)

                                    // 设置加载策略
                                    .setLoadStrategy(ImagePreview.LoadStrategy.NetworkAuto)

                                    .setEnableClickClose(false)

                                    .start();

                        } catch (Exception e) {
                            // Any failure while building or starting the preview ends in a toast
                            // asking the user to tap again.
                            UIUtils.showToastShort("请重新点击图片预览");
                        }


                        break;

                    case "删除":
                        // Deletes by url, so every item with the same url is dropped. The add
                        // button has an empty url and is skipped too; updateDataList appends a new
                        // one.
                        List<FormMediaItem> mediaList = new ArrayList<>(mDataList.size());

                        for (FormMediaItem item : mDataList) {
                            if (TextUtils.isEmpty(item.url) || item.url.equals(formMediaItem.url)) {
                                continue;
                            }
                            mediaList.add(item);
                        }

                        updateDataList(mediaList);

                        break;
                    case "移到其他分组":

                        // This holder doesn't remove the item itself; the handler receives the
                        // form data and the item.
                        if (data.formItemValueDelete != null) {
                            data.formItemValueDelete.delete(data, formMediaItem);
                        }

                        break;
                }
            }
        });
    }

    @Override
    public void refreshView() {
        super.refreshView();
        // The title row and the hint are hidden when their text is empty.
        if (TextUtils.isEmpty(data.title)) {
            mLlTitleContainer.setVisibility(View.GONE);
        } else {
            mLlTitleContainer.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(data.hint)) {
            mTvHint.setVisibility(View.GONE);
        } else {
            mTvHint.setVisibility(View.VISIBLE);
            mTvHint.setText(data.hint);
        }

        // The delete control shows only when the form supplies a delete handler.
        mTvDelete.setVisibility(data.formItemDelete == null ? View.GONE : View.VISIBLE);

        // When dataObj is null, the current list is left as it is.
        if (data.dataObj != null) {
            updateDataList((List<FormMediaItem>) data.dataObj);
        }
    }

    private void updateDataList(List<FormMediaItem> mediaList) {
        // The given items are copied into mDataList, so the caller's list is not modified, and a
        // fresh add entry is appended at the end.
        mDataList.clear();

        mDataList.addAll(mediaList);

        FormMediaItem addFormMediaItem = new FormMediaItem();
        addFormMediaItem.isAddBtn = true;
        mDataList.add(addFormMediaItem);

        mAdapter.updateData(mDataList);
    }

    @Override
    public String getFormItemValue() {
        List<FormMediaItem> mediaList = new ArrayList<>(mDataList.size());
        // The copy stored in dataObj leaves out the trailing add-button entry. The method itself
        // returns null.
        for (FormMediaItem item : mDataList) {
            if (!item.isAddBtn) {
                mediaList.add(item);
            }
        }

        // dataObj receives a new list on every call, holding the same item objects as mDataList.
        data.dataObj = mediaList;

        return null;
    }

    @Override
    public boolean checkDataValid() {
        return true;
    }

    @Override
    public void refreshFormData() {

        // Reloading goes through refreshView, which rebuilds the grid from data.dataObj.
        refreshView();
    }

    /**
     * Adds a file supplied from outside this holder, just before the add entry, using the same
     * .mp4 rule as album picks; url must be non-null, and no count limit is applied here.
     */
    public void addOutFile(String url) {
        FormMediaItem addFmi = new FormMediaItem();
        addFmi.url = url;
        addFmi.needUpload = true;
        if (url.toLowerCase().endsWith(".mp4")) {
            addFmi.isVideo = true;
        }

        mDataList.add(mDataList.size() - 1, addFmi);
        mAdapter.notifyDataSetChanged();
    }
}
