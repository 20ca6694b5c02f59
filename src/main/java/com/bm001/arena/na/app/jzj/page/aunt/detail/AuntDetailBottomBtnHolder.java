/*
 * Drives the bottom action bar of the aunt detail page for one bound AuntInfo, held in data.
 * refreshView draws the credit, warning and evaluation icons and applies the shop theme colour.
 * onClick routes each button by view id to a handler, and every handler reads data. Most handlers
 * build a parameter map and ask the RN service to open a page; the others open the edit screen,
 * show the share popup, or confirm a phone call and then post a statistic. submitFeedback posts a
 * feedback choice for this aunt and closes the detail page on success, reading the page parameters
 * kept from the constructor.
 */
package com.bm001.arena.na.app.jzj.page.aunt.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.AuntTemplateTypeEnum;
import com.bm001.arena.na.app.base.page.common.bean.DictionaryDataItem;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.AuntDetailActivity;
import com.bm001.arena.na.app.jzj.page.aunt.AuntEditActivity;
import com.bm001.arena.na.app.jzj.page.home.aunt.AuntListItemHolder;
import com.bm001.arena.na.app.jzj.page.home.aunt.AuntSharePopup;
import com.bm001.arena.na.app.jzj.service.UserInfoServiceProxyImpl;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>Description</b>: 阿姨详情底部操作按钮Holder<br>
 * <p>
 */

public class AuntDetailBottomBtnHolder extends AuntDetailItemHolder implements View.OnClickListener {
    private ImageView mIvCreditIcon;
    private ImageView mIvEvaluateIcon;
    private View mIftvWarningIcon;
    private TextView mTvPhoneIcon;
    private TextView mTvPhoneBtn;
    /**
     * Only stored by setFeedbackData and handed back by getFeedbackData; nothing else in this
     * holder reads it.
     */
    private List<DictionaryDataItem> mFeedbackData;
    /**
     * Parameters of the detail page; the share click reads "fromHeDanShowShare" and submitFeedback
     * reads "orderId".
     */
    private Map<String, Object> mPageParam;
    // 是否提交了反馈
    private boolean mSubmitFeedback;

    /**
     * mPageParam is assigned only after the super constructor returns, so anything the super
     * constructor calls sees it as null.
     */
    public AuntDetailBottomBtnHolder(AuntTemplateTypeEnum templateId, String shopThemeColor, int dataSource, Map<String, Object> pageParam) {
        super(templateId, shopThemeColor, dataSource);
        mPageParam = pageParam;
        initHolder(null);
    }

    @Override
    protected boolean childCallInitHolder() {
        return true;
    }

    /**
     * Returns null because getViewLayout is overridden below, so the base lookup that reads this
     * map is bypassed for this holder.
     */
    @Override
    protected Map<AuntTemplateTypeEnum, Integer> getTemplateLayoutMapping() {
        return null;
    }

    @Override
    protected int getViewLayout() {
        // The same layout is used whatever template id was passed in.
        return R.layout.holder_aunt_detail_bottom_btn;
    }

    @Override
    protected void initViewConfig() {

        // 右上角-分享按钮
        $(R.id.ll_share_aunt).setOnClickListener(this);

        // 信用图标
        mIvCreditIcon = $(R.id.iv_credit_icon);
        // 评价图标
        mIvEvaluateIcon = $(R.id.iv_evaluate_icon);
        // 警告图标
        mIftvWarningIcon = $(R.id.iftv_warning);

        // These two text views are the only views recoloured by refreshThemeColor.
        mTvPhoneIcon = $(R.id.iftv_phone_icon);
        mTvPhoneBtn = $(R.id.tv_phone_btn);


        // 信用查询按钮
        $(R.id.ll_credit_query_btn).setOnClickListener(this);

        // 资金记录按钮
        $(R.id.ll_capital_record_btn).setOnClickListener(this);

        // 编辑按钮
        $(R.id.ll_edit_aunt).setOnClickListener(this);

        // 评价按钮
        $(R.id.ll_evaluate_btn).setOnClickListener(this);

        // 呼叫按钮
        $(R.id.ll_call_phone_btn).setOnClickListener(this);
    }

    @Override
    public void refreshView() {

        // Returning early leaves every icon as it was last drawn.
        if (data == null) {
            return;
        }

        // 数据来源为2时不刷新
        if (mDataSource == AuntDetailActivity.DATA_SOURCE_MERGE_ORDER) {
            return;
        }

        // 设置信用值
        setAuntCredit(0);

        // 刷新主题色
        refreshThemeColor();

        // 刷新警告图标

        mIftvWarningIcon.setVisibility(data.warningCommentFlag == 1 ? View.VISIBLE : View.INVISIBLE);


        // 刷新评价图标
        int evalAvg = 0;
        // The score text is parsed as a float and truncated toward zero, e.g. "4.7" picks image 4.
        // A missing or malformed score falls back to 0.
        try {
            if (data.evalSummary != null && !TextUtils.isEmpty(data.evalSummary.evalAvgScore)) {
                evalAvg = (int) (Float.parseFloat(data.evalSummary.evalAvgScore));
            }

        } catch (NumberFormatException e) {
            evalAvg = 0;
        }
        // The truncated score fills the %d in the image name, so "3.9" and "3.0" load the same
        // image. Glide replaces any earlier request on the same view, so repeated refreshes do not
        // stack loads.
        Glide.with(UIUtils.getContext())
             .load(String.format("http://oss.bm001.com/ehomeresource/appimage/aunt_evel_%d.png", evalAvg))
             .into(mIvEvaluateIcon);
    }

