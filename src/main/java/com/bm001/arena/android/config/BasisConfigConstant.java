/*
 * Central app configuration, partly constants and partly mutable runtime state. Nested constant
 * groups hold the app's storage keys, broadcast actions, notification channels, share codes and
 * request codes. Static environment fields (production flag, server URLs, environment id) start at
 * production values and change only through switchEnv, which must run before code reads them
 * again. Instance fields hold per-app settings plus a network state whose changes are passed to
 * registered callbacks by setNet. Project helpers test or format the fixed project tag
 * "partner_main", so their results do not change at runtime.
 */
package com.bm001.arena.android.config;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.bm001.arena.android.config.net.NetType;
import com.bm001.arena.android.config.net.NetworkStatusCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 基础公共配置
 */
public abstract class BasisConfigConstant {

    /**
     * Integer share-content codes 1 to 4; each value is distinct so callers can switch on them.
     */
    public class ShareType {
        public static final int IMAGE = 1;
        public static final int TEXT = 2;
        public static final int SP = 3;
        public static final int WEB = 4;
    }

    /**
     * Share targets are plain strings, so callers compare them with equals rather than by identity
     * of enum values.
     */
    public class SharePlatform {
        public static final String WEIXIN = "WEIXIN";//微信好友
        public static final String WEIXIN_CIRCLE = "WEIXIN_CIRCLE";//微信朋友圈
        public static final String HTML = "HTML";//复制链接
        public static final String QRCODE = "QRCODE";//二维码
        public static final String MSM = "MSM";//短信分享
        public static final String SAVE = "SAVE";//保存二维码到本地
        public static final String NONE = "NONE";
    }

    public static final String ACTION_PAY_RESULT = "com.bm001.arena.wxpayResult";

    /**
     * Keys stored under FILE_NAME; SUBPACKAGE_MOUDULE_ROUTER_CONFIG has the same string value as
     * the DBKey entry of the same name, so the two stores use one key name.
     */
    public class SPKey {

        public static final String FILE_NAME = "share_data"; //文件名

        public static final String GUIDE_ONE = "GUIDE_ONE";
        public static final String USER_INFO = "USER_INFO";
        public static final String USER_UM_DEVICE_TOKEN = "USER_UM_DEVICE_TOKEN";
        public static final String MAIN_SHOP = "mainShop";

        //阿姨简历模板主题
        public static final String AUNT_RESUME_THEME = "aunt_resume_theme";
        public static final String EXIST_LOGIN_ACCOUNT = "exist_login_account";

        //新安装标志位
        public static final String NEW_INSTALL = "newInstall";
        // 离线推送消息
        public static final String OFF_LINE_PUSH_MESSAGE = "offLinePushMessage";
        public static final String PRIVACY_READ = "privacy_read_flag";

        public static final String APP_INNER_NOTIFI_ENABLE = "appInnerNotifiEnable";

        public static final String QUICK_APP = "quickApp";

        public static final String OPEN_RN_DEBUG_MODE = "openRnDebugMode";

        public static final String RN_UPDATE_LAST_VERSION = "rnUpdateLastVersion";

        public static final String REQUEST_OPEN_LOGINPAGE = "requestOpenLoginPage";

        public static final String RN_CACHE_KEYS = "rnCacheKeys";

        public static final String LELINK_ENABLE = "lelinkEnable";

        public static final String LELINK_LAST_DEVICES = "lelinkLastDevices";

        public static final String SCHEME_INFO = "schemeInfo";

        //记录app最后一次退到后台的时间
        public static final String MIAN_PAGE_ON_BACK_TIME = "mianPageOnBackTime";

        public static final String SUBPACKAGE_MOUDULE_ROUTER_CONFIG = "subpackageMouduleRouterConfig";

        public static final String RN_VERSION_FUNCTION = "rnVersionFunction";

        /**
         * 管理员自定义切换companyId
         */
        public static final String DEBUG_COMPANY_ID = "debugCompanyId";

        public static final String TEST_RN_KIT = "testRnKit";

        public static final String DOWNLOAD_RN_VERSION = "downloadRNVersion";

        public static final String DOWNLOAD_RN_SUBPACKAGE_VERSION = "downloadRNSubpackageVersion";

        public static final String CB_USE_ASSET_JS_BUNDLE = "useAssetJsBundle";

        public static final String CB_USE_SUBPACKAGE_RUNTIME = "useSubpackageRuntime";

