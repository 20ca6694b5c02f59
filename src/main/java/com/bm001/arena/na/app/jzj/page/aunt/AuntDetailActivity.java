/*
 * Shows one aunt's profile page. The body is an H5 preview loaded by auntId into a WebViewHolder,
 * while native code keeps an AuntInfo model and passes it to a bottom-button holder. onCreate runs
 * initView, then initData (cached session copy, holder set-up, detail query), then a browse-count
 * report. The detail query fans out to evaluation, test-record, delete-permission and credit
 * requests, and each one writes into the shared mAuntInfo. onResume re-queries when
 * BusDataOperationHandler holds an edit flag, and the more menu posts favourite, job-status and
 * delete changes to the server.
 */
package com.bm001.arena.na.app.jzj.page.aunt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.h5.activity.WebViewData;
import com.bm001.arena.h5.activity.WebViewHolder;
import com.bm001.arena.na.app.base.bean.home.HomeApp;
import com.bm001.arena.na.app.base.bean.home.HomeAppData;
import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.na.app.base.bean.user.MainShop;
import com.bm001.arena.na.app.base.page.common.bean.AuntCreditInfoData;
import com.bm001.arena.na.app.base.page.common.bean.AuntCreditReport;
import com.bm001.arena.na.app.base.page.common.bean.AuntCreditReportCommon;
import com.bm001.arena.na.app.base.page.common.bean.AuntEvaluateData;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.AuntSecurityAssuranceData;
import com.bm001.arena.na.app.base.page.common.bean.AuntTemplateTypeEnum;
import com.bm001.arena.na.app.base.page.common.bean.TestEvaluationRecordData;
import com.bm001.arena.na.app.base.page.common.h5.H5RouteHelper;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.http.api.IAuntApiService;
import com.bm001.arena.na.app.jzj.page.aunt.detail.AuntDetailBottomBtnHolder;
import com.bm001.arena.na.app.jzj.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionTypeItem;
import com.bm001.arena.na.app.jzj.page.home.aunt.AuntListItemHolder;
import com.bm001.arena.na.app.jzj.service.UserInfoServiceProxyImpl;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetBaseResponseData;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareHandler;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.cache.CacheModuleEnum;
import com.bm001.arena.service.layer.cache.CacheTypeEnum;
import com.bm001.arena.service.layer.monitor.AppLifeMonitorService;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.support.choose.ChooseSupportHelper;
import com.bm001.arena.support.choose.callback.IChooseSingleDataCallback;
import com.bm001.arena.support.choose.config.SelectMenuItemData;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情页面
 */
@Route(path = "/jzj/AuntDetail")
public class AuntDetailActivity extends ArenaBaseActivity implements View.OnClickListener {

