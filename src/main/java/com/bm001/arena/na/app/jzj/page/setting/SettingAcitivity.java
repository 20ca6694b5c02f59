/*
 * Builds the settings screen from data fetched off the main thread. On create, loadData runs the
 * network requests in sequence on a background pool: current user, permission tree, employee
 * count, software version and customer-service contact. Each stage posts its view update back to
 * the UI thread. Field state is shared between the background requests and the UI-thread render
 * methods: showPermissionItem builds the item rows and remembers the staff row, which showEmpSize
 * later updates. On each later resume, refreshData re-queries only the parts whose modification
 * flags are set in BusDataOperationHandler, using the key constants declared here.
 */
package com.bm001.arena.na.app.jzj.page.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.action.PublicBizManager;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.bean.SettingItemData;
import com.bm001.arena.na.app.base.bean.home.HomeApp;
import com.bm001.arena.na.app.base.bean.home.HomeAppData;
import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.na.app.base.bean.user.MainShop;
import com.bm001.arena.na.app.base.holder.setting.SettingItemHolder;
import com.bm001.arena.na.app.base.page.common.bean.CompanySoftVersion;
import com.bm001.arena.na.app.base.page.common.bean.SystemService;
import com.bm001.arena.na.app.base.page.common.h5.H5RouteHelper;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.manage.APPConfigManage;
import com.bm001.arena.na.app.jzj.notification.AppRuntimeNotificationHelper;
import com.bm001.arena.na.app.jzj.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.bm001.arena.na.app.jzj.page.home.workspace.ServerPopup;
import com.bm001.arena.na.app.jzj.service.UserInfoServiceProxyImpl;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.support.choose.share.ShareBtnData;
import com.bm001.arena.support.choose.share.ShareContentData;
import com.bm001.arena.support.choose.share.SharePopup;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SettingAcitivity extends ArenaBaseActivity {
    /**
     * Keys passed to BusDataOperationHandler.existDataModifgFlag, either alone or paired with a
     * user or shop id, to decide what refreshData reloads.
     */
    public static final String UPDATE_EMPLOYEE = "updateEmployee";
    public static final String ADD_EMPLOYEE = "addEmployee";
    public static final String UPDATA_SHOP_INFO = "updataShopInfo";
    public static final String CREATE_SOFT_VERSION = "createSoftVersion";
    private LinearLayout mLlItemContainer;
    private JZJUserInfo mUserInfo;
    private HomeAppData mPermission;
    private ImageView mIvHeadPhoto;
    private TextView mTvServerName;
    private TextView mTvServerNumber;
    /**
     * Set once the customer-service request succeeds; besides feeding the header and call button,
     * its non-null value tells onResume that the first load has finished.
     */
    private SystemService mSystemService;
    private TextView mTvSystemVersion;
    private CompanySoftVersion mCompanySoftVersion;
    /**
     * Total from the paged employee query; it stays 0 until a response with data arrives.
     */
    private int mEmployeeTotal;
    /**
     * Row whose left text is "员工管理", kept so the employee count can be patched in without
     * rebuilding the list; null when the user lacks that permission.
     */
    private SettingItemHolder mStaffmanageHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate, loadData has usually not yet stored the service
        // contact, so this skips a refresh that would duplicate the initial load.
        if (mSystemService != null) {
            ThreadManager.getLongPool().execute(() -> refreshData());
        }
        if(BusDataOperationHandler.getInstance().existDataModifgFlag("AuntLevelAndSalary")){
            AuntEditFormDataConfigHelper.refreshSalaryLevel();
        }
    }

    private void refreshData() {
        // Hands the handler a task tied to ADD_EMPLOYEE; the task re-queries the count and then
        // updates the staff row on the UI thread only if the page is still open.
        BusDataOperationHandler.getInstance().existDataModifgFlag(()->{
            queryEmpSize();
            runOnUiThread(()->{
                if(!isFinishing()){
                    showEmpSize();
                }
            });
        },ADD_EMPLOYEE);
        String userId = UserInfoServiceProxyImpl.getUserId();
        // The employee count reloads only when the generic update flag and a flag keyed by the
        // current user's id are both present; an empty id skips the check.
        if(!TextUtils.isEmpty(userId) && BusDataOperationHandler.getInstance().existDataModifgFlag(UPDATE_EMPLOYEE) && BusDataOperationHandler.getInstance().existDataModifgFlag(userId)){
            queryEmpSize();
            runOnUiThread(()->{
                if(!isFinishing()){
                    showEmpSize();
                }
            });
        }

        // Same condition that showSoftVersion uses, so a version is fetched only in the build
        // where it can be displayed.
        if(ConfigConstant.isBm001JZJApp() && !ConfigConstant.isJZJCustomShell()){
            BusDataOperationHandler.getInstance().existDataModifgFlag(()->{
                querySoftversion();
                runOnUiThread(()->{
                    if(!isFinishing()){
                        showSoftVersion();
                    }
                });
            },CREATE_SOFT_VERSION);
        }
        MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
        if(shopInfo != null){
            String id = shopInfo.id;
            // Both the shop-info flag and a flag keyed by this shop's id must exist before the
            // resume theme is requested again.
            if(!TextUtils.isEmpty(id) && BusDataOperationHandler.getInstance().existDataModifgFlag(UPDATA_SHOP_INFO)
                    && BusDataOperationHandler.getInstance().existDataModifgFlag(id)){
                APPConfigManage.getInstance().quernAuntResumeTheme(null);
            }
        }
    }

    private void initView() {
        findViewById(com.bm001.arena.basis.R.id.iv_page_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_page_title)).setText("设置");

        mLlItemContainer = findViewById(R.id.ll_container);
        mTvSystemVersion = findViewById(R.id.tv_system_version);
        // The confirm action logs out through the USER service only if that service is registered,
        // then clears runtime notifications whether or not logout ran.
        findViewById(R.id.tv_logout).setOnClickListener(v -> {
            MessageManager.showDialog(0,"提示","确定要退出登录吗？",new MyRunnable() {
                @Override
                public void run() {

                    UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                    if(userService != null){
                        userService.logout();
                    }
                    AppRuntimeNotificationHelper.getInstance().clear();
                }
            },"退出",true,null,"取消");

        });

        mIvHeadPhoto = findViewById(R.id.iv_head_photo);
        mTvServerName = findViewById(R.id.tv_server_name);
        mTvServerNumber = findViewById(R.id.tv_server_number);
        findViewById(R.id.ift_server).setOnClickListener(v -> {
            Activity currentActivity = getForegroundActivity();
            XPopup.Builder builder = new XPopup.Builder(currentActivity)
                    .isDestroyOnDismiss(true)
                    .maxWidth(UIUtils.getScreenWidth());

            // Passes whatever mSystemService holds at tap time, so a tap before the contact
            // request returns gives the popup a null service.
            ServerPopup serverPopup = new ServerPopup(currentActivity,mSystemService);
            builder.asCustom(serverPopup).show();
            UMUtil.onEvent(currentActivity, "ExclusiveServer");
        });
        findViewById(R.id.ift_call_phone).setOnClickListener(v -> {
            // Dialing is skipped when the contact or its phone number is missing.
            if(mSystemService != null && !TextUtils.isEmpty(mSystemService.phone)){
                AppUtils.callPhone(ArenaBaseActivity.getForegroundActivity(), mSystemService.phone);
            }
        });


    }

    private void loadData(){
        // Requests run one after another on a pool thread. Any failed or empty response leaves the
        // matching field unchanged, and the screen renders with whatever is present.
        ThreadManager.getLongPool().execute(() -> {
            SimpleResponseData<JZJUserInfo> userInfoSimpleResponseData = BizNetworkHelp.getInstance().postHttp("/b/employee/query", JZJUserInfo.class, true);
            if(userInfoSimpleResponseData != null && userInfoSimpleResponseData.data != null){
                mUserInfo = userInfoSimpleResponseData.data;
            }
            //权限
            JSONObject postData = new JSONObject();
            postData.put("appType", 3);
            postData.put("pid", 3);
            SimpleResponseData<HomeAppData> appDataSimpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/powergroup/queryTree", postData, HomeAppData.class, true);
            if(appDataSimpleResponseData != null && appDataSimpleResponseData.data != null){
                mPermission = appDataSimpleResponseData.data;
            }
            // runOnUiThread from a background thread queues to the main looper in order, so this
            // render, which creates mStaffmanageHolder, runs before the later showData that writes
            // the count into it.
            runOnUiThread(()->{
                if(!isFinishing()){
                    showPermissionItem();
                }
            });
            postData.clear();

            //员工数量
            queryEmpSize();
            querySoftversion();

            //客服
            SimpleResponseData<SystemService> systemServiceSimpleResponseData = BizNetworkHelp.getInstance().postHttp("/b/crmsystemservice/query", SystemService.class, true);
            if(systemServiceSimpleResponseData != null && systemServiceSimpleResponseData.data != null){
                mSystemService = systemServiceSimpleResponseData.data;
            }
            runOnUiThread(()->{
                if(!isFinishing()){
                    showData();
                }
            });



        });

    }

    /**
     * On a null response or null data the previous version stays in place, so showSoftVersion
     * keeps showing the last known state.
     */
    private void querySoftversion() {
        SimpleResponseData<CompanySoftVersion> simpleResponseData =
                BizNetworkHelp.getInstance().postHttp("/b/softversion/queryVersion", CompanySoftVersion.class, true);
        if(simpleResponseData != null && simpleResponseData.data != null){
            mCompanySoftVersion = simpleResponseData.data;
        }
    }

    /**
     * Asks for a one-item page because only the totalCount field of the response is read.
     */
    private void queryEmpSize(){
        JSONObject postData = new JSONObject();
        postData.put("pageNum", 0);
        postData.put("pageSize", 1);
        SimpleResponseData<JSONObject> responseData =
                BizNetworkHelp.getInstance().postHttp("/b/employee/queryPageList", postData, true);
        if(responseData != null && responseData.data != null){
            JSONObject data = responseData.data;
            mEmployeeTotal =  data.getInteger("totalCount");
        }
    }

    private void showPermissionItem(){
        // Cleared first because the list is rebuilt from scratch whenever this runs.
        mLlItemContainer.removeAllViews();
        // Header text is name(groupphone) with no separator between group and phone; for example,
        // name A, group B, phone C gives "A(BC)". It is empty when no user info was loaded.
        StringBuilder builder = new StringBuilder("");
        if(mUserInfo != null){
            if(!TextUtils.isEmpty(mUserInfo.name)){
                builder.append(mUserInfo.name);
            }
            builder.append("(");
            if(!TextUtils.isEmpty(mUserInfo.powerGroupName)){
                builder.append(mUserInfo.powerGroupName);
            }

            if(!TextUtils.isEmpty(mUserInfo.phone)){
                builder.append(mUserInfo.phone);
            }
            builder.append(")");
        }

        ArrayList<SettingItemData> itemDatas = new ArrayList<>(7);
        itemDatas.add(new SettingItemData(true, builder.toString(), "个人设置", "PersonSetting",true));
        // Rows that depend on permissions appear only after the permission tree loads. Without it,
        // only the personal, "更多" and share rows are shown.
        if(mPermission != null){
            if(havePermission("CompanySetting")){
                itemDatas.add(new SettingItemData(true, "公司设置", "", "CompanySetting"));
            }

            if(havePermission("ContractSetup")){
                // The company and shop contract rows share the ContractSetup target and differ
                // only in the organizationType parameter, 1 here and 2 for the shop row.
                SettingItemData companyContract = new SettingItemData(false, "公司电子合同设置", "", "ContractSetup");
                HashMap<String, Object> companyContractParam = new HashMap<>(1);
                companyContractParam.put("organizationType",1);
                companyContract.param = companyContractParam;
                itemDatas.add(companyContract);
            }

            if(havePermission("ShopManagger")){
                itemDatas.add(new SettingItemData(true, "门店管理", "", "ShopManagger",true));
            }

            if(havePermission("staffmanage")){
                itemDatas.add(new SettingItemData(false, "员工管理", "", "staffmanage",true));
            }

            if(havePermission("ShopContractSetup")){
                SettingItemData shopContract = new SettingItemData(false, "门店电子合同设置", "", "ContractSetup");
                HashMap<String, Object> shopContractParam = new HashMap<>(1);
                shopContractParam.put("organizationType",2);
                shopContract.param = shopContractParam;
                itemDatas.add(shopContract);
            }
        }
        SettingItemData itemData = new SettingItemData(true, "更多", AppUtils.getVersionName(this), "");
        // Navigates by route path to the "more settings" page registered as /jzj/SettingMore.
        itemData.click = () -> {
            ARouter.getInstance().build("/jzj/SettingMore").navigation();
        };
        itemDatas.add(itemData);
        if(ConfigConstant.isBm001JZJApp() || ConfigConstant.isJZJCustomShell()){
            // The share row exists in both the main app and custom shells, but the points subtitle
            // is shown only outside a custom shell.
            SettingItemData itemDataShareFriend = new SettingItemData(false, "邀请朋友下载软件", !ConfigConstant.isJZJCustomShell() ? "邀请得积分" : "", "");
            itemDataShareFriend.click = () -> {
                showShareDownload();
            };
            itemDatas.add(itemDataShareFriend);
        }
        for (SettingItemData item : itemDatas) {
            SettingItemHolder itemHolder = new SettingItemHolder();
            // The staff row is found by its displayed text, so changing that label also stops
            // showEmpSize from updating it.
            if("员工管理".equals(item.leftText)){
                mStaffmanageHolder = itemHolder;
            }
            // The holder's view is added before setData is called.
            mLlItemContainer.addView(itemHolder.getRootView());
            itemHolder.setData(item);
        }
    }

    /**
     * Builds a three-target share popup (WeChat chat, WeChat moments, SMS) that invites others to
     * download the app. Without shop info it does nothing, and any exception while building it
     * means no popup is shown.
     */
    private void showShareDownload() {
        try{
            MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();
            if(shopInfo == null){
                return;
            }
            //分享后给积分
            Runnable showLaterCallback = () -> {
                if(ConfigConstant.isBm001JZJApp() && !ConfigConstant.isJZJCustomShell()){
                    PublicBizManager.shareAddIntegrateAward(12);
                }
            };

            String app_name = ConfigConstant.isJZJCustomShell()? AppUtils.getAppName(this):"示例管家";
            String share_title = ConfigConstant.isJZJCustomShell()? "赚钱的，好用的家政企业管理软件" : "免费的，赚钱的，好用的家政企业管理软件，40000+家政企业都在用！";
            // Custom shells use the shell logo; otherwise the shop logo is used, falling back to a
            // fixed default image when the shop has none.
            String share_icon = ConfigConstant.isJZJCustomShell()? BasisConfigConstant.JZJ_SHELL_APK_LOGO :(!TextUtils.isEmpty(shopInfo.getLogoUrl()) ? shopInfo.getLogoUrl() : "https://static.example/arena/arenaimg/prod/frame/defaultqy1.png");
            // Outside custom shells the invite link is the configured H5 route with
            // "source=invite" appended directly to it.
            String share_url = ConfigConstant.isJZJCustomShell()? BasisConfigConstant.JZJ_SHELL_APK_DOWNLOAD_URL : H5RouteHelper.getInstance().getH5Route("inviteFriendsDownUrl")+"source=invite";

            List<ShareBtnData> shareBtnDataList = new ArrayList<>(8);
            ShareBtnData weixinChat = new ShareBtnData();
            weixinChat.name = "分享微信";
            weixinChat.icon = "https://static.example/ehomeresource/appimage/weixin.png";
            weixinChat.shareContentData = new ShareContentData();
            weixinChat.shareContentData.platform = "WEIXIN";
            weixinChat.shareContentData.shareType = BasisConfigConstant.ShareType.WEB;
            weixinChat.shareContentData.title = app_name;
            weixinChat.shareContentData.content = share_title;
            weixinChat.shareContentData.image = share_icon;
            weixinChat.shareContentData.url = share_url;
            weixinChat.shareContentData.shareLaterCallback = showLaterCallback;
            shareBtnDataList.add(weixinChat);

            ShareBtnData weixinzone = new ShareBtnData();
            weixinzone.name = "分享朋友圈";
            weixinzone.icon = "https://static.example/ehomeresource/appimage/pengyouquan.png";
            weixinzone.shareContentData = new ShareContentData();
            weixinzone.shareContentData.platform = "WEIXIN_CIRCLE";
            weixinzone.shareContentData.shareType = BasisConfigConstant.ShareType.WEB;
            weixinzone.shareContentData.title = app_name;
            weixinzone.shareContentData.content = share_title;
            weixinzone.shareContentData.image = share_icon;
            weixinzone.shareContentData.url = share_url;
            weixinzone.shareContentData.shareLaterCallback = showLaterCallback;
            shareBtnDataList.add(weixinzone);

            // SMS has no link field of its own, so the title and URL are concatenated into the
            // message body and the url is left empty.
            String content = share_title + share_url;
            ShareBtnData shareSMS = new ShareBtnData();
            shareSMS.name = "短信";
            shareSMS.icon = "https://static.example/ehomeresource/appimage/msm_icon.png";
            shareSMS.shareContentData = new ShareContentData();
            shareSMS.shareContentData.platform = "MSM";
            shareSMS.shareContentData.url = "";
            shareSMS.shareContentData.content = content;
            shareSMS.shareContentData.shareLaterCallback = showLaterCallback;
            shareBtnDataList.add(shareSMS);

            if(shareBtnDataList.size() == 0){
                return;
            }
            // The popup is posted to the main thread and attached to the foreground activity at
            // the time it runs.
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    Activity currentActivity = getForegroundActivity();
                    new XPopup.Builder(currentActivity)
                            .isDestroyOnDismiss(true)
                            .moveUpToKeyboard(false)
                            .autoFocusEditText(false)
                            .dismissOnTouchOutside(false)
                            .enableDrag(false)
                            .asCustom(new SharePopup(currentActivity, shareBtnDataList, "取消", 3, null, null))
                            .show();

                }
            });
        }catch(Exception exception){

        }

    }

    /**
     * Renders everything except the item list. It runs after loadData finishes all its requests,
     * so the count and version come from this load.
     */
    private void showData() {
        showEmpSize();
        showSoftVersion();
        if(mSystemService != null){
            String headImg = mSystemService.headImg;
            // Glide is given the application context, and a fixed default avatar is used when the
            // contact has no head image.
            Glide.with(UIUtils.getContext()).load(TextUtils.isEmpty(headImg) ? "http://static.example/ehomecloud/img/service-head.png" : headImg).into(mIvHeadPhoto);
            mTvServerName.setText("专属售后经理:" + mSystemService.name);
            // The job number line keeps its layout text when the contact has no job number.
            if(!TextUtils.isEmpty(mSystemService.jobNumber)){
                mTvServerNumber.setText("工号:" + mSystemService.jobNumber);
            }
        }
    }
    private void showSoftVersion() {
        // Paid-status text shows only in the main app, not custom shells, and only when saleType
        // is "1".
        if(mCompanySoftVersion != null && ConfigConstant.isBm001JZJApp() && !ConfigConstant.isJZJCustomShell()){
            if("1".equals(mCompanySoftVersion.saleType)){
                mTvSystemVersion.setVisibility(View.VISIBLE);
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    // expireTime is parsed as epoch milliseconds. If parsing fails, the view is
                    // already visible but keeps its layout text.
                    long expireTime = Long.parseLong(mCompanySoftVersion.expireTime);
                    String dateString = sdf.format(new Date(expireTime));
                    mTvSystemVersion.setText(String.format("系统已付费\n到期时间%s(%s天后)",
                            dateString,
                            mCompanySoftVersion.expireDayNum));
                }catch(Exception exception){

                }
            }
        }
    }
    private void showEmpSize(){
        if(mStaffmanageHolder != null){
            SettingItemData itemData = mStaffmanageHolder.getData();
            // Patches the row's right text in place, for example a total of 12 gives "共12个", then
            // redraws that row alone.
            itemData.rightText = String.format("共%d个",mEmployeeTotal);
            mStaffmanageHolder.refreshView();
        }

    }

    /**
     * Searches top-level nodes and their direct children only; deeper levels are ignored. It
     * returns true as soon as at least one top-level node, or one of its children, has the given
     * path. Callers must ensure mPermission is non-null.
     */
    private boolean havePermission(String path){
        boolean result = false;
        int matchCount = 0;
        List<HomeApp> treeContainer = mPermission.treeContainer;
        for (HomeApp node : treeContainer) {
            boolean match = false;
            // A node without tree data can still match through its children.
            if(node.tree != null){
                match = path.equals(node.tree.path);
            }
            if(!match){
                List<HomeApp> children = node.children;
                if(children != null){
                    for (HomeApp child : children) {
                        if(child.tree != null){
                            if(path.equals(child.tree.path)){
                                match = true;
                                break;
                            }
                        }
                    }
                }
            }
            if(match){
                matchCount++;
            }

        }
        // For example, path "staffmanage" found only under the second top-level node gives
        // matchCount 1, so the result is true.
        if(matchCount != 0){
            result = true;
        }
        return result;
    }
}
