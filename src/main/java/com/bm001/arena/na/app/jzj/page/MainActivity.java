/*
 * Hosts the four-tab home screen on top of the base tab-switch activity, which calls back here for
 * the layout, icons, titles, fragments and tab clicks. Before the base onCreate runs, a page-open
 * intercept is registered with the RN service. After it runs, app config is initialised, and the
 * aunt edit form data is loaded if it is not loaded yet. The third tab never opens in place: both
 * a tap on it and the rights route open the member center RN page instead. On resume, a
 * modification flag set from RN clears the cached job categories.
 */
package com.bm001.arena.na.app.jzj.page;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.page.BasisTabSwitchModeHomeActivity;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.manage.APPConfigManage;
import com.bm001.arena.na.app.jzj.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.bm001.arena.na.app.jzj.page.home.first.FirstPageFragment;
import com.bm001.arena.na.app.jzj.page.home.rights.RightsFragment;
import com.bm001.arena.na.app.jzj.page.home.setting.SettingFragment;
import com.bm001.arena.na.app.jzj.page.home.workspace.WorkspaceFragment;
import com.bm001.arena.na.app.jzj.service.JZJRNRequestOpenPageIntercept;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.IUserInfoStandard;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.flyco.tablayout.CommonTabLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 主页面，切换页面的宿主页面
 */
public class MainActivity extends BasisTabSwitchModeHomeActivity {

    @Override
    protected boolean needCheckUpdate() {
        // Returns true unless there is a user service and a current user whose login account
        // matches the one below. A missing service or user still allows the update check.
        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if (userInfoService != null) {
            IUserInfoStandard userInfoNow = userInfoService.getUserInfo();
            if (userInfoNow != null) {
                //审核账户，不弹出升级弹出框
                if("12222222222".equals(userInfoNow.getLoginAccout()))
                    return false;
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置RN的定制功能
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null)
            rnService.addRNRequestOpenPageIntercept(new JZJRNRequestOpenPageIntercept());

        super.onCreate(savedInstanceState);

        initData();
    }

    @Override
    protected void setContentViewByInit() {
        setContentView(R.layout.activity_jzj_main);
        // Assigns the base-class fields for the view pager and the tab bar from this layout.
        mVpPageContainer = findViewById(R.id.vp_page_container);
        mStlNav = findViewById(R.id.tl_nav);
    }

    private void initData() {
        APPConfigManage.getInstance().init();

        //初始化阿姨新增编辑数据
        if (AuntEditFormDataConfigHelper.mAuntFormCommonOptionType == null)
            AuntEditFormDataConfigHelper.readAuntEditConfigData(true);
    }

    @Override
    protected int[] getIconUnselectIds() {
        // This array, getIconSelectIds, getTitles and getFragments line up by index: 0 home, 1
        // workspace, 2 rights, 3 mine.
        return new int[]{
                R.drawable.home_normal,
                R.drawable.workspace_normal,
                R.drawable.rights_normal,
                R.drawable.me_normal
        };
    }

    @Override
    protected int[] getIconSelectIds() {
        return new int[]{
                R.drawable.home_select,
                R.drawable.workspace_select,
                R.drawable.rights_select,
                R.drawable.me_select,
        };
    }

    @Override
    protected String[] getTitles() {
        return new String[]{
                "首页",
                "工作台",
                "权益",
                "我的"
        };
    }

    @Override
    protected Collection<? extends Fragment> getFragments() {
        // The order must match the icon and title arrays. The rights fragment at index 2 is still
        // added, even though switchPage returns false for that index.
        List<Fragment> fragmentList = new ArrayList<>(4);
        fragmentList.add(new FirstPageFragment());
        fragmentList.add(new WorkspaceFragment());
        fragmentList.add(new RightsFragment());
        fragmentList.add(new SettingFragment());
        return fragmentList;
    }

    @Override
    protected void onPageTabSelect(int position) {

    }

    @Override
    protected boolean switchPage(int position) {
        //当前点击位置从0开始
        if (position == 2) {
            //打开会员中心RN页面
            RNService.open("rn://PurchasedMemberCenter", "会员中心");
            return false;
        }
        return true;
    }

    @Override
    public BaseHolder getPageHolder(String enumPageName) {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //RN中如果 增加了新的服务项目，则需要重新获取，之前缓存
        if(BusDataOperationHandler.getInstance().existDataModifgFlag("ViewService", "AddServiceItem")){
            AuntEditFormDataConfigHelper.resetJobCategory();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void switchPageByRoute(String pageRoute) {
        // Any route not listed below goes to tab 0, the same as home. The rights route opens the
        // RN page instead of selecting tab 2.
        switch (pageRoute){
            case "home":
            default:
                gotoTabPage(0);
                break;
            case "worksapce":
                gotoTabPage(1);
                break;
            case "rights":
                //打开会员中心RN页面
                RNService.open("rn://PurchasedMemberCenter", "权益");
                break;
            case "mine":
                gotoTabPage(3);
                break;
        }
    }
}
