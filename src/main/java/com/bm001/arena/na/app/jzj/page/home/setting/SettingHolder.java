/*
 * Builds the settings page: a title bar, a list of setting rows, the assigned after-sales contact
 * card and a logout button. Nothing is fetched when the page is built; once the lazy stage
 * PAGE_RESUME arrives, lazy() starts loadData on a worker thread. loadData queries the user, the
 * permission tree, the employee count and the service contact one after another and stores each in
 * a field. The rows are rebuilt on the main thread right after the permission query, and showData
 * then fills in the employee count and the contact card from the stored fields.
 */
package com.bm001.arena.na.app.jzj.page.home.setting;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.na.app.base.bean.SettingItemData;
import com.bm001.arena.na.app.base.bean.home.HomeAppData;
import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.na.app.base.holder.setting.SettingItemHolder;
import com.bm001.arena.na.app.base.page.common.bean.CompanySoftVersion;
import com.bm001.arena.na.app.base.page.common.bean.SystemService;
import com.bm001.arena.na.app.base.page.lazy.ILazyItem;
import com.bm001.arena.na.app.base.page.lazy.LazyConfig;
import com.bm001.arena.na.app.base.page.lazy.LazyStage;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.notification.AppRuntimeNotificationHelper;
import com.bm001.arena.na.app.jzj.page.home.workspace.ServerPopup;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.sdk.umeng.analytics.UMUtil;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingHolder extends BaseHolder implements ILazyItem {
    private HomeAppData mPermission;
    private LinearLayout mLlItemContainer;
    private TextView mTvSystemVersion;

    public static final String CREATE_SOFT_VERSION = "createSoftVersion";
    public static final String UPDATE_EMPLOYEE = "updateEmployee";
    public static final String ADD_EMPLOYEE = "addEmployee";
    public static final String UPDATA_SHOP_INFO = "updataShopInfo";
    private CompanySoftVersion mCompanySoftVersion;
    private TextView mTvServerName;
    private TextView mTvServerNumber;
    private ImageView mIvHeadPhoto;
    /**
     * Assigned after-sales contact, null until loadData's last query succeeds. It is passed to
     * ServerPopup as is, and the popup queries the contact itself when it is null.
     */
    private SystemService mSystemService;
    private JZJUserInfo mUserInfo;
    /**
     * The row whose left text is the staff-management label, captured in showPermissionItem so
     * that showEmpSize can update its right text without rebuilding the list.
     */
    private SettingItemHolder mStaffmanageHolder;
    /**
     * Filled by queryEmpSize and left at 0 when that query fails, so the row then reads 共0个.
     */
    private int mEmployeeTotal;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViewConfig() {
        initView();
    }

    private void initView() {
        // Hides the shared back arrow from the base layout and sets the page title.
        findViewById(com.bm001.arena.basis.R.id.iv_page_back).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_page_title)).setText("我的");
        mLlItemContainer = findViewById(R.id.ll_container);
        mTvSystemVersion = findViewById(R.id.tv_system_version);
        // Logout asks for confirmation first, and only the confirm action does anything: it logs
        // out through the USER service when one is registered, then clears the runtime
        // notifications whether or not logout ran.
        findViewById(R.id.tv_logout).setOnClickListener(v -> {
            MessageManager.showDialog(0, "提示", "确定要退出登录吗？", new MyRunnable() {
                @Override
                public void run() {
                    UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                    if (userInfoService != null) {
                        userInfoService.logout();
                    }
                    AppRuntimeNotificationHelper.getInstance().clear();
                }
            }, "退出", true, null, "取消");
        });

        mIvHeadPhoto = findViewById(R.id.iv_head_photo);
        mTvServerName = findViewById(R.id.tv_server_name);
        mTvServerNumber = findViewById(R.id.tv_server_number);


        // Opens the contact popup at full screen width, destroys it on dismiss and logs an
        // ExclusiveServer analytics event. mSystemService may still be null here if loadData has
        // not finished, in which case ServerPopup queries the contact itself.
        findViewById(R.id.ift_server).setOnClickListener(v -> {
            Activity foregroundActivity = ArenaBaseActivity.getForegroundActivity();
            new XPopup.Builder(foregroundActivity)
                    .isDestroyOnDismiss(true)
                    .maxWidth(UIUtils.getScreenWidth())
                    .asCustom(new ServerPopup(foregroundActivity, mSystemService))
                    .show();
            UMUtil.onEvent(foregroundActivity, "ExclusiveServer");
        });

        findViewById(R.id.ift_call_phone).setOnClickListener(v -> {
            // Dials only when the contact has loaded and has a non-empty phone; otherwise the tap
            // does nothing.
            if (mSystemService != null && !TextUtils.isEmpty(mSystemService.phone)) {
                AppUtils.callPhone(ArenaBaseActivity.getForegroundActivity(), mSystemService.phone);
            }
        });
    }

    @Override
    public LazyConfig isNeedLazy() {
        // Defers loadData to the page-resume stage of the lazy framework instead of running it at
        // view creation.
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    @Override
    public void lazy() {
        loadData();
    }

    private void loadData() {
        // The four queries run in sequence on one pool thread. Each block leaves its field
        // untouched when the response or its data is null, so values from an earlier load survive
        // a failed one.
        ThreadManager.getLongPool().execute(() -> {
            {
                // Fetches the logged-in employee; showPermissionItem uses it for the first row's
                // label.
                SimpleResponseData<JZJUserInfo> simpleResponseData = BizNetworkHelp.getInstance().postHttp("/b/employee/query", JZJUserInfo.class, true);
                if (simpleResponseData != null && simpleResponseData.data != null) {
                    mUserInfo = simpleResponseData.data;
                }
            }

            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appType", 3);
                jsonObject.put("pid", 3);
                SimpleResponseData<HomeAppData> simpleResponseData = BizNetworkHelp.getInstance().postHttp(BasisConfigConstant.SERVER_URL + "/b/powergroup/queryTree", jsonObject, HomeAppData.class, true);
                if (simpleResponseData != null && simpleResponseData.data != null) {
                    mPermission = simpleResponseData.data;
                }
                // Rebuilds the rows as soon as the permission query returns, using whatever
                // mUserInfo holds at that point. This is queued before showData, so
                // mStaffmanageHolder is already set when showEmpSize runs.
                UIUtils.runInMainThread(() -> {
                    showPermissionItem();
                });
                jsonObject.clear();
            }

            {
                // Runs synchronously on this worker thread, so mEmployeeTotal is set before
                // showData is posted below.
                queryEmpSize();
            }

            {
                SimpleResponseData<SystemService> simpleResponseData = BizNetworkHelp.getInstance().postHttp("/b/crmsystemservice/query", SystemService.class, true);
                if (simpleResponseData != null && simpleResponseData.data != null) {
                    this.mSystemService = simpleResponseData.data;
                }
            }
            UIUtils.runInMainThread(() -> showData());
        });
    }

    /**
     * Writes the count into the staff row's right text and redraws that row; a total of 12 gives
     * 共12个. It does nothing if the rows have not been built yet.
     */
    private void showEmpSize() {
        if (mStaffmanageHolder != null) {
            mStaffmanageHolder.getData().rightText = String.format("共%d个", mEmployeeTotal);
            mStaffmanageHolder.refreshView();
        }
    }

    private void showData() {
        showEmpSize();
        // 专属售后
        if (this.mSystemService != null) {
            String headImg = mSystemService.headImg;
            // Falls back to a fixed default avatar image when headImg is empty.
            Glide.with(UIUtils.getContext()).load(TextUtils.isEmpty(headImg) ? "http://oss.appvendor.example/ehomecloud/img/service-head.png" : headImg).into(mIvHeadPhoto);
            mTvServerName.setText("专属售后经理:" + mSystemService.name);
            // The job-number line is written only when a number exists, so an empty value leaves
            // whatever the view already shows.
            if (!TextUtils.isEmpty(mSystemService.jobNumber)) {
                mTvServerNumber.setText("工号:" + mSystemService.jobNumber);
            }
        }
    }

    private void showPermissionItem() {
        // Clears the container first so that a repeated load replaces the rows instead of
        // appending duplicates.
        mLlItemContainer.removeAllViews();
        StringBuilder builder = new StringBuilder("");
        // Builds the first row's label as name(groupphone), with no separator between group and
        // phone: name A, group Admin and phone 100 give A(Admin100). Missing fields are skipped
        // but the parentheses stay, so all-empty fields give () and a null user gives an empty
        // label.
        if (mUserInfo != null) {
            if (!TextUtils.isEmpty(mUserInfo.name)) {
                builder.append(mUserInfo.name);
            }

            builder.append("(");
            if (!TextUtils.isEmpty(mUserInfo.powerGroupName)) {
                builder.append(mUserInfo.powerGroupName);
            }
            if (!TextUtils.isEmpty(mUserInfo.phone)) {
                builder.append(mUserInfo.phone);
            }
            builder.append(")");
        }
        // Five rows are added in this fixed order: personal, company and shop, contract setup,
        // staff management, and more.
        List<SettingItemData> list = new ArrayList<>(7);
        list.add(new SettingItemData(true, builder.toString(), "个人设置", "PersonSetting", true));
        list.add(new SettingItemData(true, "公司与门店设置", "", "CompanySetting"));
        SettingItemData settingItemData = new SettingItemData(false, "电子合同设置", "", "ContractSetup");
        // The contract row carries organizationType 1 as a parameter for its target.
        settingItemData.param = new HashMap<>(1);
        settingItemData.param.put("organizationType", 1);
        list.add(settingItemData);
        list.add(new SettingItemData(false, "员工管理", "", "staffmanage", true));
        // The more row shows the app version name as its right text. It has an empty route key, so
        // its click lambda navigates with ARouter to /jzj/SettingMore.
        SettingItemData moreSettingItemData = new SettingItemData(true, "更多", AppUtils.getVersionName(UIUtils.getContext()), "");
        moreSettingItemData.click = () -> {
            ARouter.getInstance()
                    .build("/jzj/SettingMore")
                    .navigation();
        };
        list.add(moreSettingItemData);

        for (SettingItemData item : list) {
            SettingItemHolder holder = new SettingItemHolder();
            // The staff row is found by its label text, so changing that label without changing
            // this check leaves the employee count unshown.
            if ("员工管理".equals(item.leftText)) {
                mStaffmanageHolder = holder;
            }
            mLlItemContainer.addView(holder.getRootView());
            holder.setData(item);
        }
    }

    /**
     * Asks for the first page with pageSize 1 because only totalCount from the response is used,
     * not the employee rows.
     */
    private void queryEmpSize() {
        JSONObject params = new JSONObject();
        params.put("pageNum", 0);
        params.put("pageSize", 1);
        SimpleResponseData<JSONObject> simpleResponseData = BizNetworkHelp.getInstance().postHttp("/b/employee/queryPageList", params, true);
        if (simpleResponseData != null && simpleResponseData.data != null) {
            JSONObject data = simpleResponseData.data;
            mEmployeeTotal = data.getInteger("totalCount");
        }
    }

    @Override
    public void refreshView() {

    }
}
