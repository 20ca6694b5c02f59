/*
 * Draws the home page head: a banner image sized to the screen, and the shop name. When its views
 * are set up, it asks the user info service for the main shop and requests partner shop info. The
 * name in that reply fills the shop name text, falling back to the locally known shop. refreshView
 * reads data.banner, so it needs data set first; the banner and the shop name come from separate
 * requests and may arrive in either order.
 */
package com.bm001.arena.na.app.jzj.page.home.first;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.na.app.base.bean.user.MainShop;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.bean.HomeFirstPageData;
import com.bm001.arena.na.app.jzj.http.api.IJZJBizService;
import com.bm001.arena.na.app.jzj.service.UserInfoServiceProxyImpl;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.util.UIUtils;
import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FirstPageHeadHolder extends BaseHolder<HomeFirstPageData> {
    private RelativeLayout mLlHeadRoot;
    private ImageView mIvHeadBg;
    private TextView mTvShopName;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_home_first_page_head;
    }

    @Override
    protected void initViewConfig() {
        mLlHeadRoot=$(R.id.ll_head_root);
        mIvHeadBg=$(R.id.iv_head_bg);
        mTvShopName=$(R.id.tv_shop_name);

        // 获取用户主店铺信息
        UserInfoServiceProxyImpl instance = UserInfoServiceProxyImpl.getInstance();
        // getInstance may return null, and the main shop lookup is then skipped. The callback is
        // empty, so nothing here reacts when the lookup finishes.
        if (instance != null) {
            instance.getUserMainShop(true, new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        // 查询商家信息
        queryPartnerShopInfo();
    }

    @Override
    public void refreshView() {
        // head 的高度，256:375
        ViewGroup.LayoutParams layoutParams = mLlHeadRoot.getLayoutParams();
        layoutParams.width = UIUtils.getScreenWidth();
        // Integer math keeps the 256:375 ratio: a screen 1080 px wide gives 1080 * 256 / 375 = 737
        // px of height.
        layoutParams.height = layoutParams.width * 256 / 375;
        mLlHeadRoot.setLayoutParams(layoutParams);

        Glide.with(UIUtils.getContext()).load(data.banner).into(mIvHeadBg);
    }

    /**
     * The network work runs on the io scheduler and the result is delivered on the main thread,
     * where the text view can be changed. A failure while building the request is swallowed.
     */
    private void queryPartnerShopInfo(){
        try {
            RetrofitServiceManager.getInstance().create(IJZJBizService.class)
                    .queryPartnerShopInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse response) {
                            // An empty reply leaves the shop name text as it was.
                            if (response == null || response.data == null) {
                                return;
                            }
                            // 没数据用本地数据兜底
                            try{
                                // The local shop name is the fallback while it is known;
                                // before that an empty name is the default.
                                MainShop shop = UserInfoServiceProxyImpl.getShopInfo();
                                mTvShopName.setText((String) response.getParamValue("name", shop != null ? shop.name : ""));
                            }catch (Exception ignored){
                            }
                        }
                    });
        }catch (Exception ignored){}
    }
}
