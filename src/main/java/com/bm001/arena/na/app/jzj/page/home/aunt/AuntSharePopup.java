/*
 * Shows a bottom sheet of share buttons for one domestic-worker record and turns a tapped button
 * into a share or a copied résumé. When the popup is created it may fetch the worker's full detail
 * if the name is missing. It then fills a horizontal list with five buttons, each holder getting
 * this popup as its IShareCallback, and asks the server for a share record id. share() builds a
 * title and summary from the worker's name, age, experience and job intentions. It then hands a
 * link card to the UMeng share handler for WeChat, Moments or WeCom, or requests a short URL and
 * copies or texts a plain résumé. The worker info in mAuntInfo is the state that every text
 * builder reads, and the detail fetch can replace it after creation.
 */
package com.bm001.arena.na.app.jzj.page.home.aunt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.na.app.base.bean.user.MainShop;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.DataObject;
import com.bm001.arena.na.app.base.page.common.bean.ShareBtnData;
import com.bm001.arena.na.app.base.page.common.h5.H5RouteHelper;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.http.api.IAuntApiService;
import com.bm001.arena.na.app.jzj.service.UserInfoServiceProxyImpl;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareHandler;
import com.bm001.arena.support.choose.share.ShareContentData;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.FileUtil;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.lxj.xpopup.core.BottomPopupView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 分享家政员弹层
 */
public class AuntSharePopup extends BottomPopupView implements IShareCallback, View.OnClickListener {

    public static final int SHARE_TYPE_SNAPSHOT = 2;

    /**
     * When true, getAuntName keeps only the first character of the worker's name before adding the
     * call name.
     */
    private boolean mIsShowAuntFirstName;

    /**
     * Created on the first share() call, bound to whichever activity is in the foreground at that
     * moment, and then reused for later shares from this popup.
     */
    private UMShareHandler mUmShareHandler;

    /**
     * The worker being shared; initView replaces the whole object with the detail response when
     * the record passed in has no name.
     */
    private AuntInfo mAuntInfo;

    private RecyclerViewAdapter mShareUrlListAdapter;

    private int mShareType;

    /**
     * 微信
     */
    private final int SHARE_TYPE_WECHAT = 1;

    /**
     * 朋友圈
     */
    private final int SHARE_TYPE_WXCIRCLE = 2;

    /**
     * 微信好友-卡片
     */
    private final int SHARE_TYPE_WECHAT_CARD = 3;

    /**
     * 朋友圈-卡片
     */
    private final int SHARE_TYPE_WXCIRCLE_CARD = 4;

    /**
     * 复制链接
     */
    private final int SHARE_TYPE_COPY_LINK = 5;

    /**
     * 短信
     */
    private final int SHARE_TYPE_MSM = 6;

    /**
     * 微信小程序
     */
    private final int SHARE_MINI_PROGRAM_WECHAT = 7;

    /**
     * 企业微信链接
     */
    private final int SHARE_WXWORK_URL = 8;

    /**
     * 企业微信卡片
     */
    private final int SHARE_WXWORK_CARD = 9;


    /**
     * 下载图片
     */
    private final int DOWNLOAD_IMAGE = 10;

    private String mHeadBgImage;
    private String mContentMappingId;
    private String mThemeColor;
    /**
     * Record id returned by createAuntShareRecord; it stays null until a response with data
     * arrives.
     */
    private String mShareRecordId;

    private FrameLayout mFlWebContainer;
    private FrameLayout mFlSimpleContainer;
    private boolean mSimpleCardFlag;



    public AuntSharePopup(@NonNull Context context) {
        super(context);
    }

    /**
     * auntInfo must be non-null, because initView reads its identity field directly when the popup
     * is created.
     */
    public AuntSharePopup(@NonNull Context context, AuntInfo auntInfo, int shareType) {
        super(context);
        this.mAuntInfo = auntInfo;
        this.mShareType = shareType;

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share_aunt;
    }

    /**
     * Caps the sheet at the full screen width.
     */
    @Override
    protected int getMaxWidth() {
        return UIUtils.getScreenWidth();
    }

    @Override
    protected void onCreate() {
        // createAuntShareRecord sends the id from the record passed to the constructor, because
        // initView's detail request replaces mAuntInfo only later, in its callback.
        super.onCreate();
        initView();
        initShareItemList();
        createAuntShareRecord();
    }