    // 家政员数据来源
    public static final int DATA_SOURCE_AUNT = 1;
    //其他工主-合并订单-推荐的家政员
    public static final int DATA_SOURCE_MERGE_ORDER = 2;
    /**
     * Injected from the Intent. Used as the request id, as the suffix of the session cache key and
     * as the suffix of the H5 preview URL.
     */
    public String auntId;
    /**
     * Injected from the Intent extra templateId; it keeps 0 when the extra is absent.
     */
    public int templateId;
    /**
     * Injected from the Intent. DATA_SOURCE_MERGE_ORDER hides the more button in initView and
     * makes queryAuntCredit return at once.
     */
    public int dataSource = DATA_SOURCE_AUNT;
    /**
     * Parsed from the pageParam JSON extra and may stay null, so every read goes through
     * getPageParamValue, which returns the default for a null map.
     */
    public Map<String, Object> pageParam;
    private View mLlTitleBar;
    private IconFontTextView mMoreBtn;
    private RelativeLayout mRlPageRoot;
    private View mIvPageBack;
    private LinearLayout mLlBottomBtnContainer;
    /**
     * Created once by initPreview and reused; refreshItemData only updates it when it already
     * exists.
     */
    private AuntDetailBottomBtnHolder mAuntDetailBottomBtnHolder;
    /**
     * Shared model, filled from the session cache or the detail query. The evaluation,
     * test-record, credit, job-status and favourite paths then read or change it.
     */
    private AuntInfo mAuntInfo;
    /**
     * Token returned by createShareToken. Once set, createShareUrl runs its callback without
     * another request, and getShareUrl appends it as the token parameter.
     */
    private String mShareTempToken;
    /**
     * Becomes true once the permission tree holds the delete entry; it decides whether the more
     * menu offers deletion.
     */
    private boolean mDeleteAuntRule = false;
    private LinearLayout mLlBottomBtnGroupContainer;
    private AuntCreditReport mAuntCreditReport;
    private LinearLayout mLlNavBarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_detail);
        // initView must run before initData, because initPreview adds the bottom holder into the
        // container looked up here.
        initView();
        initData();
        // Reports the view to the browse statistics at every creation, independent of whether the
        // detail query succeeds.
        addAuntBrowserSta();
        LinearLayout container = findViewById(R.id.ll_body_container);
        WebViewHolder webViewHolder = new WebViewHolder(this);
        WebViewData webViewData = new WebViewData();
        container.addView(webViewHolder.getRootView());
        webViewData.isRemoteUrl = true;
        // The preview URL is the auntPreview route with auntId appended directly, with no
        // separator added here.
        webViewData.intentUri = H5RouteHelper.getInstance().getH5Route("auntPreview") + auntId;
        webViewData.activity = this;
        // The launching Intent is handed to the web view data alongside the activity.
        webViewData.intent = getIntent();
        webViewHolder.setData(webViewData);

    }

    private void refreshItemData() {
        // The model was just replaced by a fresh object from the server, so bizId and bizType from
        // pageParam must be copied onto it again.
        configParam();
        if (mAuntDetailBottomBtnHolder != null) {
            // The container may have been hidden by an earlier failed query, so it is made visible
            // before the holder gets new data.
            if (mLlBottomBtnContainer.getVisibility() != View.VISIBLE) {
                mLlBottomBtnContainer.setVisibility(View.VISIBLE);
            }
            mAuntDetailBottomBtnHolder.setData(mAuntInfo);
        }
    }

    /**
     * 配置参数
     */
    private void configParam() {
        if (mAuntInfo != null && pageParam != null) {
            // Both values default to an empty string when pageParam lacks the key. Nothing is
            // copied while either the model or pageParam is null.
            mAuntInfo.bizId = getPageParamValue(pageParam, "bizId", "");
            mAuntInfo.bizType = getPageParamValue(pageParam, "bizType", "");
        }
    }


    private void initView() {
        mLlTitleBar = findViewById(R.id.rl_title_bar);
        mTvTitle = findViewById(R.id.tv_page_title);
        mIvPageBack = findViewById(com.bm001.arena.basis.R.id.iv_page_back);
        mIvPageBack.setOnClickListener(this);
        mMoreBtn = findViewById(R.id.iftv_more);
        // Merge-order pages get no more menu, so the click listener is attached only for other
        // data sources.
        if (dataSource == DATA_SOURCE_MERGE_ORDER) {
            mMoreBtn.setVisibility(View.GONE);
        } else {
            mMoreBtn.setOnClickListener(this);
        }
        mRlPageRoot = findViewById(R.id.rl_page_root);
        mLlBottomBtnGroupContainer = findViewById(R.id.ll_bottom_btn_group_container);
        mLlBottomBtnContainer = findViewById(R.id.ll_bottom_btn_group_container);
        mLlNavBarContainer = findViewById(R.id.ll_nav_bar_container);
    }


    private void initData() {
        // Reads a session cache entry keyed "AuntDetail" + auntId, so the holder can show data
        // before the network reply arrives. An empty result means no usable entry.
        String json = ServiceLayerManager.getInstance().mCacheService.read(CacheTypeEnum.session, CacheModuleEnum.rn, "AuntDetail" + auntId, String.class, "");
        if (!TextUtils.isEmpty(json)) {
            AuntInfo auntInfo = JSON.parseObject(json, AuntInfo.class);
            // The cached copy is kept only when its id equals auntId, so an entry written for a
            // different aunt is ignored.
            if (auntInfo != null && auntInfo.id.equals(auntId)) {
                mAuntInfo = auntInfo;
            }
        }
        // The holder is built now, with the cached model or with null. queryAuntDetail(true, true)
        // then refreshes it and starts the secondary queries.
        initPreview();
        queryAuntDetail(true, true);
        // handleSelectState later reads AuntEditFormDataConfigHelper.mAuntFormCommonOptionType,
        // and it shows nothing while that is null.
        AuntEditFormDataConfigHelper.readAuntEditConfigData(true);
    }


    @Override
    protected void onResume() {
        // Activity is reported to the app life monitor before the base onResume, and only when
        // that service is registered.
        AppLifeMonitorService appLifeMonitorService = (AppLifeMonitorService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.APP_LIFE_MONITOR);
        if (appLifeMonitorService != null) {
            appLifeMonitorService.appInAction();
        }
        super.onResume();
        checkDataModify();
    }


    private void checkDataModify() {
        // A flag left for AuntDetail by the /jzj/AuntEdit route triggers a detail re-query that
        // refreshes the UI but skips the secondary queries. It also raises an AuntManage flag.
        if (BusDataOperationHandler.getInstance().existDataModifgFlag("/jzj/AuntEdit", "AuntDetail")) {
            // 重新查询家政员详情
            queryAuntDetail(true, false);
            BusDataOperationHandler.getInstance().addDataModifgFlag("AuntManage");
        }
        // A queryCredit flag triggers a credit query that may retry once if the identity check
        // fails.
        if (BusDataOperationHandler.getInstance().existDataModifgFlag("queryCredit")) {
            queryAuntCredit(true);
        }
    }

    /**
     * @param needRefreshData 是否需要刷新界面
     */
    public void queryAuntDetail(boolean needRefreshData, boolean needAuntOtherInfo) {
        Map<String, Object> requestParam = new HashMap<>(2);
        requestParam.put("id", auntId);
        String url = "/b/aunt/queryAuntDetail";
        // When pageParam marks the aunt as recommended by another party of a merged order, the id
        // is sent as resumeUserId to the collaboration resume endpoint instead of as id to
        // queryAuntDetail.
        if (getPageParamValue(pageParam, "isMergeOrderOtherPeopleRecommendAunt", false)) {
            requestParam.clear();
            requestParam.put("resumeUserId", auntId);
            url = "/b/collaorder/queryResumeDetail";
        }
        // View work in the callback is posted through UIUtils.runInMainThread.
        BizNetworkHelp.getInstance().postAsyncHttp(url, requestParam, AuntInfo.class, true, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData data) {
                if (data != null && data.data != null) {
                    // The model is replaced with a new object, so fields set on the old one by
                    // other callbacks are not carried over.
                    mAuntInfo = (AuntInfo) data.data;
                    if (needRefreshData) {
                        UIUtils.runInMainThread(() -> {
                            refreshItemData();
                            // The credit query needs identity.idcard from this reply, so it starts
                            // only after the model is set. It passes repeatQuery false, so it
                            // makes no delayed retry.
                            queryAuntCredit(false);
                        });
                    }
                } else {
                    // On an empty reply with a refresh requested, a toast shows the server message
                    // or a default text, the bottom bar is hidden and the page closes after 1000
                    // ms.
                    if (needRefreshData) {
                        UIUtils.showToastShort(data == null || TextUtils.isEmpty(data.msg) ? "查询家政员信息失败，请重试" : data.msg);
                        UIUtils.runInMainThread(() -> mLlBottomBtnContainer.setVisibility(View.GONE));
                        UIUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                }
                // The secondary queries also run when this reply was empty but a model is still
                // held from the cache or an earlier query.
                if (needAuntOtherInfo && mAuntInfo != null) {
                    queryOtherInfo();
                }
            }

            @Override
            public void onFailure() {
                // A transport failure only shows a toast and the page stays open, unlike the
                // empty-reply branch.
                if (needRefreshData) {
                    UIUtils.showToastShort("查询家政员信息失败，请重试");
                }
            }
        });
    }

    private void queryOtherInfo() {
        // The client evaluation query leads into the teacher evaluation and test-record queries;
        // the permission query is started independently.
        queryAuntClientEvaluateList();
        queryAuntDeletePromission();
    }


    /**
     * 查询家政员-客户评价列表
     */
    private void queryAuntClientEvaluateList() {
        // Exceptions while building or subscribing are swallowed, so a failure here does not stop
        // the queries that follow.
        try {
            Map<String, Object> requestParam = new HashMap<>(3);
            requestParam.put("auntId", auntId);
            requestParam.put("pageSize", 10);
            // The two evaluation queries differ only in endpoint and commenterType: 1 here and 3
            // in queryAuntTeacherEvaluateList. Each asks for 10 entries.
            requestParam.put("commenterType", 1);
            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .queryAuntClientEvaluateList(RetrofitServiceManager.getInstance().getRequestBody(requestParam))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<NetBaseResponseData<AuntEvaluateData>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<NetBaseResponseData<AuntEvaluateData>> response) {
                            // Results are dropped once the activity is finishing. An empty page
                            // leaves the model's existing list unchanged.
                            if (!AuntDetailActivity.this.isFinishing()) {
                                if (response != null && response.data != null && !response.data.isEmpty()) {
                                    mAuntInfo.clientEvaluateList = response.data.dataList;
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // onFinish starts the teacher evaluation and test-record queries when
                            // this request ends.
                            queryAuntTeacherEvaluateList();
                            loadTestEvaluationRecordListData();
                        }
                    });

        } catch (Exception e) {
        }
        queryAuntTeacherEvaluateList();
        loadTestEvaluationRecordListData();
    }


    /**
     * 查询家政员-老师评价列表
     */
    private void queryAuntTeacherEvaluateList() {
        try {
            Map<String, Object> requestParam = new HashMap<>(3);
            requestParam.put("auntId", auntId);
            requestParam.put("pageSize", 10);
            requestParam.put("commenterType", 3);
            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .queryAuntTeacherEvaluateList(RetrofitServiceManager.getInstance().getRequestBody(requestParam))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<NetBaseResponseData<AuntEvaluateData>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<NetBaseResponseData<AuntEvaluateData>> response) {
                            // The same finishing and emptiness checks as the client list apply, so
                            // a late reply never touches a closing page.
                            if (!AuntDetailActivity.this.isFinishing()) {
                                if (response != null && response.data != null && !response.data.isEmpty()) {
                                    mAuntInfo.teacherEvaluateList = response.data.dataList;
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * 加载家政员测试评估记录列表信息，只保留需要展示的记录
     */
    private void loadTestEvaluationRecordListData() {
        try {
            Map<String, Object> requestParam = new HashMap<>(3);
            requestParam.put("auntId", auntId);
            requestParam.put("pageNum", 0);
            // pageNum 0 with pageSize 200 asks for one large first page, with no further paging.
            requestParam.put("pageSize", 200);
            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .loadTestEvaluationRecordListData(RetrofitServiceManager.getInstance().getRequestBody(requestParam))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<NetBaseResponseData<TestEvaluationRecordData>>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<NetBaseResponseData<TestEvaluationRecordData>> response) {
                            if (!AuntDetailActivity.this.isFinishing()) {
                                if (response != null && response.data != null && !response.data.isEmpty()) {
                                    List<TestEvaluationRecordData> oldList = response.data.dataList;
                                    List<TestEvaluationRecordData> newList = new ArrayList<>(oldList.size());
                                    for (TestEvaluationRecordData testEvaluationRecordData : oldList) {
                                        // Only records whose showFlag is exactly 1 are kept, and a
                                        // null flag counts as hidden. For example, flags [1, null,
                                        // 0, 1] keep the first and the last record.
                                        if (testEvaluationRecordData.showFlag != null && testEvaluationRecordData.showFlag == 1) {
                                            newList.add(testEvaluationRecordData);
                                        }
                                    }
                                    // The filtered list replaces the model's list even when no
                                    // record passed, which leaves it empty.
                                    mAuntInfo.testEvaluationRecordList = newList;
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * @desc: 添加家政员浏览量
     */
    private void addAuntBrowserSta() {
        try {
            Map<String, Object> requestParam = new HashMap<>(3);
            requestParam.put("module", 1);
            // module and operateType are both sent as 1. shopId is added only when user info is
            // available.
            requestParam.put("operateType", 1);
            JZJUserInfo jzjUserInfo = UserInfoServiceProxyImpl.getUserInfo();
            if (jzjUserInfo != null) {
                requestParam.put("shopId", jzjUserInfo.shopId);
            }
            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .addAuntBrowserSta(RetrofitServiceManager.getInstance().getRequestBody(requestParam))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse response) {
                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * 查询是否有删除家政员的权限
     */
    private void queryAuntDeletePromission() {
        try {
            Map<String, Object> requestParam = new HashMap<>(3);
            requestParam.put("pid", 101);
            // Asks for the permission tree with pid 101 and appType 3; the reply is searched by
            // entry name, not by id.
            requestParam.put("appType", 3);
            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .queryAuntPromission(RetrofitServiceManager.getInstance().getRequestBody(requestParam))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<HomeAppData>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<HomeAppData> response) {
                            if (!AuntDetailActivity.this.isFinishing()) {
                                if (response != null && response.data != null) {
                                    // Checks the top-level entries and one level of their children
                                    // for an entry named 删除家政员. The first match sets
                                    // mDeleteAuntRule and ends the scan; deeper levels are not
                                    // searched, and no match leaves the flag false.
                                    for (HomeApp homeApp : response.data.treeContainer) {
                                        if ("删除家政员".equals(homeApp.tree.name)) {
                                            mDeleteAuntRule = true;
                                            return;
                                        } else if (homeApp.children != null) {
                                            for (HomeApp homeApp2 : homeApp.children) {
                                                if ("删除家政员".equals(homeApp2.tree.name)) {
                                                    mDeleteAuntRule = true;
                                                    break;
                                                }
                                            }
                                            if (mDeleteAuntRule) {
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * @desc: 查询安全保障数据
     */
    private void queryAuntCredit(boolean repeatQuery) {
        // Merge-order pages never request or show credit data.
        if (dataSource == DATA_SOURCE_MERGE_ORDER) {
            return;
        }
        // The request is keyed by the model's ID card number, so without a model, identity or card
        // number nothing is sent.
        if (mAuntInfo == null || mAuntInfo.identity == null || TextUtils.isEmpty(mAuntInfo.identity.idcard)) {
            return;
        }
        Map<String, Object> queryMap = new HashMap<>(2);
        queryMap.put("idCard", mAuntInfo.identity.idcard);
        BizNetworkHelp.getInstance().getAsyncHttp("/b/report/queryCreditByIdCard", queryMap, AuntCreditReport.class, new BizNetworkHelp.HttpCallBack<AuntCreditReport>() {
            @Override
            public void onSuccess(SimpleResponseData<AuntCreditReport> data) {
                if (data != null && data.data != null) {
                    mAuntCreditReport = data.data;
                    UIUtils.runInMainThread(() -> {
                        // The page may have closed while the request was in flight, so UI work
                        // stops here if it is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        ArrayList<AuntSecurityAssuranceData> auntSecurityAssuranceData = new ArrayList<>();
                        List<AuntCreditInfoData> auntCreditInfoDataList = new ArrayList<>();
                        // An empty bill list adds no badges and leaves the holder's credit state
                        // unchanged.
                        if (mAuntCreditReport == null || mAuntCreditReport.apiBillPoList == null || mAuntCreditReport.apiBillPoList.size() == 0) {
                            return;
                        }
                        //是否有风险
                        boolean risk = false;
                        //身份证验证取最后的结果
                        boolean sfzrzResult = true;
                        for (AuntCreditReportCommon common : mAuntCreditReport.apiBillPoList) {
                            // risk becomes true when any item has a commonBo whose checkResult is
                            // not 1. Items without a commonBo do not count.
                            if (common.commonBo != null && common.commonBo.checkResult != 1) {
                                risk = true;
                            }
                            // sfzrzResult follows the last item with itemId 9 and a commonBo, and
                            // it stays true when there is no such item. For example, two id-9
                            // items with results 2 and then 1 end as true.
                            if (common.itemId == 9 && common.commonBo != null) {
                                if (common.commonBo.checkResult == 1) {
                                    sfzrzResult = true;
                                } else {
                                    sfzrzResult = false;
                                }
                            }

                            // Each known itemId adds a fixed label and text pair to the detail
                            // list, and any other id adds nothing. The texts do not depend on the
                            // check result.
                            switch (common.itemId) {
                                case 12:
                                    auntCreditInfoDataList.add(new AuntCreditInfoData("限制消费人员查询", "未见异常"));
                                    break;
                                case 4:
                                    auntCreditInfoDataList.add(new AuntCreditInfoData("不良记录验证", "不良信息查询正常，无不良信息"));
                                    break;
                                case 5:
                                    auntCreditInfoDataList.add(new AuntCreditInfoData("涉诉验证", "涉诉信息查询正常，无涉诉数据"));
                                    break;
                                case 6:
                                    auntCreditInfoDataList.add(new AuntCreditInfoData("老赖查询", "该用户信用正常，不是老赖"));
                                    break;
                                case 11:
                                    auntCreditInfoDataList.add(new AuntCreditInfoData("法院被执行人查询", "未见异常"));
                                    break;
                                case 9:
                                    auntCreditInfoDataList.add(new AuntCreditInfoData("身份证验证", "恭喜！身份证号码与姓名核对一致"));
                                    break;
                                default:
                            }
                        }
                        // The credit badge and its detail list are added only when no item was
                        // risky.
                        if (!risk) {
                            AuntSecurityAssuranceData creditAssurance = new AuntSecurityAssuranceData(1, "信用未见异常", true, ConfigConstant.getInstance().mMainThemeColorValue);
                            creditAssurance.auntCreditInfoDataList = auntCreditInfoDataList;
                            auntSecurityAssuranceData.add(creditAssurance);
                        }
                        // A failed identity check retries once after 1000 ms when repeatQuery is
                        // true. The retry passes false, so it cannot loop.
                        if (!sfzrzResult && repeatQuery) {
                            UIUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryAuntCredit(false);
                                }
                            }, 1000);

                        }
                        if (mAuntDetailBottomBtnHolder != null) {
                            // The holder gets credit state 2 when any item was risky and 1
                            // otherwise.
                            mAuntDetailBottomBtnHolder.setAuntCredit(risk ? 2 : 1);
                        }
                        int safeFlag = 2;
                        if (sfzrzResult) {
                            // safeFlag is 1 exactly when the identity check passed, and only then
                            // is the real-name badge added.
                            safeFlag = 1;
                        }
                        if (safeFlag == 1) {
                            AuntSecurityAssuranceData identityAssurance = new AuntSecurityAssuranceData(2, "身份实名", true, ConfigConstant.getInstance().mMainThemeColorValue);
                            auntSecurityAssuranceData.add(identityAssurance);
                        }
                        // The model's list is replaced only by a non-empty list. A report with
                        // risk and a failed identity check therefore leaves any earlier list in
                        // place.
                        if (!auntSecurityAssuranceData.isEmpty()) {
                            mAuntInfo.auntSecurityAssuranceData = auntSecurityAssuranceData;
                        }
                    });

                }
            }

            @Override
            public void onFailure() {

            }
        });
    }


    /**
     * 真实预览界面
     */
    private void initPreview() {
        configParam();
        // The first call creates the holder with the T_1 template, the main theme colour,
        // dataSource and pageParam, and adds its view to the bottom container. Later calls only
        // pass the model on, which may still be null.
        if (mAuntDetailBottomBtnHolder == null) {
            if (mLlBottomBtnContainer.getVisibility() != View.VISIBLE) {
                mLlBottomBtnContainer.setVisibility(View.VISIBLE);
            }
            mAuntDetailBottomBtnHolder = new AuntDetailBottomBtnHolder(AuntTemplateTypeEnum.T_1, ConfigConstant.getInstance().mMainThemeColor, dataSource, pageParam);
            mLlBottomBtnContainer.addView(mAuntDetailBottomBtnHolder.getRootView());
        }
        mAuntDetailBottomBtnHolder.setData(mAuntInfo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.bm001.arena.basis.R.id.iv_page_back) {
            // The back icon goes through colsePage(null), so the page closes without setting a
            // result.
            colsePage(null);
        } else if (id == R.id.iftv_more) {
            showMoreMenu();
        }
    }


    /**
     * 显示 更多 菜单
     */
    private void showMoreMenu() {
        // The menu needs the model's follow state, so it is not shown before a model is loaded.
        if (mAuntInfo == null) {
            return;
        }
        String auntRequestName = UserInfoServiceProxyImpl.getAuntCallName();
        List<SelectMenuItemData> menuItemDataList = new ArrayList<>(7);
        // A followFlag of 1 means already favourited: the item then reads 取消收藏, uses icon e911 and
        // is coloured #F74747. Otherwise it reads 收藏 with icon e908 in #FFFFFF.
        SelectMenuItemData starItem = new SelectMenuItemData(mAuntInfo.followFlag == 1 ? "取消收藏" : "收藏", mAuntInfo.followFlag == 1 ? "e911" : "e908", () -> {
            handleAuntStarred();
        });
        starItem.iconColor = mAuntInfo.followFlag == 1 ? "#F74747" : "#FFFFFF";
        menuItemDataList.add(starItem);

        menuItemDataList.add(new SelectMenuItemData("简历修改记录", "e944", () -> {
            Map<String, Object> params = new HashMap<>(1);
            params.put("id", auntId);
            RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null) {
                // Opens the RN change-history page with the aunt id as its only parameter; nothing
                // happens if the RN service is not registered.
                rnService.requestOpenPage("rn://AuntChangeHistory", "简历修改记录", params);
            }
        }));
        menuItemDataList.add(new SelectMenuItemData("更改上户状态", "e945", () -> {
            handleSelectState();
        }));
        // The delete item appears only after the permission query found the delete entry, and its
        // label uses the configured aunt call name.
        if (mDeleteAuntRule) {
            menuItemDataList.add(new SelectMenuItemData("删除" + auntRequestName, "e92b", () -> {
                handleAuntDelete();
            }));
        }

        // Shows the items in the order they were added, passing 0 and 30 to showPopupMenu.
        ChooseSupportHelper.showPopupMenu(menuItemDataList, 0, 30);
    }


    private void handleMessageInvitation(String auntName) {
        // The toast uses the first character of the identity name, or nothing when the name is
        // missing.
        UIUtils.showToastLong("链接有效期24小时，赶紧联系" + ((mAuntInfo.identity != null && !TextUtils.isEmpty(mAuntInfo.identity.name)) ? mAuntInfo.identity.name.substring(0, 1) : "") + auntName + "抓紧修改吧");
        String shareContent = getShareContent();
        String shareUrl = getShareUrl();
        // The SMS body is the share text followed by the short URL. An exception from starting the
        // SMS activity is swallowed.
        H5RouteHelper.getInstance().createShortUrl(shareUrl, shortUrl -> {
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("sms_body", shareContent + shortUrl);
            try {
                ArenaBaseActivity.getForegroundActivity().startActivity(intent);
            } catch (Exception e) {
            }
        });
    }


    /**
     * 创建分享链接
     */
    private void createShareUrl(Runnable runnable) {
        // A stored token skips the request and runs the callback at once on the caller's thread.
        // Otherwise the callback runs on the main thread after the new token is stored.
        if (!TextUtils.isEmpty(mShareTempToken)) {
            runnable.run();
            return;
        }
        Map<String, Object> requestParam = new HashMap<>(2);
        requestParam.put("id", auntId);
        BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/createShareToken", requestParam, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData data) {
                if (data != null && data.isSuccess()) {
                    mShareTempToken = (String) data.data;
                    if (runnable != null) {
                        UIUtils.runInMainThread(() -> runnable.run());
                    }
                } else {
                    // A reply that is not a success shows the server message and leaves the token
                    // unset, so the next call requests it again.
                    UIUtils.showToastShort(data.msg);
                }
            }

            @Override
            public void onFailure() {
                UIUtils.showToastShort("操作失败，请重试");
            }
        });
    }

    //邀请微信
    private void handleWechatInvitation(String auntName) {
        // Same first-character rule as the SMS invitation; name is reused in the share title
        // below.
        String name = mAuntInfo.identity != null && !TextUtils.isEmpty(mAuntInfo.identity.name) ? mAuntInfo.identity.name.substring(0, 1) : "";
        UIUtils.showToastLong("链接有效期24小时，赶紧联系" + name + auntName + "抓紧修改吧");
        String shareUrl = getShareUrl();
        String imageUrl = AuntListItemHolder.getAuntAvatar(mAuntInfo);
        // Sharing starts 500 ms after the toast. The share URL and avatar are taken now, and the
        // foreground activity is taken when the delay runs.
        UIUtils.postDelayed(() -> {
            String title = name + auntName + "完善你的简历，更快找到好工作";
            String shareContent = getShareContent();
            UMShareHandler umShareHandler = new UMShareHandler(ArenaBaseActivity.getForegroundActivity());
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle(title);
            shareInfo.setContent(shareContent);
            shareInfo.setImage(imageUrl);
            shareInfo.setUrl(shareUrl);
            umShareHandler.sharedURL(SHARE_MEDIA.WEIXIN.name(), shareInfo, false);
        }, 500);

    }

    private String getShareContent() {
        // Prefers the model's shopName and falls back to the current user's shop name. The user's
        // name follows it when user info exists.
        String shopName = mAuntInfo.shopName;
        MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
        if (TextUtils.isEmpty(shopName) && shopInfo != null) {
            shopName = shopInfo.name;
        }
        JZJUserInfo jzjUserInfo = UserInfoServiceProxyImpl.getUserInfo();
        String shareContent = "我是" + shopName + (jzjUserInfo != null ? jzjUserInfo.name : "") + "，点击链接修改完善你的简历，快速帮你上户。";
        return shareContent;
    }

    private String getShareUrl() {
        MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
        // Builds the resume URL from the auntResume route plus auntId, companyId, source=app,
        // shareUid, showShopInfo=true, shopCode and token. When no shop info exists, shopCode is
        // empty.
        String shareUrl = H5RouteHelper.getInstance().getH5Route("auntResume") + "auntId="+auntId + "&companyId=" + ConfigConstant.getInstance().mCompanyId + "&source=app&shareUid=" + UserInfoServiceProxyImpl.getUserId() + "&showShopInfo=true&shopCode=" + ((shopInfo != null) ? shopInfo.id : "") + "&token=" + mShareTempToken;
        return shareUrl;
    }

    /**
     * 删除家政员
     */
    private void handleAuntDelete() {
        // Deletion runs only after the user confirms the dialog.
        MessageManager.showDialog(0, "提示", "确定要删除此家政员数据吗？删除该数据后将无法恢复，并且会带来无法预知的风险", new MyRunnable() {
            @Override
            public void run() {
                deleteAunt();
            }
        }, "确定", true, null, "取消");
    }

    private void deleteAunt() {
        Map<String, Object> requestParam = new HashMap<>(2);
        requestParam.put("id", auntId);
        // Like handleStateChange and handleAuntStarred, the modifying URL is registered with
        // BusDataOperationHandler under /jzj/AuntEdit before the request is sent.
        BusDataOperationHandler.getInstance().addCheckDataModifyUrl("/jzj/AuntEdit", "/b/aunt/delAunt");
        BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/delAunt", requestParam, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData data) {
                if (data != null && data.isSuccess()) {
                    UIUtils.showToastShort("删除成功");
                    // On success the page closes 1000 ms after the toast.
                    UIUtils.postDelayed(() -> {
                        finish();
                    }, 1000);
                } else {
                    UIUtils.showToastShort(data.msg);
                }
            }

            @Override
            public void onFailure() {
                UIUtils.showToastShort("操作失败，请重试");
            }
        });
    }


    /**
     * 处理上户状态更改
     */
    private void handleSelectState() {
        AuntFormCommonOptionType configData = AuntEditFormDataConfigHelper.mAuntFormCommonOptionType;
        // Options come from the form config loaded in initData. With no config loaded, the picker
        // is not shown.
        if (configData != null) {
            List<String> jobStatusList = new ArrayList<>(configData.jobStatusList.size());
            for (AuntFormCommonOptionTypeItem jobItem : configData.jobStatusList) {
                jobStatusList.add(jobItem.text);
            }
            // The picker lists the option texts and preselects the model's current jobStatus; the
            // chosen text itself is what gets saved.
            ChooseSupportHelper.showPickerBySingle("上户状态选择", mAuntInfo.jobStatus, jobStatusList.toArray(new String[jobStatusList.size()]), new IChooseSingleDataCallback() {
                @Override
                public void selected(String data) {
                    handleStateChange(data);
                }
            });
        }
    }


    private void handleStateChange(final String val) {
        Map<String, Object> requestParam = new HashMap<>(2);
        requestParam.put("id", auntId);
        // jobStatus is sent as the chosen option text, through the same endpoint used for saving
        // skills.
        requestParam.put("jobStatus", val);
        BusDataOperationHandler.getInstance().addCheckDataModifyUrl("/jzj/AuntEdit", "/b/aunt/saveAuntSkills");
        BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/saveAuntSkills", requestParam, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData data) {
                if (data != null && data.isSuccess()) {
                    // The local model is updated only after the server confirms, so the next
                    // picker opens on the new value.
                    mAuntInfo.jobStatus = val;
                    UIUtils.showToastShort("更新成功");
                    UIUtils.runInMainThread(() -> {
                    });
                } else {
                    UIUtils.showToastShort(data.msg);
                }
            }

            @Override
            public void onFailure() {
                UIUtils.showToastShort("操作失败，请重试");
            }
        });
    }


    /**
     * 处理家政员快照分享
     */
    private void handleAuntSnapshot() {
        MessageManager.showDialog(0, "温馨提示", "家政员快照分享，即每次分享时，都会以当时的家政员信息保存成一个简历，在软件中再次修改家政员信息后，该简历内容不会随之更新。",
                new MyRunnable() {
                    @Override
                    public void run() {
                        // Confirming opens the edit route for this aunt with operationType 3.
                        ARouter.getInstance().build("/jzj/AuntEdit").withString("auntId", auntId).withInt("operationType", 3).navigation();
                    }
                }, "我知道了", true, null, "取消");
    }

    /**
     * 处理收藏
     */
    private void handleAuntStarred() {
        Map<String, Object> requestParam = new HashMap<>(2);
        requestParam.put("id", auntId);
        // The requested flag is the opposite of the current one: 1 becomes 0 and any other value
        // becomes 1.
        requestParam.put("followFlag", mAuntInfo.followFlag == 1 ? 0 : 1);
        BusDataOperationHandler.getInstance().addCheckDataModifyUrl("/jzj/AuntEdit", "/b/aunt/updateFollow");
        BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/updateFollow", requestParam, new BizNetworkHelp.HttpCallBack() {
            @Override
            public void onSuccess(SimpleResponseData data) {
                if (data != null && data.isSuccess()) {
                    // The toast reads the old flag, because the model has not been reloaded yet.
                    // queryAuntDetail(false, false) then reloads the model without a UI refresh or
                    // secondary queries.
                    UIUtils.showToastShort(mAuntInfo.followFlag == 1 ? "取消收藏成功" : "收藏成功");
                    queryAuntDetail(false, false);
                } else {
                    UIUtils.showToastShort(data.msg);
                }
            }

            @Override
            public void onFailure() {
                UIUtils.showToastShort("操作失败，请重试");
            }
        });
    }


    /**
     * 关闭页面
     */
    public static void colsePage(String resultData) {
        // Static, so it needs no instance. It acts only when the foreground activity is an
        // AuntDetailActivity, and sets RESULT_OK with a requestParam extra only for a non-empty
        // resultData.
        final Activity activity = ArenaBaseActivity.getForegroundActivity();
        if (activity instanceof AuntDetailActivity) {
            if (!TextUtils.isEmpty(resultData)) {
                Intent intent = new Intent();
                intent.putExtra("requestParam", resultData == null ? "" : resultData);
                activity.setResult(Activity.RESULT_OK, intent);
            }
            activity.finish();
        }
    }

    /**
     * 获取页面参数值
     *
     * @param key
     * @param defValue
     * @param <T>
     * @return
     */
    public static <T> T getPageParamValue(Map<String, Object> pageParam, String key, T defValue) {
        // Returns defValue when the map is null or lacks the key. A present key returns its value
        // even when that value is null. For example, with pageParam {bizType: "x"}, the key bizId
        // yields defValue and bizType yields "x".
        if (pageParam == null || !pageParam.containsKey(key)) {
            return defValue;
        }
        // The cast is unchecked; the value's type is only checked where the caller uses it as T.
        return (T) pageParam.get(key);
    }
}
