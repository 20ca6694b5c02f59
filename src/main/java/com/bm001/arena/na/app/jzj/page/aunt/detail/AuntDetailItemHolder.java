/*
 * Abstract base for each module of the aunt detail page. The constructor resolves the shop theme
 * colour, falling back to the configured main theme when it is empty, and parses it once into an
 * int. It then calls initHolder and configTemplateUI, so these subclass hooks run before the
 * subclass constructor body. Subclasses supply a map from template id to layout, and getViewLayout
 * picks the entry for mTemplateId. compareTo orders modules by mIndex.
 */
package com.bm001.arena.na.app.jzj.page.aunt.detail;

import android.graphics.Color;
import android.text.TextUtils;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.AuntTemplateTypeEnum;

import java.util.Map;

/**
 * <b>Description</b>: 阿姨详情item holder抽象类<br>
 * <p>
 */

public abstract class AuntDetailItemHolder extends BaseHolder<AuntInfo> implements Comparable<AuntDetailItemHolder> {
    /**
     * 阿姨详情模板id
     */
    protected AuntTemplateTypeEnum mTemplateId;

    /**
     * 老板的主题色
     */
    public String mShopThemeColor;

    /**
     * 老板的主题色值---颜色整数值
     */
    protected final int mShopThemeColorValue;

    /**
     * 数据来源
     */
    protected int mDataSource;

    // 模块顺序索引
    public int mIndex;

    // 模块排序id
    public String sortIndex;

    public AuntDetailItemHolder(AuntTemplateTypeEnum templateId, String shopThemeColor, int dataSource) {
        super();
        mTemplateId = templateId;
        mShopThemeColor = shopThemeColor;
        if (TextUtils.isEmpty(mShopThemeColor)) {
            mShopThemeColor = ConfigConstant.getInstance().mMainThemeColor;
        }

        // Color.parseColor throws IllegalArgumentException on a malformed string, so an invalid
        // shop colour fails construction; a value such as "#FF0000" parses to red.
        mShopThemeColorValue = Color.parseColor(mShopThemeColor);
        mDataSource = dataSource;

        // These calls run before subclass field initialisers and constructor bodies, so overrides
        // must not rely on subclass fields.
        initHolder(null);
        configTemplateUI();
    }

    /**
     * 刷新主题色
     */
    public abstract void refreshThemeColor();

    @Override
    public int compareTo(AuntDetailItemHolder other) {

        // Sorting is ascending by mIndex, e.g. 1 against 3 gives -1 and equal indexes give 0.
        if (mIndex < other.mIndex) {
            return -1;
        }

        return mIndex > other.mIndex ? 1 : 0;
    }

    protected abstract Map<AuntTemplateTypeEnum, Integer> getTemplateLayoutMapping();

    @Override
    protected int getViewLayout() {
        // The Integer from the map is unboxed, so a template id missing from a subclass's map
        // throws NullPointerException here.
        return getTemplateLayoutMapping().get(mTemplateId);
    }

    /**
     * 刷新自定义UI
     */
    protected void configTemplateUI() {
    }

    protected boolean isTemplate_1() {
        return mTemplateId == AuntTemplateTypeEnum.T_1;
    }

    protected boolean isTemplate_2() {
        return mTemplateId == AuntTemplateTypeEnum.T_2;
    }

    protected boolean isTemplate_3() {
        return mTemplateId == AuntTemplateTypeEnum.T_3;
    }

    protected boolean isTemplate_4() {
        return mTemplateId == AuntTemplateTypeEnum.T_4;
    }

    protected boolean isTemplate_5() {
        return mTemplateId == AuntTemplateTypeEnum.T_5;
    }

    protected boolean isTemplate_6() {
        return mTemplateId == AuntTemplateTypeEnum.T_6;
    }

    /**
     * 检查当前模块数据是否需要展示
     * @return true 展示，false 不展示
     */
    public boolean checkPreShow() {
        // The default shows every module; subclasses override this to hide a module whose data is
        // empty.
        return true;
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }
}