    /**
     * When the record has no name, this requests the full detail by id behind a progress dialog
     * and swaps mAuntInfo for the response. The dialog closes on success and on failure; a failure
     * only shows a toast and keeps the partial record. Until the reply arrives, share() builds its
     * text from the partial record, where getAuntName yields just the call name.
     */
    private void initView() {
        //identity 中 name 为空时，调接口获取家政员详情
        if (mAuntInfo.identity == null || TextUtils.isEmpty(mAuntInfo.identity.name)) {
            HashMap<String, Object> paramsMap = new HashMap<>(2);
            paramsMap.put("id", mAuntInfo.id);
            paramsMap.put("waterState", 0);
            MessageManager.showProgressDialog("加载中...");
            BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/queryAuntDetail", paramsMap, AuntInfo.class, new BizNetworkHelp.HttpCallBack<AuntInfo>() {
                @Override
                public void onSuccess(SimpleResponseData<AuntInfo> response) {
                    MessageManager.closeProgressDialog();
                    if (response != null && response.data != null) {
                        mAuntInfo = response.data;
                        UIUtils.runInMainThread(() -> {

                        });
                    }
                }

                @Override
                public void onFailure() {
                    MessageManager.closeProgressDialog();
                    UIUtils.showToastShort("查询家政员信息失败，请重试");
                }
            });
        }
    }


    private void initShareItemList() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        RecyclerView shareUrlListView = findViewById(R.id.rv_share_url_list);
        // The buttons sit in one horizontally scrolling row.
        shareUrlListView.setLayoutManager(new LinearLayoutManager(ArenaBaseActivity.getForegroundActivity(), RecyclerView.HORIZONTAL, false));
        mShareUrlListAdapter = new RecyclerViewAdapter(new ArrayList(), false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Each holder gets this popup as its IShareCallback; share() is the one method of
                // that interface.
                BaseViewHolder<ShareBtnData> holder = new ShareBtnHolder(parent, AuntSharePopup.this);
                holder.setListViewHolder(null);
                return holder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHolder) {
                return null;
            }

        };
        configShareData(true, true, mShareUrlListAdapter);
        shareUrlListView.setAdapter(mShareUrlListAdapter);
    }

    /**
     * Appends the worker id directly to the configured auntPreview H5 route with no separator, so
     * the route must already end with whatever should come right before the id.
     */
    private String getAuntCardHTMLUrl() {
        String h5Route = H5RouteHelper.getInstance().getH5Route("auntPreview");
        return h5Route + mAuntInfo.id;
    }

    /**
     * Builds five buttons in display order: WeChat link, Moments link, WeCom link, copy résumé
     * link, and SMS. The third constructor argument is the type constant that share() switches on.
     * The SMS button is built with the shorter constructor and gets no theme color.
     */
    private void configShareData(boolean showAll, boolean canCopy, RecyclerViewAdapter listAdapter) {
        List<ShareBtnData> urlList = new ArrayList<>(canCopy ? 6 : 4);
        int color = ConfigConstant.getInstance().mMainThemeColorValue;
        UIUtils.getColor(com.bm001.arena.support.choose.R.color.share_desc_bg);

        urlList.add(new ShareBtnData(R.drawable.wechat, "微信\n", SHARE_TYPE_WECHAT, "链接", false, color));
        urlList.add(new ShareBtnData(R.drawable.wxcircle, "微信朋友圈\n", SHARE_TYPE_WXCIRCLE, "链接", false, color));
        urlList.add(new ShareBtnData(R.drawable.share_wxwork, "企业微信\n", SHARE_WXWORK_URL, "链接", true, color));
        urlList.add(new ShareBtnData(R.drawable.copy_link, "复制简历\n链接", SHARE_TYPE_COPY_LINK, "链接", false, color));
        urlList.add(new ShareBtnData(R.drawable.msm_icon, "短信\n", SHARE_TYPE_MSM, null, false));
        listAdapter.updateData(urlList);
    }


    @Override
    public void share(ShareBtnData shareBtn) {
        if (mAuntInfo == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (mUmShareHandler == null) {
            mUmShareHandler = new UMShareHandler(ArenaBaseActivity.getForegroundActivity(), true);
        }
        ShareInfo shareInfo = new ShareInfo();

        //设置标题
        sb.append("[").append(getAuntName()).append("]");
        //岗位意向
        if (mAuntInfo.jobIntensionsList != null && mAuntInfo.jobIntensionsList.size() != 0) {
            for (int i = 0; i < mAuntInfo.jobIntensionsList.size(); i++) {
                sb.append(mAuntInfo.jobIntensionsList.get(i));
                if (i < mAuntInfo.jobIntensionsList.size() - 1) {
                    sb.append("|");
                }
            }
        }
        // Example: name 李梅 with intentions [保姆, 育儿嫂] gives "[李梅" + call name + "]保姆|育儿嫂". With no
        // intentions, the title is only the bracketed name.
        String title = sb.toString();


        //设置内容
        sb.setLength(0);
        //姓名
        sb.append(getAuntName());
        //年龄
        sb.append(",");
        // The commas before age and before experience are added whether or not those parts exist.
        // So an empty or "0" age, workingLife 8 and no intentions give name + ",,有8年".
        if (mAuntInfo.identity != null && !TextUtils.isEmpty(mAuntInfo.identity.age) && !"0".equals(mAuntInfo.identity.age)) {
            sb.append("今年").append(mAuntInfo.identity.age).append("岁");
        }
        //经验
        sb.append(",");
        // 工作经验 is appended only when intentions exist. For example, age 45, workingLife 8 and
        // intentions [保姆] give name + ",今年45岁,有8年的保姆工作经验".
        if (mAuntInfo.skills != null && !TextUtils.isEmpty(mAuntInfo.skills.workingLife)) {
            sb.append("有").append(mAuntInfo.skills.workingLife).append("年");
            //岗位意向
            if (mAuntInfo.jobIntensionsList != null && mAuntInfo.jobIntensionsList.size() != 0) {
                sb.append("的");
                for (int i = 0; i < mAuntInfo.jobIntensionsList.size(); i++) {
                    sb.append(mAuntInfo.jobIntensionsList.get(i));
                    if (i < mAuntInfo.jobIntensionsList.size() - 1) {
                        sb.append(",");
                    }
                }
                sb.append("工作经验");
            }
        }
        String content = sb.toString();

        sb.setLength(0);

        // The worker's avatar serves as the thumbnail image of the link card.
        String thumb = AuntListItemHolder.getAuntAvatar(mAuntInfo);
        String targetUrl = getAuntCardHTMLUrl();


        switch (shareBtn.type) {
            case SHARE_TYPE_WECHAT://微信 好友
            case SHARE_TYPE_WXCIRCLE://朋友圈
            case SHARE_WXWORK_URL://企业微信
                shareInfo.setTitle(title);
                shareInfo.setContent(content);
                shareInfo.setImage(thumb);
                shareInfo.setUrl(targetUrl);
                break;
            case SHARE_TYPE_COPY_LINK://复制链接
                // The copied text carries the short URL in place of the long card URL.
                H5RouteHelper.getInstance().createShortUrl(getAuntCardHTMLUrl(), shortUrl -> {
                    String copyText = getMSMText(shortUrl);
                    UIUtils.copy(copyText, UserInfoServiceProxyImpl.getAuntCallName() + "信息已复制，输入框长按粘贴");
                });

                dismiss();
                return;
            case SHARE_TYPE_MSM://短信
                // Same short-URL step as copy-link, then sendMSMAction copies the text and opens
                // an SMS composer addressed to the worker's phone.
                H5RouteHelper.getInstance().createShortUrl(getAuntCardHTMLUrl(), shortUrl -> {
                    String msmContent = getMSMText(shortUrl);
                    sendMSMAction(msmContent);
                });
                dismiss();
                return;
            // Types not handled above, such as the card variants, only close the popup and share
            // nothing.
            default:
                dismiss();
                return;
        }

        // Moments also gets the multi-line résumé copied to the clipboard, and a toast tells the
        // user to long-press and paste it into the input box.
        if (shareBtn.type == SHARE_TYPE_WXCIRCLE) {
            getShareText(shareBtn);
        }

        String platformName = getPlatform(shareBtn);
        mUmShareHandler.sharedURL(platformName, shareInfo, false);
        dismiss();
    }

    /**
     * 获取分享平台名
     */
    private String getPlatform(ShareBtnData shareBtn) {
        // The card and link variants of one app map to the same UMeng platform name. Unmapped
        // types give an empty string, which share() never passes on, because only the three link
        // types reach its getPlatform call.
        if (shareBtn.type == SHARE_TYPE_WECHAT || shareBtn.type == SHARE_TYPE_WECHAT_CARD) {
            return SHARE_MEDIA.WEIXIN.name();
        } else if (shareBtn.type == SHARE_TYPE_WXCIRCLE || shareBtn.type == SHARE_TYPE_WXCIRCLE_CARD) {
            return SHARE_MEDIA.WEIXIN_CIRCLE.name();
        } else if (shareBtn.type == SHARE_WXWORK_URL || shareBtn.type == SHARE_WXWORK_CARD) {
            return SHARE_MEDIA.WXWORK.name();
        }
        return "";
    }

    /**
     * 分享小程序
     */
    private void shareMiniProgramToWX(String title, String content, String thumb) {
        MainShop shopInfo = UserInfoServiceProxyImpl.getShopInfo();

        String webBaseUrl = H5RouteHelper.getInstance().getH5Route("auntPreview");
        webBaseUrl += mAuntInfo.id;
        String authorUrl = webBaseUrl+
                "auntId=" + mAuntInfo.id +
                "&source=h5" +
                "&shareUid=" + UserInfoServiceProxyImpl.getUserId() +
                "&mappingId=" + mContentMappingId +
                "&companyId=" + ConfigConstant.getInstance().mCompanyId +
                "&shopCode=" + (shopInfo != null ? shopInfo.getShopCode() : "") +
                "&color=" + mThemeColor +
                "&shareRecordId=" + mShareRecordId;

        String nameSpace = "MINI_PROGRAM_USER_NAME";

        //小程序卡片分享数据
        ShareContentData shareContentData = new ShareContentData();
        shareContentData.platform = "WEIXIN";
        shareContentData.shareType = BasisConfigConstant.ShareType.SP;

        shareContentData.url = webBaseUrl;
        shareContentData.title = content;
        shareContentData.content = content;
        shareContentData.image = thumb;
        try {
            String url = "/pages/outward/outward?url=" + URLEncoder.encode(authorUrl, "UTF-8");
            shareContentData.path = url;
        } catch (Exception e) {
        }
        shareContentData.userName = nameSpace;
        shareContentData.miniprogramType = BasisConfigConstant.isTestEnv() ? 2 : 0;

        //小程序h5 分享数据
        ShareContentData spSkipData = new ShareContentData();
        shareContentData.spSkipParam = spSkipData;
        spSkipData.platform = "WEIXIN";
        spSkipData.title = title;
        spSkipData.content = content;
        spSkipData.image = thumb;

        try {
            String url = String.format("https://oss.example/static/ka/share.html?type=%s&param=%s&pageUrl=%s", 7, URLEncoder.encode("url=" + authorUrl, "UTF-8"), "pages/outward/outward");
            spSkipData.url = url;
        } catch (Exception e) {
        }

        //默认包名才支持小程序分享
        boolean hasMiniConfig = UIUtils.getContext().getPackageName().equals(ConfigConstant.getInstance().mDefaultPackageName);

        if (hasMiniConfig) {
            mUmShareHandler.sharedSp(shareContentData.url, shareContentData.title, shareContentData.content, shareContentData.image, shareContentData.path, shareContentData.userName, shareContentData.miniprogramType);
        } else if (shareContentData.spSkipParam != null) {
            doShareH5(shareContentData.spSkipParam, shareContentData.spSkipParam.platform);
        }

    }

    /**
     * 获取家政员称呼名字
     */
    private String getAuntName() {
        // Returns the name, or only its first character when the flag is set, followed by the
        // app's call name for workers. For example, 李梅 with the flag set gives 李 + call name. With
        // no name, the result is the call name alone.
        String auntName = "";
        if (mAuntInfo != null && mAuntInfo.identity != null && !TextUtils.isEmpty(mAuntInfo.identity.name)) {
            auntName = mIsShowAuntFirstName ? mAuntInfo.identity.name.substring(0, 1) : mAuntInfo.identity.name;
        }
        return auntName + UserInfoServiceProxyImpl.getAuntCallName();
    }

    private void doShareH5(ShareContentData shareContentData, String platform) {
        UMShareHandler umShareHandler = new UMShareHandler(ArenaBaseActivity.getForegroundActivity());
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(shareContentData.title);
        shareInfo.setContent(shareContentData.content);
        shareInfo.setImage(shareContentData.image);
        shareInfo.setUrl(shareContentData.url);
        umShareHandler.sharedURL(platform, shareInfo, false);
    }


    private void sendMSMAction(String msmContent) {
        // The text is copied before launching, so it is on the clipboard even if no app handles
        // smsto: and startActivity throws; that exception is swallowed without a message. sms_body
        // prefills the message in apps that read that extra.
        UIUtils.copy(msmContent, UserInfoServiceProxyImpl.getAuntCallName() + "信息已复制，输入框长按粘贴");
        Uri smsToUri = Uri.parse("smsto:" + mAuntInfo.phone);
        //创建短信intent
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        // 短信的内容.
        intent.putExtra("sms_body", msmContent);
        try {
            ArenaBaseActivity.getForegroundActivity().startActivity(intent);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Returns "" when there is no worker. Unlike share()'s summary, a comma is added only before
     * parts that exist, and 工作经验 follows the years even without intentions. The self-introduction
     * is cut to its first 30 characters. Example: name 李梅, age 45, workingLife 8, no intentions,
     * province 四川, no introduction and URL U give 李梅 + call name +
     * ",今年45岁,有8年工作经验,籍贯四川。这是电子简历，点击查看吧：链接U".
     */
    private String getMSMText(String url) {
        if (mAuntInfo == null) {
            return "";
        }
        //组装短信
        StringBuilder sb = new StringBuilder();
        //姓名
        sb.append(getAuntName());
        //年龄
        if (mAuntInfo.identity != null && !TextUtils.isEmpty(mAuntInfo.identity.age) && !"0".equals(mAuntInfo.identity.age)) {
            sb.append(",今年").append(mAuntInfo.identity.age).append("岁");
        }
        //经验
        if (mAuntInfo.skills != null && !TextUtils.isEmpty(mAuntInfo.skills.workingLife)) {
            sb.append(",有").append(mAuntInfo.skills.workingLife).append("年");
            //岗位意向
            if (mAuntInfo.jobIntensionsList != null && mAuntInfo.jobIntensionsList.size() != 0) {
                sb.append("的");
                for (int i = 0; i < mAuntInfo.jobIntensionsList.size(); i++) {
                    sb.append(mAuntInfo.jobIntensionsList.get(i));
                    if (i < mAuntInfo.jobIntensionsList.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            sb.append("工作经验");
        }
        //籍贯
        if (mAuntInfo.identity != null && !TextUtils.isEmpty(mAuntInfo.identity.nativePlaceProvince)) {
            sb.append(",籍贯");
            sb.append(mAuntInfo.identity.nativePlaceProvince);
        }

        //自我介绍
        if (mAuntInfo.description != null && !TextUtils.isEmpty(mAuntInfo.description.description)) {
            if (mAuntInfo.description.description.length() > 30) {
                sb.append(",").append(mAuntInfo.description.description.substring(0, 30));
            } else {
                sb.append(",").append(mAuntInfo.description.description);
            }
        }
        sb.append("。这是电子简历，点击查看吧：链接").append(url);
        return sb.toString();

    }


    /**
     * Builds a labelled résumé, one fact per line, and copies it to the clipboard; it returns
     * nothing. Composite skills, certificates and the newborn count sit inside the workingLife
     * check, so they appear only when working years are known. Example: name 李梅, province 四川, age
     * 45, workingLife 8 and composite [烹饪] give the lines 姓名：李梅+call name, 籍贯：四川, 年龄：45岁, 有8年工作经验,
     * 掌握烹饪 and 客户好评不错哟。
     */
    private void getShareText(ShareBtnData shareBtn) {
        if (mAuntInfo == null) {
            return;
        }
        //组装内容
        StringBuilder sb = new StringBuilder();
        //姓名
        sb.setLength(0);
        sb.append("姓名：").append(getAuntName()).append("\n");
        //年龄 籍贯
        if (mAuntInfo.identity != null) {
            if (!TextUtils.isEmpty(mAuntInfo.identity.nativePlaceProvince)) {
                sb.append("籍贯：").append(mAuntInfo.identity.nativePlaceProvince).append("\n");
            }
            if (!TextUtils.isEmpty(mAuntInfo.identity.age) && !"0".equals(mAuntInfo.identity.age)) {
                sb.append("年龄：").append(mAuntInfo.identity.age).append("岁").append("\n");
            }
        }

        //经验
        if (mAuntInfo.skills != null && !TextUtils.isEmpty(mAuntInfo.skills.workingLife)) {
            sb.append("有").append(mAuntInfo.skills.workingLife).append("年");
            //岗位意向
            if (mAuntInfo.jobIntensionsList != null && mAuntInfo.jobIntensionsList.size() != 0) {
                sb.append("的");
                for (int i = 0; i < mAuntInfo.jobIntensionsList.size(); i++) {
                    sb.append(mAuntInfo.jobIntensionsList.get(i));
                    if (i < mAuntInfo.jobIntensionsList.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            sb.append("工作经验").append("\n");
            if (mAuntInfo.skills.composite != null && mAuntInfo.skills.composite.size() != 0) {
                sb.append("掌握");
                for (int i = 0; i < mAuntInfo.skills.composite.size(); i++) {
                    sb.append(mAuntInfo.skills.composite.get(i));
                    if (i < mAuntInfo.skills.composite.size() - 1) {
                        sb.append(",");
                    }
                }
                sb.append("\n");
            }

            if (mAuntInfo.skills.auntCert != null && mAuntInfo.skills.auntCert.size() != 0) {
                sb.append("有");
                for (int i = 0; i < mAuntInfo.skills.auntCert.size(); i++) {
                    sb.append(mAuntInfo.skills.auntCert.get(i));
                    if (i < mAuntInfo.skills.auntCert.size() - 1) {
                        sb.append(",");
                    }
                }
                sb.append("\n");
            }


            if (!TextUtils.isEmpty(mAuntInfo.skills.sittingMonthNum)) {
                sb.append("带过").append(mAuntInfo.skills.sittingMonthNum).append("个新生儿").append("\n");
            }
        }

        //自我介绍
        if (mAuntInfo.description != null && !TextUtils.isEmpty(mAuntInfo.description.description)) {
            sb.append("自我介绍：").append(mAuntInfo.description.description).append("\n");
        }
        sb.append("客户好评不错哟。").append("\n");
        String copyText = sb.toString();
        UIUtils.copy(copyText, UserInfoServiceProxyImpl.getAuntCallName() + "信息已复制，输入框长按粘贴");
    }


    private interface IShotImageCallback {
        void callback(String bitmapPath);
    }

    private void shotImage(View layout, IShotImageCallback callback) {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Calendar cal = new GregorianCalendar();
                    SimpleDateFormat ymdhms = new SimpleDateFormat(
                            "yyyyMMddHHmmss", Locale.getDefault());
                    String nowTime = ymdhms.format(cal.getTime()) + ".jpg";

                    Bitmap bitmap = BasisToolFile.shotScrollView((ScrollView) layout);
                    String bitmapPath =
                            FileUtil.saveImageFile(UIUtils.getContext().getExternalCacheDir().getAbsolutePath(), bitmap, nowTime);

                    UIUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.callback(bitmapPath);
                            }
                        }
                    });
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text is registered with this listener, in initShareItemList.
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * Sends the worker id as a JSON body through Retrofit, running the call on the io scheduler.
     * Back on the main thread, it stores the returned record id in mShareRecordId. Exceptions
     * thrown while building the request are swallowed, leaving the id null.
     */
    private void createAuntShareRecord() {
        if (mAuntInfo == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("id", mAuntInfo.id);
            RequestBody body = RetrofitServiceManager.getInstance().getRequestBodyByJsonString(params.toJSONString());
            RetrofitServiceManager.getInstance().create(IAuntApiService.class)
                    .createAuntShareRecord(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<DataObject>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<DataObject> response) {
                            if (response != null && response.data != null) {
                                mShareRecordId = response.data.id;
                            }
                        }
                    });
        } catch (Exception er) {
        }


    }

}
