/*
 * Shows one advertisement image with rounded corners and opens its target when tapped.
 * openAdvDetail chooses the target from the ad's link fields: a web page, a React Native page
 * named in a JSON link, or a single-image preview of the detail image, and then records the click
 * through the app data service. refreshView loads the image with Glide, using mRadius, which the
 * banner holder sets before handing over the data.
 */
package com.bm001.arena.na.app.jzj.page.home.workspace.adv;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.na.app.base.bean.AdvertisingData;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.data.AppDataOperationTypeEnum;
import com.bm001.arena.service.layer.data.AppDataService;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.UIUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

public class PartnerAdvertisingItemHolder extends BaseHolder<AdvertisingData> {
    private ImageView mIvAdv;

    /**圆角半径，默认0为80%*10dp*/
    public int mRadius;

    @Override
    protected int getViewLayout() {
        return R.layout.partner_advertising_item_holder;
    }

    @Override
    protected void initViewConfig() {
        mIvAdv = $(R.id.iv_adv);
        mIvAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads data at tap time, so the ad most recently set on this holder is the one
                // opened.
                openAdvDetail(data);
            }
        });
        // The image spans the screen minus 10dp on each side at a 351:112 ratio; if getDip10
        // returned 30 on a 1080-pixel screen, the height would be 1020*112/351 = 325 pixels.
        int width = UIUtils.getScreenWidth() - UIUtils.getDip10()*2;
        int height = width * 112 / 351;
        ViewGroup.LayoutParams layoutParams = mIvAdv.getLayoutParams();
        layoutParams.height = height;
        mIvAdv.setLayoutParams(layoutParams);
    }

    public static void openAdvDetail(AdvertisingData data){
        String linkUrl = data.linkUrl;
        // The detail image is used only when linkUrl is empty. A non-empty link whose type is
        // neither "2" nor a "1" containing a brace opens nothing, though the click is still
        // recorded.
        if (!TextUtils.isEmpty(linkUrl)){
            // Type "2" opens linkUrl as a remote page in the web view, titled with the ad's topic.
            if ("2".equals(data.linkType)){
                ARouter.getInstance()
                        .build("/h5/webView")
                        .withBoolean("isRemoteUrl", true)
                        .withString("intentName", data.topic)
                        .withString("intentUri", data.linkUrl)
                        .navigation();
            } else if ("1".equals(data.linkType) && data.linkUrl.contains("{")){
                // Malformed JSON opens nothing, and the click is then not recorded.
                JSONObject jsonObject;
                try {
                    jsonObject = JSON.parseObject(data.linkUrl);
                } catch (JSONException e) {
                    return;
                }
                String route = jsonObject.getString("route");
                // A JSON link with no route opens nothing; the id goes into the page parameters
                // only when it is present.
                if (!TextUtils.isEmpty(route)){
                    String id = jsonObject.getString("id");
                    Map<String, Object> paramMap = new HashMap<>(1);
                    if (!TextUtils.isEmpty(id)){
                        paramMap.put("id", id);
                    }
                    RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (rnService != null){
                        rnService.requestOpenPage("rn://" + route, paramMap);
                    }
                }
            }
        } else if (!TextUtils.isEmpty(data.detailImage)){
            // Opens the preview with a fixed title, passing the image URL, the ad id and the type
            // "adv".
            Map<String, Object> paramMap = new HashMap<>(2);
            paramMap.put("title", "广告详情");
            paramMap.put("url", data.detailImage);
            paramMap.put("type", "adv");
            paramMap.put("id", data.id);
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null){
                rnService.requestOpenPage("rn://SingleImagePreview", "广告详情", paramMap);
            }
        }

        // Reached after every branch except a failed JSON parse, so a click is recorded even when
        // no page opened; the request passes no callback, and any exception is ignored.
        try {
            Map<String, Object> paramMap = new HashMap<>(2);
            paramMap.put("id", data.id);
            ServiceLayerManager serviceLayerManager = ServiceLayerManager.getInstance();
            AppDataService appDataService = (AppDataService) serviceLayerManager.queryService(ServiceTypeEnum.APP_DATA);
            if (appDataService != null){
                appDataService.operationData(AppDataOperationTypeEnum.RECORD_CLICK_STATISTICS, paramMap, null);
            }
        }catch (Exception ignored){}
    }

    @Override
    public void refreshView() {
        // With mRadius at 0 the corners use 0.8 × 10dp; if getDip10 returned 30 the radius would
        // be 24 pixels.
        int radius = mRadius != 0 ? mRadius : (int) (0.8* UIUtils.getDip10());
        RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCorners(radius));
        Glide.with(UIUtils.getContext())
                .load(data.imageUrl)
                .apply(requestOptions)
                .into(mIvAdv);
    }
}
