/*
 * Builds the workspace tab: a list of app groups, with a quick-entry row at its head, and a
 * sign-in reminder icon above it. doLoadMoreTask fetches tree data synchronously and keeps only
 * the children of nodes named "工作台". It passes them through configMenuData, which filters entries
 * for one account, sends disabled RN routes to an empty page and appends cached custom menu items
 * to matching groups. The list is only attached to the layout in lazy(), on page resume.
 * refreshAllData reloads everything, while refreshPage reloads only what the data-modified flags
 * name.
 */
package com.bm001.arena.na.app.jzj.page.home.workspace;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.DataCacheConfig;
import com.bm001.arena.basis.pullrefresh.LinerListHolder;
import com.bm001.arena.basis.pullrefresh.OtherViewItem;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.bean.WorkspaceCustomMenuConfig;
import com.bm001.arena.na.app.base.bean.home.HomeApp;
import com.bm001.arena.na.app.base.bean.home.HomeAppItem;
import com.bm001.arena.na.app.base.page.common.bean.WorkspaceStatisticsInfo;
import com.bm001.arena.na.app.base.page.lazy.ILazyItem;
import com.bm001.arena.na.app.base.page.lazy.LazyConfig;
import com.bm001.arena.na.app.base.page.lazy.LazyStage;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.developer.DeveloperManager;
import com.bm001.arena.na.app.jzj.http.api.IHomeWorkspaceApiService;
import com.bm001.arena.na.app.jzj.service.UserInfoServiceProxyImpl;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.rn.cache.RnVersionFunctionConfig;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNDataTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.IUserInfoStandard;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorkspaceHolderV2 extends BaseHolder implements View.OnClickListener, ILazyItem {

	/**
	 * Each row is one HomeApp group: tree holds the group header, and children holds its entries.
	 */
	public LinerListHolder<HomeApp> mListHolder;
	private TextView mTvShopName;
	/**
	 * Created inside getOtherItemList, so it stays null until the list builds its extra items;
	 * every caller checks for null.
	 */
	private WorkspaceQuickEntryHolder mWorkspaceQuickEntryHolder;

	private ImageView mIvSigninIcon;

	private boolean mQueryFlag;

	public WorkspaceStatisticsInfo mWorkspaceStatisticsInfo;
	private LinearLayout mLlHeadContainer;
	private LinearLayout mLlListContainer;
	/**
	 * Cache key "workspace"; loadCacheConfig may switch off mNeedReadCache on this shared object
	 * before returning it.
	 */
	private DataCacheConfig mWorkspaceCacheConfig = new DataCacheConfig("workspace", true, true, HomeApp.class);

	private List<RnVersionFunctionConfig> mRnVersionFunctionConfigs;
	private List<HomeApp> mWorkspaceCustomMenus;
	private List<WorkspaceCustomMenuConfig> mWorkspaceCustomMenuConfigs;

    @Override
    public void refreshView() {

    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_workspace;
    }

	@Override
    protected void initViewConfig() {

		$(R.id.ll_goto_signin).setOnClickListener(this);
		mIvSigninIcon = $(R.id.iv_signin_icon);

		mLlListContainer = $(R.id.ll_list_container);
		// Anonymous list holder: rows are WorkspaceAppHolderV2 items, pull-down is disabled, and
		// pages come from doLoadMoreTask.
		mListHolder = new LinerListHolder<HomeApp>() {
			@Override
			protected BaseViewHolder getListItemHolder(ViewGroup parent) {
				WorkspaceAppHolderV2 item = new WorkspaceAppHolderV2(parent);
				// Back-reference so each row can reach this holder.
				item.mWorkspaceHolderV2 = WorkspaceHolderV2.this;
				return item;
			}

			@Override
			protected boolean isEnableDownPull() {
				return false;
			}

			@Override
			protected List<OtherViewItem> getOtherItemList() {
				List<OtherViewItem> otherViewItems = new ArrayList<>(2);
				mWorkspaceQuickEntryHolder = new WorkspaceQuickEntryHolder();
				// The quick-entry holder is added as an extra item of the list rather than as an
				// ordinary row.
				OtherViewItem quickEntryItem = new OtherViewItem(0, 1, mWorkspaceQuickEntryHolder);
				otherViewItems.add(quickEntryItem);
				return otherViewItems;
			}

			@Override
			protected DataCacheConfig loadCacheConfig() {
				//先判断数据的版本，如果版本有变更，则不先显示缓存，等请求完接口再显示
				int currentAppVersion = AppUtils.getVersionCode(UIUtils.getContext());
				// The stored version defaults to 0 when absent. With a stored 41 and a current 42,
				// or a stored 0, the cache is skipped for this load and 42 is stored; a later
				// launch on the same version reads the cache.
				int cacheAppVersion = CacheApplication.getInstance().readSpCache("workspace_data_version", int.class, 0);
				if(cacheAppVersion == 0 || currentAppVersion != cacheAppVersion){
					mWorkspaceCacheConfig.mNeedReadCache = false;
					CacheApplication.getInstance().refreshSpCache("workspace_data_version",int.class, currentAppVersion, true);
				}
				return mWorkspaceCacheConfig;
			}

			@Override
			protected int getListBGColor() {
				return 0;
			}

			@Override
			protected int getSpacing() {
				return 0;
			}

			@Override
			protected List doLoadMoreTask(int loadPageNo) {
				List<HomeApp> homeApps = new ArrayList<>(1);
				JSONObject params = new JSONObject();
				SimpleResponseData responseData = null;
				try {
					responseData = BizNetworkHelp.getInstance().postHttp(
							BasisConfigConstant.SERVER_URL + "/league-business/b/brandpower/queryTreeData",
							params, HomeApp.class, true);
				} catch (Exception e) {
				}
				// Only top-level nodes named "工作台" contribute; each match appends its groups in
				// server order.
				if (responseData != null && responseData.dataList != null) {
					for (Object item : responseData.dataList) {
						HomeApp treeApp = (HomeApp) item;
						if ("工作台".equals(treeApp.tree.name)) {
							WorkspaceHolderV2.this.configMenuData(homeApps, treeApp.children);
						}
					}
				}
				// A developer build gets the developer tools as one more group.
				if (com.bm001.partner.BuildConfig.DEVELOPER_APK) {
					HomeApp developerGroup = new HomeApp();
					developerGroup.tree = new HomeAppItem();
					developerGroup.tree.name = "开发者工具";
					developerGroup.children = new ArrayList<>(4);
					DeveloperManager.getInstance().configMenu(developerGroup.children);
					homeApps.add(developerGroup);
				}
				// Every group is marked full, and only the final one, developer group included, is
				// flagged as the last group.
				for(HomeApp app : homeApps){
					app.isFull = true;
				}
				if(!homeApps.isEmpty()){
					HomeApp lastGroup = homeApps.get(homeApps.size() - 1);
					lastGroup.isLastGroup = true;
				}

				// Only the first page schedules this: 500 ms later it re-queries today's sign-in
				// and refreshes the quick-entry row.
				if(loadPageNo == 1){
					UIUtils.postDelayed(() -> {
						queryTodaySign();
						if(mWorkspaceQuickEntryHolder != null){
							mWorkspaceQuickEntryHolder.refreshView();
						}
					},500);
				}
				return homeApps;
			}

		};

		// Requests the user's main shop with an empty callback.
		loadShopInfo();

		HashMap<String,String> businessData = new HashMap<>(1);
		businessData.put("key","clue_demand_data");
		RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);

		// "newInstall" defaults to true, so the first run after install only clears it and returns
		// early.
		if(CacheApplication.getInstance().readFastKVCache("newInstall",boolean.class,true)){
			CacheApplication.getInstance().refreshFastKVCache("newInstall", boolean.class, false);
			return;
		}
		ConfigConstant.isJZJCustomShell();
	}

    /**
     * Appends the usable groups of data to homeApps in place, and also mutates the children and
     * paths of those groups.
     */
    private void configMenuData(List<HomeApp> homeApps, List<HomeApp> data) {
		RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
		if(rnService != null){
			// Re-read on each call; when the RN service is absent, the previous value is kept.
			mRnVersionFunctionConfigs = (List<RnVersionFunctionConfig>) rnService.getData(RNDataTypeEnum.RN_VERSION_FUNCTION_CONFIG);
		}

		UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
		if (userService != null) {
			IUserInfoStandard userInfo = userService.getUserInfo();
			// For this one login account, three RN routes are removed from every group. The
			// iterator's remove is needed because the list is changed while it is walked.
			if (userInfo != null && "12222222222".equals(userInfo.getLoginAccout()) && data != null) {
				for (HomeApp homeApp : data) {
					if (homeApp.children == null) {
						continue;
					}
					Iterator<HomeApp> iterator = homeApp.children.iterator();
					while (iterator.hasNext()){
						HomeApp app = iterator.next();
						String path = app.tree.path;
						if(path.equals("rn://Certificate") || path.equals("rn://insurance") || path.equals("rn://queryCredit")){
							iterator.remove();
						}
					}
				}
			}
		}

		// Loaded from the DB cache only while the field is still null, so later calls reuse the
		// parsed list.
		this.loadWorkspaceCustomMenuConfigs();

		if(data != null && data.size() != 0){
			for (HomeApp app : data) {
				// Groups without children are dropped, so custom items can only be added to groups
				// the server returned entries for.
				if(app.children == null || app.children.size() == 0){
					continue;
				}
				homeApps.add(app);
				//根据API控制功能页面显示空白页面进行下架
				if(mRnVersionFunctionConfigs != null){
					for (HomeApp child : app.children) {

						for(RnVersionFunctionConfig functionConfig : mRnVersionFunctionConfigs){
							if(functionConfig.useFlag){
								continue;
							}
							for(String route : functionConfig.router){
								if(route.equals(child.tree.path) || ("rn://" + route).equals(child.tree.path)){
									child.tree.path = "rn://EmptyApp";
									break;
								}
							}
						}
					}
				}

				// Any exception while merging custom items is swallowed for this group, and its
				// server items stay in place.
				try {
					if(mWorkspaceCustomMenuConfigs == null ||  mWorkspaceCustomMenuConfigs.size() == 0){
						continue;
					}
					for (WorkspaceCustomMenuConfig config : mWorkspaceCustomMenuConfigs) {
						// A config with an empty appConfigName applies to every app; otherwise it
						// applies only when the name is "partner_main".
						if(!TextUtils.isEmpty(config.appConfigName)){
							if(!"partner_main".equals(config.appConfigName)){
								continue;
							}
						}

						// The match on group name is exact, and the config's items are appended
						// after the server's entries.
						if(app.tree.name.equals(config.groupName)){
							for (HomeAppItem menuItem : config.menuItems) {
								HomeApp customApp = new HomeApp();
								customApp.tree = menuItem;
								app.children.add(customApp);
							}
						}
					}

				}catch (Exception e){

				}
			}
		}

		//加上账户访问权限
		if(mWorkspaceQuickEntryHolder != null){
			// Always passes true, so each call shows the balance button and queries the balance
			// again.
			mWorkspaceQuickEntryHolder.setAccountBalancePermission(true);
		}
	}

	private void loadShopInfo() {
		UserInfoServiceProxyImpl userInfoService = UserInfoServiceProxyImpl.getInstance();
		if(userInfoService != null){
			userInfoService.getUserMainShop(true, new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	private void queryTodaySign(){
		try {
			// Runs on the io scheduler and delivers the result on the main thread; errors are
			// swallowed.
			RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class).queryTodaySign()
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
					new NetDefaultObserver<NetBaseResponse>() {
						@Override
						public void onSuccess(NetBaseResponse netBaseResponse) {
							if (netBaseResponse != null && netBaseResponse.data != null && netBaseResponse.data instanceof Map) {
								int todaySignCount = 0;
								try {
									Map<String, Object> data = (Map<String, Object>) netBaseResponse.data;
									if (data.containsKey("todaySignCount")) {
										// The value is cast to Double; a missing key, another type
										// or a failed cast leaves the count at 0.
										todaySignCount = ((Double) data.get("todaySignCount")).intValue();
									}
								} catch (Exception e) {
								}
								// A count of 2 hides the icon but keeps its space (INVISIBLE); a
								// count of 0 shows it.
								mIvSigninIcon.setVisibility(todaySignCount > 0 ? View.INVISIBLE : View.VISIBLE);
							}
						}

					});
		}catch (Exception e){
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ll_goto_signin) {
			RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
			if (rnService != null) {
				// Opens the sign-in center RN page.
				rnService.requestOpenPage("signInCenter", "签到中心");
			}
		}
	}

	public void refreshAllData() {
		//顶部数据
		this.loadShopInfo();
		this.queryTodaySign();

		if (mListHolder != null) {
			mListHolder.autoRefreshList(false, false);
		}
		if (mWorkspaceQuickEntryHolder != null) {
			mWorkspaceQuickEntryHolder.refreshView();
		}
	}

	public void refreshPage() {
		UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
		// Nothing is refreshed without a login token.
		if (userService == null || TextUtils.isEmpty(userService.getToken())) {
			return;
		}

		// The sign-in flag takes precedence: when it is set, the list is not reloaded this time,
		// even if another flag is also set. The quick-entry row is refreshed in every case.
		if(BusDataOperationHandler.getInstance().existDataModifgFlag("signInCenter")){
			//刷新签到数据
			queryTodaySign();
		}else if(BusDataOperationHandler.getInstance().existDataModifgFlag(
				"microsite","BranchSchool","HQSchool","NetworkSchool","SignInManager","BranchSchool")){
			if (mListHolder != null) {
				mListHolder.autoRefreshList(false, false);
			}
		}

		if (mWorkspaceQuickEntryHolder != null) {
			mWorkspaceQuickEntryHolder.refreshView();
		}
	}

	@Override
	public LazyConfig isNeedLazy() {
		return new LazyConfig(LazyStage.PAGE_RESUME);
	}

	@Override
	public void lazy() {
		// The list's root view is first attached here, so until the page resumes the list is not
		// shown.
		mLlListContainer.addView(mListHolder.getRootView());
		queryTodaySign();
	}

	private void loadWorkspaceCustomMenuConfigs(){
		// A missing value or a parse failure leaves the field null, so the next call reads the
		// cache again.
		if(mWorkspaceCustomMenuConfigs == null){
			try {
				String configVal = CacheApplication.getInstance().loadSingleDBCache("workspaceCustomMenuConfig", String.class);
				if(!TextUtils.isEmpty(configVal)){
					mWorkspaceCustomMenuConfigs = JSON.parseArray(configVal, WorkspaceCustomMenuConfig.class);
				}
			}catch (Throwable e){
			}
		}
	}

	private void appendWorkspaceCustomMenus(List<HomeApp> data){
		if(mWorkspaceCustomMenus == null){
			try {
				String configVal = CacheApplication.getInstance().loadSingleDBCache("workspaceCustomMenu", String.class);
				if(!TextUtils.isEmpty(configVal)){
					mWorkspaceCustomMenus = JSON.parseArray(configVal, HomeApp.class);
					data.addAll(mWorkspaceCustomMenus);
				}
			}catch (Throwable e){
			}
		}
	}
}