        //通知跳转的路由配置信息
        public static final String MESSAGE_GOTO_ROUTE_CONFIG_DATA = "messageGotoRouteConfig";

        public static final String PGY_BUILD_UPDATED = "pgyBuildUpdated";

        public static final String LOGOUT_202_PAGE_FLAG = "logout202Code";

        /**
         * 记录crash次数
         */
        public static final String CRASH_KEY = "crash_key";

    }

    /**
     * Broadcast action plus the two names under which a receiver reads the message text and the
     * success flag from the intent.
     */
    public class ReceiverAction {
        public static final String ACTION_RN_CALLBACK = "com.bm001.arena.rn.pg.bm.module.callbackReceiver";

        public static final String ACTION_RN_CALLBACK_DATA_MESSAGE = "message";

        public static final String ACTION_RN_CALLBACK_DATA_SUCCESS = "success";
    }

    public static class HttpHeaderKey {
        public static final String TOKEN = "Authorization";
    }

    public static class ResponseStatus {
        public static final String SUCCESS = "ok";
        public static final String FAIL = "fail";
    }

    public static class JZJUserInfoKey {
        public static final String COMPANY_ID = "companyId";

        public static final String SHOP_INFO = "shopInfo";

        public static final String IM_ACCID = "imAccid";
        public static final String IM_TOKEN = "imToken";

        public static final String SHOP_CODE = "shopCode";
        public static final String AUNT_CALL_NAME = "auntCallName";
    }

    /**
     * Each channel has its own notification id (2 and 3); Android replaces a posted notification
     * that reuses an id, so they must stay distinct.
     */
    public static class Notification {
        public static final String CHANNEL_ID_APP_RUNTIME = "appRuntimeNotification";
        public static final String CHANNEL_NAME_APP_RUNTIME = "常驻通知栏";

        public static final int NOTIFICATION_ID_APP_RUNTIME = 2;

        //推送通知
        public static final String CHANNEL_ID_UM_PUSH = "umeng_msg";
        public static final String CHANNEL_NAME_UM_PUSH = "推送消息";

        public static final int NOTIFICATION_ID_UM_PUSH = 3;
    }

    public static class BizConfig {
        //海报的请求位置
        public final static int POSTER_REQUEST_LOCATION_DEFAULT = 0; // 没有特定页
        public final static int POSTER_REQUEST_LOCATION_FIND_AUNT = 1; // 找阿姨特定页
    }

    public static class DataType {
        /**
         * 国籍 1  民族 2
         */
        public final static int contry = 0x01;
        public final static int nation = 0x02;
    }

    public static class DataChooseConfig {
        /**
         * 获取数据源的方式 1-从param中取 0-从server中取
         */
        public final static int data_source_to_param = 1;
        public final static int data_source_to_query = 0;

        /**
         * 选择方式：单选、多选、预选
         */
        public final static int search_mode_single = 0x02;
        public final static int search_mode_multiple = 0x03;
        public final static int search_mode_pre_choose = 0x04;
    }

    /**
     * BASIS_TAG is private, but prefixing is resolved at compile time, so SHARE_TEXT_TO_WXWORK is
     * the constant "basis_event_share_text_to_wxwork".
     */
    public class EventConstant {
        private final static String BASIS_TAG = "basis_event_";
        /**
         * 分享文本到企业微信
         */
        public static final String SHARE_TEXT_TO_WXWORK = BASIS_TAG + "share_text_to_wxwork";
    }

    public static class Cache {
        public static final String CACHE_TYPE_SESSION = "cache_type_session";
        public static final String CLUE_DEMAND_DATA = "clue_demand_data";
    }

    /**
     * REQUEST_CODE_KEY names the extra carrying the request code; 101 marks a route that must
     * return, and the returned data is read under "rnReturnParam".
     */
    public static class ActivityRequest {
        public static final String REQUEST_CODE_KEY = "reqeustCode";
        /**
         * 打开路由前往rn界面后是否需要页面返回以便读取rn界面返回的参数
         */
        public static final int REQUEST_CODE_OPEN_RN_NEED_RETURN_PARAM = 101;
        public static final String RESPONSE_DATA_OPEN_RN_NEED_RETURN_PARAM = "rnReturnParam";
    }

    public static final String BM001_LOG_TAG = "BM001_LOG";

    public static final String HTTP_LOG_TAG = "okhttp";

