/*
 * Shows a full-width banner of advertisements fetched from the app data service. refreshData
 * stores the location, asks the service for the ads at that position under the "partner_main"
 * flag, passes the result to setData and then runs the optional callback. refreshView builds one
 * PartnerAdvertisingItemHolder page per ad, sizes the banner and sets padding by the stored
 * location, so the location has to be set before the view refreshes.
 */
package com.bm001.arena.na.app.jzj.page.home.workspace.adv;

import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.na.app.base.bean.AdvertisingData;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataOperationTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.data.ICustomAppDataOperationCallback;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartnerAdvertisingHolder extends BaseViewHolder<List<AdvertisingData>>{

    /**工作台位置*/
    public static final int LOCATION_WORKSPACE = 18;

    private BGABanner mBackgroundBanner;
    private int mLocation;

    /**圆角半径，为0时使用条目默认值*/
    public int mRadius;

    @Override
    protected int getViewLayout() {
        return R.layout.partner_advertising_holder;
    }

    @Override
    protected void initViewConfig() {
        mBackgroundBanner = findViewById(R.id.banner_guide_background);
    }

    @Override
    public void refreshView() {
        int screenWidth = UIUtils.getScreenWidth();
        // Keeps a 351:112 aspect ratio with integer division; a 1080-pixel screen gives
        // 1080*112/351 = 344 pixels.
        int height = screenWidth * 112 / 351;
        ViewGroup.LayoutParams layoutParams = mBackgroundBanner.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = height;
        mBackgroundBanner.setLayoutParams(layoutParams);

        List<View> viewList = new ArrayList<>(data.size());
        for (AdvertisingData advertisingData : data) {
            PartnerAdvertisingItemHolder itemHolder = new PartnerAdvertisingItemHolder();
            viewList.add(itemHolder.getRootView());
            // Zero leaves the item holder's own default radius in place; the radius is copied
            // before setData so the item's refreshView already sees it.
            if (mRadius != 0){
                itemHolder.mRadius = mRadius;
            }
            itemHolder.setData(advertisingData);
        }

        mBackgroundBanner.setOffscreenPageLimit(2);
        // With one ad or none the banner does not auto-play.
        mBackgroundBanner.setAutoPlayAble(data.size() > 1);
        mBackgroundBanner.setData(viewList);
        // The workspace position has no top padding and a bottom gap of 0.6 × 10dp; every other
        // position gets 10dp on top and 0.4 × 10dp below.
        if (mLocation == LOCATION_WORKSPACE){
            mHolderRootView.setPadding(0,0,0, (int)(UIUtils.getDip10() * 0.6));
        }else {
            mHolderRootView.setPadding(0, UIUtils.getDip10(), 0, (int) (UIUtils.getDip10() * 0.4));
        }
    }

    public void refreshData(int location, Runnable existAdvCallback){
        this.mLocation = location;
        Map<String, Object> param = new HashMap<>(1);
        param.put("position", location);
        param.put("appFlag", "partner_main");

        // Any exception from the service lookup or request is swallowed, leaving the banner as it
        // was without running the callback; the callback also never runs when no app data service
        // is registered.
        try {
            ServiceLayerManager serviceLayerManager = ServiceLayerManager.getInstance();
            AppDataService appDataService = (AppDataService) serviceLayerManager.queryService(ServiceTypeEnum.APP_DATA);
            if (appDataService != null){
                appDataService.operationData(AppDataOperationTypeEnum.QUERY_APP_LAUNCH_ADV, param,
                        new ICustomAppDataOperationCallback<List<AdvertisingData>>() {
                            @Override
                            public void callback(List<AdvertisingData> data) {
                                setData(data);
                                if (existAdvCallback != null)
                                    existAdvCallback.run();
                            }
                        });
            }
        }catch (Exception ignored){}
    }
}
