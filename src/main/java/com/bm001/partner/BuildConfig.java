package com.bm001.partner;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bm001.mobile.partner";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "partner_main";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1";
  public static final String COMPANY_ID = "G00001";
  public static final boolean DEVELOPER_APK = false;
  public static final boolean PANEL = false;
  public static final boolean PRODUCTION_ENV = true;
  public static final boolean RN_TEST = false;
  public static final boolean SERVICE_RN = true;
  public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
  public static final String XUNFEI_APPID = "YOUR_XUNFEI_APP_ID";
  public static final String TINKER_ID = "76fc0ac1";
  public static final boolean ENABLE_AGORA = false;
  public static final String QQ_APP_ID = "";
  public static final String QQ_APP_KEY = "";
  public static final int LOGIN_TYPE = 1;
  public static final boolean NEED_NATIVE_LOGIN_PAGE = true;
  public static final String REAL_PACKAGE_NAME = "com.bm001.mobile.partner";
  public static final String WEWORK_SHARE_APP_SCHEMA = "YOUR_WEWORK_APP_SCHEMA";
  public static final String WEWORK_SHARE_APP_SECRET = "YOUR_WEWORK_APP_SECRET";
  public static final String WEWORK_SHARE_WORK_ID = "YOUR_WEWORK_CORP_ID";
  public static final String WEWORK_SHARE_APP_AGENT_ID = "YOUR_WEWORK_AGENT_ID";
  public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
  public static final String APP_MAIN_THEME_COLOR = "#F6692E";
}