    public static final int PAGE_LIMIT_QUERY_SIZE = 10;

    /**
     * Several entries come in pairs (NATION/CONTRY style and RN_ variants) whose string values
     * differ, so native and RN sides read separate records.
     */
    public class DBKey {
        public static final String APP_LAUNCH_ADVERTISING = "appLaunchAdvertising";

        public static final String ROLE_PERMISSION = "RolePermission";

        public static final String AUNT_SEARCH_HISTORY = "auntSearchHistory";

        public static final String CLUE_SEARCH_HISTORY = "clueSearchHistory";

        public static final String WORKSPACE_CUSTOM_MENU = "workspaceCustomMenu";

        public static final String WORKSPACE_CUSTOM_MENU_CONFIG = "workspaceCustomMenuConfig";

        public static final String INVITE_ACTIVE = "inviteActive";

        public static final String AUNT_FORM_CONTRACT = "auntFormContract";

        public static final String RN_AUNT_FORM_CONTRACT = "AuntCommonOption";

        public static final String NATION = "nation";

        public static final String CONTRY = "contry";

        public static final String ADDRESS_DATA_KEY = "addressData";

        public static final String RN_ADDRESS_DATA_KEY = "AddressChooser";

        public static final String LOGIN_ACCOUNT = "LoginAccount";

        public static final String CACHE_KEY_RN_CUSTOM_CONFIG = "rn_custom_config";

        public static final String SUBPACKAGE_MOUDULE_ROUTER_CONFIG = "subpackageMouduleRouterConfig";
    }

    public class Image {
        public static final String DEFAULT_SHOP_ICON = "http://static.service.example/arena/arenaimg/prod/defaultIcon/defaultShop.png";
    }

    /**
     * Path fragments that configBusinessAllianceRequestUrl searches for to decide which requests
     * go to the gateway host.
     */
    public class Api {

        public static final String test_url = "https://gateway-test.dev.service.example/";

        public static final String brand_bff_owner = "/brand-bff-owner";

        public static final String league_bussiness = "/league-business";

    }

    public static final String ENV_ID_DEBUG = "16"; // 测试环境标示
    /**
     * The development id is the debug id with a "-0" suffix; switchEnv relies on that suffix, not
     * on this exact value.
     */
    public static final String ENV_ID_DEVELOP = "16-0"; // 开发环境标示
    public static final String ENV_ID_RELEASE = "14"; // 生产环境标示
    public static final String ENV_ID_GRAY = "18"; // 灰度环境标示
    public static final String ENV_ID_SAVE_FILE = "envid.txt";

    /**
     * Starts true, so before any switchEnv call the static URLs below are the production ones.
     */
    public static boolean isProductionEnv = true;

    public static String SERVER_URL = "https://api.service.example";
    /**
     * SERVER_URL + "/fw"; switchEnv rebuilds it.
     */
    public static String SERVER_FW_URL = SERVER_URL + "/fw";

    /**
     * Computed once at class load; with isProductionEnv true it becomes "14", and only switchEnv
     * changes it afterwards.
     */
    public static String ENV_ID_VALUE = isProductionEnv ? ENV_ID_RELEASE : ENV_ID_DEBUG;

    /**
     * These three checks return a constant false and do not read isProductionEnv or ENV_ID_VALUE.
     */
    public static boolean isTestEnv() {
        return false;
    }

    public static boolean isReleaseEnv() {
        return false;
    }

    public static boolean isGrayEnv() {
        return false;
    }

    /**
     * Not assigned here except by switchEnv, which clears it to null so it is derived again for
     * the new server.
     */
    public static String RouteUrl;

    /**
     * Null or empty ids leave all state unchanged. "14" or "18" select production; any other id is
     * non-production. Examples: "16-0" gives the dev gateway URL, "16" gives the test URL, and an
     * unknown id such as "20" also gives the test URL. Although it is an instance method, it
     * writes only static fields, so every instance sees the change.
     */
    public void switchEnv(String envId) {
        if (TextUtils.isEmpty(envId)) {
            return;
        }
        if (ENV_ID_RELEASE.equals(envId) || ENV_ID_GRAY.equals(envId)) {
            isProductionEnv = true;
            SERVER_URL = "https://api.service.example";
        } else {
            isProductionEnv = false;
            // 以"-0"结尾的环境标示为开发环境
            if (envId.endsWith("-0")) {
                SERVER_URL = "https://gateway-dev.dev.service.example/ehome-cloud";
            } else {
                SERVER_URL = "https://apitest.service.example";
            }
        }
        // The raw id is stored even if it matched none of the known constants.
        ENV_ID_VALUE = envId;
        // Must follow the SERVER_URL assignment; run earlier, it would keep the previous server's
        // base.
        SERVER_FW_URL = SERVER_URL + "/fw";
        RouteUrl = null;
    }