    /**
     * creditLevel selects the credit image by number, as the score selects the evaluation icon.
     */
    public void setAuntCredit(int creditLevel) {
        // The level goes straight into the %d of the image name; refreshView always passes 0.
        Glide.with(UIUtils.getContext())
             .load(String.format("http://oss.bm001.com/ehomeresource/appimage/aunt_credit_%d.png", creditLevel))
             .into(mIvCreditIcon);
    }

    /**
     * Uses the colour int parsed once in the base constructor, so changing mShopThemeColor
     * afterwards does not change what is drawn here, since mShopThemeColorValue is final.
     */
    @Override
    public void refreshThemeColor() {
        // 刷新主题色
        mTvPhoneIcon.setTextColor(mShopThemeColorValue);
        mTvPhoneBtn.setTextColor(mShopThemeColorValue);
    }

    @Override
    public void onClick(View v) {
        // This guard lets every handler below read data without its own null check.
        if (data == null) {
            return;
        }

        int viewId = v.getId();

        if (viewId == R.id.ll_credit_query_btn) {
            // 信用查询按钮
            goToQueryCredit();

        } else if (viewId == R.id.ll_capital_record_btn) {
            // 资金记录按钮
            goToCapitalRecord();

        } else if (viewId == R.id.ll_edit_aunt) {
            // 编辑按钮
            handleEditClick();

        } else if (viewId == R.id.ll_evaluate_btn) {
            // 评价按钮
            handleEvalClick();

        } else if (viewId == R.id.ll_share_aunt) {
            // 分享按钮

            if (AuntDetailActivity.getPageParamValue(mPageParam, "fromHeDanShowShare", false)) {
                AuntDetailActivity.colsePage("fromHeDanShowShare");

            } else {
                // 正常逻辑
                showShare();
            }
        } else if (viewId == R.id.ll_call_phone_btn) {
            //呼叫按钮
            makePhoneCall();
        }
    }

    private void makePhoneCall() {
        // With no phone number the click does nothing and no dialog appears.
        if (TextUtils.isEmpty(data.phone)) {
            return;
        }

        // Nothing happens until the confirm button runs the MyRunnable; the cancel action is null.
        MessageManager.showDialog(
                0,
                "提示",
                "确定拨打电话: " + data.phone + "吗?",
                new MyRunnable() {
                    @Override
                    public void run() {

                        // 拨打电话统计
                        addStatistics();
                        // Dials from whichever activity is in the foreground when the user
                        // confirms.
                        AppUtils.callPhone(ArenaBaseActivity.getForegroundActivity(), data.phone);
                    }
                },
                "确定",
                true,
                null,
                "取消"
        );
    }

    /**
     * 拨打电话统计
     */
    private void addStatistics() {
        // Fixed module and operateType codes identify this as a phone-call statistic. The request
        // passes a null callback, so its result is ignored.
        Map<String, Object> params = new HashMap<>(2);
        params.put("module", 1);
        params.put("operateType", 2);

        JZJUserInfo userInfo = UserInfoServiceProxyImpl.getUserInfo();
        // shopId is sent only when user info is available; otherwise the request carries just the
        // two codes.
        if (userInfo != null) {
            params.put("shopId", userInfo.shopId);
        }

        BizNetworkHelp.getInstance().postAsyncHttp("/b/operatestatistics/add", params, null);
    }

    private void showShare() {

        // The popup is attached to the foreground activity at click time.
        final Activity topActivity = ArenaBaseActivity.getForegroundActivity();

        // 显示分享菜单
        XPopup.Builder builder = new XPopup.Builder(topActivity)
                .isDestroyOnDismiss(true)
                .moveUpToKeyboard(false)
                .autoFocusEditText(false)
                .dismissOnTouchOutside(false)
                .enableDrag(false);

        builder.asCustom(new AuntSharePopup(topActivity, data, 0))
               .show();
    }

