/*
 * Draws one aunt row from AuntInfo: avatar, name, summary line, optional phone, id card, address
 * and configured-field lines, a chosen mark and a choose button. The public fields and the
 * optional IAuntListItemShowControl, both set by the owning page, decide which parts appear.
 * showView rebinds everything for each row and reinstalls both click listeners, using getInfoText
 * and getFilterText for text and showLine to show or hide each line.
 */
package com.bm001.arena.na.app.jzj.page.home.aunt;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONPath;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.IAuntChooseCallback;
import com.bm001.arena.util.UIUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 阿姨列表条目. A tap hands the aunt to mAuntChooseCallback when a picker set one, otherwise it
 * opens her detail page.
 */
public class AuntListItemHolder extends RecyclerBaseViewHolder<AuntInfo> {
    /**
     * 1 shows the aunt's address line.
     */
    public int mShowLocation;
    /**
     * When this is set, both the row and the choose button pass the aunt to it instead of doing
     * their other actions.
     */
    public IAuntChooseCallback mAuntChooseCallback;
    /**
     * AuntInfo JSON paths (e.g. "jobStatus", "skills.workingLife") whose values the row shows.
     */
    public List<String> mShowFilterField;
    /**
     * Shows the "选择" button, which chooses the aunt through the page (also when rows have no
     * choose callback, as in the nearby mode).
     */
    public boolean mShowBottomBtn;
    /**
     * The phone line shows only when this is true and the phone is non-empty; mShowIdcard works
     * the same way with identity.idcard.
     */
    public boolean mShowMobile;
    public boolean mShowIdcard;

    /**
     * May be null; then no chosen mark is drawn and the choose button has no fallback receiver.
     */
    private final IAuntListItemShowControl mShowControl;
    private ImageView mIvHeadPhoto;
    private TextView mTvName;
    private TextView mTvInfo;
    private TextView mTvPhone;
    private TextView mTvIdcard;
    private TextView mTvLocation;
    private TextView mTvFilterInfo;
    private TextView mTvChooseFlag;
    private TextView mTvChooseBtn;

    /**
     * @param showControl the page's display rules, or null for a plain list
     */
    public AuntListItemHolder(ViewGroup parent, IAuntListItemShowControl showControl) {
        super(parent);
        mShowControl = showControl;
    }

    /**
     * 家政员头像地址 (empty when she has none).
     */
    public static String getAuntAvatar(AuntInfo info) {
        // Returns "" instead of null, so Glide is always given a string.
        if (info == null || TextUtils.isEmpty(info.auntHeadPhoto)) {
            return "";
        }
        return info.auntHeadPhoto;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_aunt_list_item;
    }

    @Override
    protected void initViewConfig() {
        mIvHeadPhoto = $(R.id.iv_head_photo);
        mTvName = $(R.id.tv_name);
        mTvInfo = $(R.id.tv_info);
        mTvPhone = $(R.id.tv_phone);
        mTvIdcard = $(R.id.tv_idcard);
        mTvLocation = $(R.id.tv_location);
        mTvFilterInfo = $(R.id.tv_filter_info);
        mTvChooseFlag = $(R.id.tv_choose_flag);
        mTvChooseBtn = $(R.id.tv_choose_btn);
    }

    @Override
    protected void showView() {
        // A null item draws nothing, and the views keep what they last showed.
        if (data == null) {
            return;
        }
        String idcard = data.identity != null ? data.identity.idcard : null;
        Glide.with(UIUtils.getContext()).load(getAuntAvatar(data)).into(mIvHeadPhoto);
        // identity.name wins when non-empty, otherwise auntName is used; if both are empty the
        // placeholder below is shown.
        String name = data.identity != null && !TextUtils.isEmpty(data.identity.name) ? data.identity.name : data.auntName;
        mTvName.setText(TextUtils.isEmpty(name) ? "未填写姓名" : name);
        mTvInfo.setText(getInfoText());

        showLine(mTvPhone, mShowMobile && !TextUtils.isEmpty(data.phone), "手机：" + data.phone);
        showLine(mTvIdcard, mShowIdcard && !TextUtils.isEmpty(idcard), "身份证：" + idcard);
        // The address is used through its toString, both for the emptiness test and for the text.
        showLine(mTvLocation, mShowLocation == 1 && data.address != null
                && !TextUtils.isEmpty(data.address.toString()), "地址：" + data.address);
        String filterText = getFilterText();
        showLine(mTvFilterInfo, !TextUtils.isEmpty(filterText), filterText);

        boolean showChooseIcon = mShowControl != null && mShowControl.showChooseIcon();
        mTvChooseFlag.setVisibility(showChooseIcon ? View.VISIBLE : View.GONE);
        if (showChooseIcon) {
            // Checked by id and by id card, so an aunt chosen without an id still shows as chosen.
            boolean chosen = mShowControl.existChooseList(data.id, idcard);
            mTvChooseFlag.setSelected(chosen);
            mTvChooseFlag.setText(chosen ? "已选" : "未选");
        }

        mTvChooseBtn.setVisibility(mShowBottomBtn ? View.VISIBLE : View.GONE);
        // The listener reads data when tapped, so it acts on the item bound at that moment;
        // without either receiver the tap does nothing.
        mTvChooseBtn.setOnClickListener(v -> {
            if (mAuntChooseCallback != null) {
                mAuntChooseCallback.chooseAunt(data);
            } else if (mShowControl instanceof IAuntChooseCallback) {
                ((IAuntChooseCallback) mShowControl).chooseAunt(data);
            }
        });
        mHolderRootView.setOnClickListener(v -> {
            if (mAuntChooseCallback != null) {
                mAuntChooseCallback.chooseAunt(data);
            } else if (!TextUtils.isEmpty(data.id)) {
                ARouter.getInstance().build("/jzj/AuntDetail").withString("auntId", data.id).navigation();
            }
        });
    }

    /**
     * For example "45岁 | 安徽 | 5年经验 | 待岗"; unknown parts are left out.
     */
    private String getInfoText() {
        // Parts are joined in the order age, province, experience, status; for example, no
        // identity with workingLife "3" gives "3年经验", and nothing known gives "".
        List<String> parts = new ArrayList<>(4);
        if (data.identity != null) {
            // An age of "0" is treated as unknown.
            if (!TextUtils.isEmpty(data.identity.age) && !"0".equals(data.identity.age)) {
                parts.add(data.identity.age + "岁");
            }
            if (!TextUtils.isEmpty(data.identity.nativePlaceProvince)) {
                parts.add(data.identity.nativePlaceProvince);
            }
        }
        if (data.skills != null && !TextUtils.isEmpty(data.skills.workingLife)) {
            parts.add(data.skills.workingLife + "年经验");
        }
        if (!TextUtils.isEmpty(data.jobStatus)) {
            parts.add(data.jobStatus);
        }
        return TextUtils.join(" | ", parts);
    }

    private String getFilterText() {
        // With no configured fields, null is returned, which hides the filter line.
        if (mShowFilterField == null || mShowFilterField.isEmpty()) {
            return null;
        }
        List<String> values = new ArrayList<>(mShowFilterField.size());
        for (String field : mShowFilterField) {
            // For example, "skills.workingLife" is read as "$.skills.workingLife"; null or empty
            // results are dropped, and if all are dropped the "" result also hides the line.
            Object value = JSONPath.eval(data, "$." + field);
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                values.add(value.toString());
            }
        }
        return TextUtils.join(" | ", values);
    }

    private void showLine(TextView view, boolean show, String text) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        // Text is set only on visible lines, so a hidden line keeps its old text.
        if (show) {
            view.setText(text);
        }
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }
}