    /**
     * 加盟业务和品牌主的请求改走网关域名
     */
    public static Request configBusinessAllianceRequestUrl(Request request) {
        synchronized (request) {
            String url = request.url().toString();
            // contains matches anywhere in the URL, including the query string, not only at the
            // start of the path.
            if (url.contains(Api.league_bussiness) || url.contains(Api.brand_bff_owner)) {
                // Only that exact host prefix is replaced; a matching URL on another host keeps
                // its host but is still rebuilt.
                String newUrl = url.replace("https://api.service.example", "https://gateway.service.example");
                return request.newBuilder().url(newUrl).build();
            }
            return request;
        }
    }

    public int appLogoResId;
    public String mUserServerProtocol = "https://static.service.example/aunt/aunt-partner-service.html";//用户服务协议
    public String mPrivacyPolicy = "http://static.service.example/ejz/jzj-static/agreement/privacy-partner-text.html";//隐私政策
    public int mLogicIconId = 0;
    public int mProjectId = 37;
    public boolean mNeedAutoUpdate = true;
    public String mRNMainModuleName = "RN_Main";
    public String mCompanyId = "";
    public int mKeyId = 0;
    public static final String DEFAULT_COMPANY_ID = "G00001";
    public String mMainThemeColor = "";
    /**
     * Parsed at construction from "#3271F6"; setMainThemeColorValue changes this int but not the
     * mMainThemeColor string.
     */
    public int mMainThemeColorValue = Color.parseColor("#3271F6");
    public String mPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTOkOuxtD9f9SBsFellDJr8JTIRgDbihOpNeSx51T90L6Uy9iRDt25Vfr3pDb7bvceOqBxRLVwRF3JB6ho53rhrtFlU5kyyjDOLNvkemffogmYu8mRJ/J74cPeI6PmX/ab6TtV5z5MLR+OxxT2Cl+XEMq4dT4vY2VXpF5o0JIYEQIDAQAB";
    public boolean mNeedIm = false;
    public boolean mIsNet = true;
    public NetType mNetType = NetType.NONE;
    /**
     * Built with the fixed tag "partner_main" at class load, giving
     * ".../index.html?appFlag=partner_main"; the two logo URLs are built the same way.
     */
    public static final String JZJ_SHELL_APK_DOWNLOAD_URL = String.format("https://static.service.example/static/association/download/appaly-zhengzhou/index.html?appFlag=%s",
            "partner_main");
    public static final String JZJ_SHELL_APK_LOGO = String.format("https://static.service.example/ehomeresource/jzjShell/logo/%s.png",
            "partner_main");
    public static final String JZJ_SHELL_APK_LOGO_GREY = String.format("https://static.service.example/ehomeresource/jzjShell/logo/%s_grey.png",
            "partner_main");
    public static String mWxAppId = "";
    public static String mWxAppSecret = "";
    public boolean mNeedUploadAppStore = true; //默认上传
    /**
     * isBm001JZJApp returns false, so this is "com.bm001.ehome".
     */
    public String mDefaultPackageName = isBm001JZJApp() ? "com.bm001.arena" : "com.bm001.ehome";
    public static String weworkShareWorkId = "";
    public static String weworkShareAppSecret = "";
    public static String weworkShareAppAgentId = "";
    public static String weworkShareAppSchema = "";

    /**
     * Flavor checks return constants; among these, only isG00001App is true.
     */
    public static boolean isEhomeApp() {
        return false;
    }
    public static boolean isJZJCustomShell() {
        return false;
    }
    public static boolean isBm001JZJApp() {
        return false;
    }
    public static boolean isG00001App() {
        return true;
    }
    public static boolean isJZHomelandCustomShell() {
        return false;
    }

    /**
     * Static and shared by all instances; null until setForegroundActivity is first called, so
     * getForegroundActivity can return null.
     */
    protected static Activity mForegroundActivity = null;
    /**
     * Callbacks are kept in registration order and notified in that order by setNet.
     */
    private List<NetworkStatusCallback> mNetworkStatusCallbackList = new ArrayList<>(2);