    /**
     * Name, sex, photo, bizId and bizType are sent only when non-empty. auntId and routerKey are
     * always put, even if the id is null.
     */
    private void handleEvalClick() {


        // 构造业务入参
        Map<String, Object> params = new HashMap<>(5);

        if (!TextUtils.isEmpty(data.auntHeadPhoto)) {
            params.put("auntHeadPhoto", data.auntHeadPhoto);
        }

        if (data.identity != null) {
            if (!TextUtils.isEmpty(data.identity.name)) {
                params.put("name", data.identity.name);
            }
            if (!TextUtils.isEmpty(data.identity.sex)) {
                params.put("sex", data.identity.sex);
            }
        }

        // 阿姨id
        params.put("auntId", data.id);

        // 阿姨头像
        if (!TextUtils.isEmpty(data.auntHeadPhoto)) {
            params.put("auntHeadPhoto", data.auntHeadPhoto);
        }

        if (!TextUtils.isEmpty(data.bizId)) {
            params.put("bizId", data.bizId);
        }

        if (!TextUtils.isEmpty(data.bizType)) {
            params.put("bizType", data.bizType);
        }

        // 业务路由
        params.put("routerKey", "AuntEvaluateList");

        RNService rnService = (RNService) ServiceLayerManager.getInstance()
                .queryService(ServiceTypeEnum.RN);
        // If no RN service is registered, the click opens nothing.
        if (rnService != null) {
            // The route name is passed to rouetNeedFirstOpenSkip before the page is requested, the
            // same order as in the other two RN handlers.
            rnService.rouetNeedFirstOpenSkip("AuntEvaluateList");
            rnService.requestOpenPage("rn://AuntEvaluateList", "评价列表", params);
        }
    }

    private void handleEditClick() {
        AuntEditActivity.open(data.id, false, null);
    }

    /**
     * Key names differ per target page: the phone goes as "auntPhone" here but as "mobile" in
     * goToQueryCredit.
     */
    private void goToCapitalRecord() {
        // 构造业务入参
        Map<String, Object> params = new HashMap<>(5);

        if (!TextUtils.isEmpty(data.phone)) {
            params.put("auntPhone", data.phone);
        }

        if (data.identity != null && !TextUtils.isEmpty(data.identity.name)) {
            params.put("auntName", data.identity.name);
        }

        // 阿姨id
        params.put("auntId", data.id);

        RNService rnService = (RNService) ServiceLayerManager.getInstance()
                .queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.rouetNeedFirstOpenSkip("CapitalContract");
            rnService.requestOpenPage("rn://CapitalContract", "资金合同", params);
        }
    }

    private void goToQueryCredit() {
        // 构造业务入参
        Map<String, Object> params = new HashMap<>(5);

        if (!TextUtils.isEmpty(data.phone)) {
            params.put("mobile", data.phone);
        }

        if (data.identity != null) {
            if (!TextUtils.isEmpty(data.identity.name)) {
                params.put("auntName", data.identity.name);
            }

            if (!TextUtils.isEmpty(data.identity.idcard)) {
                params.put("cardNo", data.identity.idcard);
            }
        }

        // 阿姨头像
        params.put("auntHeadPhoto", AuntListItemHolder.getAuntAvatar(data));

        // 阿姨id
        params.put("auntId", data.id);

        params.put("isNeedCheckAgain", true);

        RNService rnService = (RNService) ServiceLayerManager.getInstance()
                .queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.rouetNeedFirstOpenSkip("queryCredit");
            rnService.requestOpenPage("rn://queryCredit", "信用查询", params);
        }
    }

    public void setFeedbackData(List<DictionaryDataItem> list) {
        mFeedbackData = list;
    }

    public List<DictionaryDataItem> getFeedbackData() {
        return mFeedbackData;
    }

    /**
     * data must already be bound, because data.id is read without a null check.
     */
    public void submitFeedback(String selectFeedbackMsg) {

        HashMap<String, Object> requestParam = new HashMap<>(2);
        requestParam.put("feedback", selectFeedbackMsg);
        // The page parameter defaults to "", so orderId is added only when the page was opened
        // with a non-empty value.
        String orderId = AuntDetailActivity.getPageParamValue(mPageParam, "orderId", "");
        if (!TextUtils.isEmpty(orderId)) {
            requestParam.put("orderId", orderId);
        }
        requestParam.put("resumeUserId", data.id);

        BizNetworkHelp.getInstance().postAsyncHttp("/b/collaorder/resumeFeedback", requestParam, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData simpleResponseData) {

                if (simpleResponseData != null && simpleResponseData.isSuccess()) {
                    // Success is handled on the main thread. The flag is set first, then the
                    // foreground activity is finished only if it is an AuntDetailActivity, so any
                    // other screen on top stays open.
                    UIUtils.runInMainThread(() -> {

                        mSubmitFeedback = true;

                        // 关闭当前页面
                        Activity topActivity = ArenaBaseActivity.getForegroundActivity();
                        if (topActivity instanceof AuntDetailActivity) {
                            topActivity.finish();
                        }
                    });

                } else {
                    // A response that is null or reports failure shows the server's msg when
                    // present, or a generic retry message.
                    UIUtils.showToastShort(
                            simpleResponseData != null && !TextUtils.isEmpty(simpleResponseData.msg) ?
                                    simpleResponseData.msg : "操作失败，请重试"
                    );
                }
            }

            @Override
            public void onFailure() {
                // A network-level failure always shows the generic retry message.
                UIUtils.showToastShort("操作失败，请重试");
            }
        });
    }
}
