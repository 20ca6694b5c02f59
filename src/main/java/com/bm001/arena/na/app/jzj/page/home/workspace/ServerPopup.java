/*
 * Centered popup showing the after-sales contact: avatar, name and a WeChat QR image, plus icons
 * for help, calling and posting an evaluation. The contact comes from the constructor when the
 * caller already has it; otherwise onCreate fetches it on a pool thread and, on success, showData
 * fills the views on the main thread. showData also copies the contact into string fields that
 * onClick reads later, so every action uses the values from the last showData run. Every click
 * dismisses the popup before it acts.
 */
package com.bm001.arena.na.app.jzj.page.home.workspace;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.page.common.bean.SystemService;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.web.WebService;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.HashMap;
import java.util.Map;

public class ServerPopup extends CenterPopupView implements View.OnClickListener {

    private ImageView mIvHead;
    /**
     * This field and the string fields below are copies taken by showData, and they stay null
     * until it runs.
     */
    private String mServerId;
    private String mHeadPhoto;
    private String mWechat;
    private String mName;
    private String mWechatAcct;
    /**
     * The number the server icon dials. When ConfigConstant.isEhomeApp() is false it holds the
     * WeChat account value instead of the phone.
     */
    private String mPhone;
    private ImageView mIvServerWechat;
    private TextView mTvName;
    private SystemService mSystemService;

    /**
     * Without data, onCreate always loads the contact itself.
     */
    public ServerPopup(Context context) {
        super(context);
    }

    public ServerPopup(Context context, SystemService data) {
        super(context);
        mSystemService = data;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_server;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mIvServerWechat = findViewById(R.id.iv_server_wechat);
        ImageView ivActionIcon = findViewById(R.id.iv_action_icon);
        ImageView ivServerIcon = findViewById(R.id.iv_server_icon);
        // The help and contact icons are loaded from fixed remote images, not from local
        // resources.
        Glide.with(UIUtils.getContext()).load("https://oss.appvendor.example/ehomeresource/appimage/home/lock_action.png").into(ivActionIcon);
        Glide.with(UIUtils.getContext()).load("https://oss.appvendor.example/ehomeresource/appimage/home/link_server.png").into(ivServerIcon);

        // All five clickable views route to onClick, which tells them apart by id.
        findViewById(R.id.stv_evaluation).setOnClickListener(this);
        findViewById(R.id.iv_action_icon).setOnClickListener(this);
        findViewById(R.id.iv_server_icon).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
        mIvServerWechat.setOnClickListener(this);

        if (mSystemService != null) {
            showData();
        } else {
            ThreadManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Uses the SERVER_URL-prefixed path. On a null response or null data nothing
                    // is posted, so the views keep their layout defaults.
                    SimpleResponseData<SystemService> simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/crmsystemservice/query", SystemService.class);
                    if (simpleResponseData != null && simpleResponseData.data != null) {
                        mSystemService = simpleResponseData.data;
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showData();
                            }
                        });
                    }
                }
            });
        }
    }

    private void showData() {
        if (mSystemService == null) {
            return;
        }
        mHeadPhoto = mSystemService.headImg;
        mWechat = mSystemService.wechat;
        mName = mSystemService.name;
        mWechatAcct = mSystemService.wechatAcct;
        mPhone = mSystemService.phone;
        mServerId = mSystemService.id;

        // When isEhomeApp() is false, the server icon dials the WeChat account field instead of
        // the phone field.
        if (!ConfigConstant.isEhomeApp()) {
            mPhone = mWechatAcct;
        }

        // Image and text binding is wrapped so that any exception it throws is dropped and the
        // popup still shows.
        try {
            // Center-crops the avatar, then rounds its corners by getDip10() times 0.4, truncated;
            // a value of 30 gives a 12-pixel radius.
            RequestOptions requestOptions = new RequestOptions().transform(
                    new MultiTransformation(new CenterCrop(), new RoundedCorners((int) (UIUtils.getDip10() * 0.4)))
            );
            // An empty headImg falls back to the same default avatar the settings page uses.
            Glide.with(UIUtils.getContext())
                    .load(!TextUtils.isEmpty(mHeadPhoto) ? mHeadPhoto : "http://oss.appvendor.example/ehomecloud/img/service-head.png")
                    .apply(requestOptions)
                    .into(mIvHead);
            // The QR image and the name are set only when present, so empty values leave the
            // layout defaults.
            if (!TextUtils.isEmpty(mWechat)) {
                Glide.with(UIUtils.getContext()).load(mWechat).into(mIvServerWechat);
            }
            if (!TextUtils.isEmpty(mName)) {
                mTvName.setText(mName);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so every action, including the close button, also closes the popup;
        // close needs nothing more.
        dismiss();
        int id = v.getId();
        if (id != R.id.tv_close) {
            if (id == R.id.iv_server_wechat) {
                // Saves the QR image from mWechat to the album as a jpg and reports the result
                // with a system toast.
                FileUtil.saveImageToAblum(ArenaBaseActivity.getForegroundActivity(), mWechat, "jpg", new FileUtil.ISaveImageToAblumCallback() {
                    @Override
                    public void success(String fileUrl) {
                        UIUtils.showToastBySystem("保存成功");
                    }

                    @Override
                    public void error(String msg) {
                        UIUtils.showToastBySystem("保存失败");
                    }
                });
            } else if (id == R.id.stv_evaluation) {
                // Passes the contact's name, avatar and id to the RN evaluation page; nothing
                // opens if no RN service is registered.
                Map param = new HashMap(2);
                param.put("afterSaleName", mName);
                param.put("afterSaleHeadImg", mHeadPhoto);
                param.put("afterSaleId", mServerId);

                RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    rnService.requestOpenPage("rn://publishEvaluation", "发表评价", param);
                }
            } else if (id == R.id.iv_action_icon) {

                // Opens the helpCenter web page through the WEB service when one is registered.
                WebService service = (WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
                if(service != null){
                    service.requestOpenPage("helpCenter","帮助中心",null,null);
                }

            } else if (id == R.id.iv_server_icon) {
                // Dials mPhone only when it is non-empty; showData decides which field it holds.
                if (!TextUtils.isEmpty(mPhone)) {
                    AppUtils.callPhone(ArenaBaseActivity.getForegroundActivity(), mPhone);
                }
            }
        }
    }
}