    public BasisConfigConstant() {

    }

    /**
     * Runs callbacks only when the value actually changes and at least one callback is registered.
     * Each callback is notified only if enabled, then kept unless single-use, so a disabled
     * single-use callback is dropped without being called. Example: [A enabled single-use, B
     * disabled] on a change to false: A gets networkChange(false, mNetType), B is skipped, and the
     * list becomes [B]. mNetType is passed as already stored, so setNetType must be called first
     * to report the new type.
     */
    public void setNet(boolean mIsNet) {
        if (this.mIsNet != mIsNet && mNetworkStatusCallbackList.size() != 0) {
            List<NetworkStatusCallback> newNetworkStatusCallbackList = new ArrayList<>(mNetworkStatusCallbackList.size());
            for (NetworkStatusCallback callback : mNetworkStatusCallbackList) {
                if (callback.isEnable()) {
                    callback.networkChange(mIsNet, mNetType);
                }
                if (!callback.isSingleUse()) {
                    newNetworkStatusCallbackList.add(callback);
                }
            }
            // The kept callbacks are swapped in after the loop rather than removed inside it;
            // removing during the for-each would throw ConcurrentModificationException.
            mNetworkStatusCallbackList.clear();
            mNetworkStatusCallbackList.addAll(newNetworkStatusCallbackList);
        }
        // Assigned after notification, so a callback reading mIsNet inside networkChange still
        // sees the old value.
        this.mIsNet = mIsNet;
    }

    public void setNetType(NetType mNetType) {
        this.mNetType = mNetType;
    }

    /**
     * No duplicate check; a callback registered twice is notified twice per change.
     */
    public void registerNetworkStatusCallback(NetworkStatusCallback callback) {
        mNetworkStatusCallbackList.add(callback);
    }

    public static Activity getForegroundActivity() {
        return mForegroundActivity;
    }

    public static void setForegroundActivity(Activity mForegroundActivity) {
        BasisConfigConstant.mForegroundActivity = mForegroundActivity;
    }

    /**
     * 设置全局主题色
     *
     * @param mainThemeColor 格式：#3271F6
     */
    public void setMainThemeColorValue(String mainThemeColor) {
        // Failures are caught and ignored: input such as "3271F6" without '#' makes
        // Color.parseColor throw, and the previous colour value stays.
        try {
            this.mMainThemeColorValue = Color.parseColor(mainThemeColor);
        } catch (Exception e) {

        }
    }

    /**
     * True when tag is a prefix of "partner_main": "partner_" and "partner_main" pass, "brand_"
     * does not.
     */
    public static boolean checkProjectTag(String tag) {
        return "partner_main".startsWith(tag);
    }

    public static String joinImageUrlByProjectName(String pre, String suf) {
        // Yields pre + suf + "_partner_main.png"; e.g. pre "img/", suf "logo" gives
        // "img/logo_partner_main.png". pre must already end with any separator it needs.
        return String.format("%s%s_%s.png", pre, suf, "partner_main");
    }

    public static String joinImageUrlByProjectNameByWebp(String pre, String suf) {
        // Same layout as the PNG variant with a ".webp" extension, e.g.
        // "img/logo_partner_main.webp".
        return String.format("%s%s_%s.webp", pre, suf, "partner_main");
    }

    /**
     * 判断是否是精致家赋能的贴牌app
     *
     * @return true 是
     */
    public static boolean isJZHomelandApp() {
        // Tests the fixed tag, so this is always false.
        return "partner_main".toLowerCase().startsWith("jzhomeland_");
    }

    /**
     * 判断是否是伙伴端app
     *
     * @return true 是
     */
    public static boolean isPartnerApp() {
        // The fixed tag begins with "partner_", so this is always true.
        return "partner_main".toLowerCase().startsWith("partner_");
    }

    /**
     * 判断是否是品牌主app
     *
     * @return true 是
     */
    public static boolean isBrandApp() {
        // Tests the fixed tag, so this is always false.
        return "partner_main".toLowerCase().startsWith("brand_");
    }

    public static class ProjectTag {
        /**
         * Prefix written in the same style as the "partner_" and "brand_" prefixes tested above.
         */
        public static final String ehome = "ehome_";
    }
}
