/*
 * Renders the quick-entry row at the head of the workspace list: an advertising block and an
 * account-balance button. The workspace holder calls setAccountBalancePermission after building
 * its menus. That call sets the button's visibility and click target on the main thread, then
 * fetches the platform balance to fill in the amount. refreshView reloads the advertisement for
 * the workspace location.
 */
package com.bm001.arena.na.app.jzj.page.home.workspace;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.na.app.base.page.common.bean.BusinessAllianceInfo;
import com.bm001.arena.na.app.base.page.common.bean.ContractInfo;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.http.api.IHomeWorkspaceApiService;
import com.bm001.arena.na.app.jzj.page.home.workspace.adv.PartnerAdvertisingHolder;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.IUserInfoStandard;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.string.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class WorkspaceQuickEntryHolder extends BaseViewHolder<List<ContractInfo>> {

	private BusinessAllianceInfo mBusinessAllianceInfo;
	private View mLlBusinessAlliance;
	private LinearLayout mLlBalanceEnterBtn;
	/**
	 * Read at click time, so the most recent permission decides whether the account page opens.
	 */
	private boolean mAccountBalance;
	private PartnerAdvertisingHolder mAdvertisingHolder;

	@Override
	protected int getViewLayout() {
		return R.layout.holder_workspace_quick_entry;
	}

	@Override
	protected void initViewConfig() {
		LinearLayout llItemContainer = findViewById(R.id.ll_item_container);

		mLlBalanceEnterBtn = $(R.id.ll_balance_enter_btn);

		LinearLayout llAdvContainer = $(R.id.ll_adv_container);
		mAdvertisingHolder = new PartnerAdvertisingHolder();
		// The ad holder's root view is added once here; later refreshes reuse it.
		llAdvContainer.addView(mAdvertisingHolder.getRootView());
	}

	@Override
	public void refreshView() {
		if(mAdvertisingHolder != null){
			// Reloads the workspace-location advertisement on each refresh, passing null as its
			// second argument.
			mAdvertisingHolder.refreshData(PartnerAdvertisingHolder.LOCATION_WORKSPACE, null);
		}

		UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
		if(userService != null){
			IUserInfoStandard userInfo = userService.getUserInfo();
			if(userInfo != null){
				"10000000000".equals(userInfo.getLoginAccout());
			}
		}
	}

	public void setAccountBalancePermission(boolean accountBalance) {
		mAccountBalance = accountBalance;
		// The view changes are posted to the main thread whatever thread calls this method.
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				mLlBalanceEnterBtn.setVisibility(accountBalance ? View.VISIBLE : View.GONE);
				// Each call replaces the previous listener, so only one is ever attached.
				mLlBalanceEnterBtn.setOnClickListener(view -> {
					if(mAccountBalance){
						RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
						if (rnService != null) {
							rnService.requestOpenPage("ExtractingMoneyAccount", "账户");
						}
					}
				});

				// The balance is fetched again every time the permission is set.
				queryPlatformBalance();
			}
		});
	}

	private void queryPlatformBalance(){
		try {
			RetrofitServiceManager.getInstance().create(IHomeWorkspaceApiService.class).queryPlatformBalance()
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
					new NetDefaultObserver<NetBaseResponse>() {
						@Override
						public void onSuccess(NetBaseResponse netBaseResponse) {
							if (netBaseResponse != null && netBaseResponse.data != null && netBaseResponse.data instanceof Map) {
								try {
									Map<String, Object> data = (Map<String, Object>) netBaseResponse.data;
									// The balance comes in hundredths: 12345 becomes 123.45 and is
									// shown formatted with "元". A truncated value of 0 returns
									// early and leaves the old text. A missing key or a non-Double
									// value throws, is caught, and also leaves the text unchanged.
									int balance =   ((Double) data.get("balance")).intValue();
									if(balance == 0){
										return;
									}
									float yuan = balance / 100.0f;
									String balanceText = StringUtil.formatMoney(yuan);
									// The view is looked up only when a non-zero balance arrives.
									TextView  tvBalance = $(R.id.tv_balance);
									tvBalance.setText(balanceText + "元");
								} catch (Exception e) {
								}
							}
						}

					});
		}catch (Exception e){
		}
	}
}
