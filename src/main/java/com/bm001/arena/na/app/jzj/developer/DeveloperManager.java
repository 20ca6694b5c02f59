/*
 * Supplies developer shortcuts for the home app grid and runs them when tapped. configMenu appends
 * entries whose path strings are the keys later passed to handlerTestAction, which switches on the
 * path and either navigates with ARouter, calls AppManager update routines, drives the RN or web
 * service from the service layer, or shows dialogs. Choosing an aunt takes two steps: a network
 * request for an aunt list, then openChooseAuntPage, which registers a result hook on the
 * foreground activity before opening the chooser with request code 999. The class has one eagerly
 * created instance, reached through getInstance.
 */
package com.bm001.arena.na.app.jzj.developer;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.action.lelink.LelinkMediaInfo;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.na.app.base.bean.home.HomeApp;
import com.bm001.arena.na.app.base.bean.home.HomeAppItem;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.AuntTemplateTypeEnum;
import com.bm001.arena.na.app.base.update.AppManager;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.service.layer.web.WebService;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.facebook.react.devsupport.DevSettingsActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 开发者工具快捷入口
 */
public class DeveloperManager {

    /**
     * Created when the class loads; together with the private constructor, this makes getInstance
     * return the same object on every call.
     */
    private static final DeveloperManager mDeveloperManager = new DeveloperManager();

    private DeveloperManager() {
    }

    public static DeveloperManager getInstance() {
        return mDeveloperManager;
    }

    /**
     * Appends four entries and never clears the list, so calling it twice adds them twice. Each
     * path must match a case label in handlerTestAction exactly, or tapping the entry does
     * nothing; the other cases there (rnSetting, Lelink, checkUpdate and the aunt pages) get no
     * entry from this method.
     */
    public void configMenu(List<HomeApp> list) {

        HomeApp homeApp1 = new HomeApp();
        homeApp1.tree = new HomeAppItem();
        homeApp1.tree.name = "更新测试版APK";
        homeApp1.tree.color = "#3FC89A";
        homeApp1.tree.icon = "0xe92c";
        homeApp1.tree.path = "test_na://updateApk";
        list.add(homeApp1);

        HomeApp homeApp2 = new HomeApp();
        homeApp2.tree = new HomeAppItem();
        homeApp2.tree.name = "切换环境";
        homeApp2.tree.color = "#3FC89A";
        homeApp2.tree.icon = "0xe913";
        homeApp2.tree.path = "test_na://switchEnv";
        list.add(homeApp2);

        HomeApp homeApp3 = new HomeApp();
        homeApp3.tree = new HomeAppItem();
        homeApp3.tree.name = "热更新RN";
        homeApp3.tree.color = "#3FC89A";
        homeApp3.tree.icon = "0xe900";
        homeApp3.tree.path = "test_na://hotUpdate";
        list.add(homeApp3);

        HomeApp homeApp4 = new HomeApp();
        homeApp4.tree = new HomeAppItem();
        homeApp4.tree.name = "H5API";
        homeApp4.tree.color = "#3FC89A";
        homeApp4.tree.icon = "0xe900";
        // This entry uses the test_h5 scheme instead of test_na but is dispatched by the same
        // switch.
        homeApp4.tree.path = "test_h5://testH5Api";
        list.add(homeApp4);
    }

    /**
     * Dispatches on the exact path string: a path with no matching case does nothing, and a null
     * path throws NullPointerException because a Java string switch calls hashCode on it. Most
     * cases act on ArenaBaseActivity.getForegroundActivity(), so an activity has to be in the
     * foreground when this is called.
     */
    public void handlerTestAction(String path, String name) {
        switch (path) {
            case "test_na://updateApk":
                AppManager.getInstance().updateDebugAPK(ArenaBaseActivity.getForegroundActivity(), true);
                break;
            case "test_na://switchEnv":
                ARouter.getInstance().build("/baseApp/debugEnvSwitch").navigation();
                break;
            case "test_na://hotUpdate":
                // The progress dialog stays up until the update callback below closes it and
                // replaces it with a prompt whose confirm action calls AppManager.quickApp.
                MessageManager.showProgressDialog("更新微应用中...");
                RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                // When the lookup returns null, the update is skipped.
                if (rnService != null) {
                    // The callback does not read updateResult, so the success prompt appears
                    // whatever the result holds.
                    rnService.doAction(RNActionTypeEnum.UPDATE_BUNDLE_AND_TTF, ArenaBaseActivity.getForegroundActivity(), null, updateResult -> {
                        MessageManager.closeProgressDialog();
                        MessageManager.showDialog(0
                                , "提示", "更新微应用成功，请重新打开APP！", new MyRunnable() {
                                    @Override
                                    public void run() {
                                        AppManager.getInstance().quickApp();
                                    }
                                });
                    });
                }
                break;
            case "test_na://rnSetting":
                // Opens React Native's developer settings screen directly by its class rather than
                // through an ARouter route.
                ArenaBaseActivity.getForegroundActivity().startActivity(new Intent(ArenaBaseActivity.getForegroundActivity(), DevSettingsActivity.class));
                break;
            case "test_na://Lelink":
                // The initial capacity of 3 matches the three media entries added below.
                List<LelinkMediaInfo> list = new ArrayList<>(3);
                LelinkMediaInfo mediaInfo = new LelinkMediaInfo("https://video.example/record/sample-1.mp4"
                        , "测试乐播投屏1", "测试乐播投屏1");
                list.add(mediaInfo);


                LelinkMediaInfo mediaInfo1 = new LelinkMediaInfo("http://cdn.hpplay.com.cn/demo/lbtp.mp4"
                        , "测试乐播投屏2", "测试乐播投屏2");
                list.add(mediaInfo1);

                LelinkMediaInfo mediaInfo2 = new LelinkMediaInfo("https://video.example/record/sample-1.mp4"
                        , "测试乐播投屏3", "测试乐播投屏3");

                list.add(mediaInfo2);


                // The list is passed as a JSON string in the videoJson extra; playIndex 0 selects
                // its first entry, and usedLelink is passed as true.
                String videoJson = JSON.toJSONString(list);
                ARouter.getInstance().build("/nativeAction/Lelink")
                        .withSerializable("videoJson", videoJson)
                        .withInt("playIndex", 0)
                        .withBoolean("usedLelink", true)
                        .navigation();
                break;

            case "test_na://checkUpdate":

                // Both branches give the update routine two callbacks that close this dialog; the
                // second one also shows a toast saying the installed version is already the
                // newest.
                MessageManager.showProgressDialog("检查中...");
                ConfigConstant.getInstance();
                // The app check chooses update for this app and updateEhome for any other.
                if (BasisConfigConstant.isBm001JZJApp()) {
                    AppManager.getInstance().update(ArenaBaseActivity.getForegroundActivity(), new Runnable() {
                        @Override
                        public void run() {
                            MessageManager.closeProgressDialog();
                        }
                    }
                            , new Runnable() {
                                @Override
                                public void run() {
                                    MessageManager.closeProgressDialog();
                                    UIUtils.showToastShort("当前版本已经是最新");
                                }
                            });
                } else {
                    AppManager.getInstance().updateEhome(ArenaBaseActivity.getForegroundActivity(), new Runnable() {
                        @Override
                        public void run() {
                            MessageManager.closeProgressDialog();
                        }
                    }
                            , new Runnable() {
                                @Override
                                public void run() {
                                    MessageManager.closeProgressDialog();
                                    UIUtils.showToastShort("当前版本已经是最新");
                                }
                            });
                }
                break;

            case "test_na://ReturnLogin":

                // The confirm runnable logs out through the user service only when that service is
                // registered; the buttons are labelled exit and cancel, and the cancel action is
                // null.
                MessageManager.showDialog(0, "提示", "确定要退出登录吗？", new MyRunnable() {
                    @Override
                    public void run() {
                        UserInfoService userInfoService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                        if (userInfoService != null) {
                            userInfoService.logout();
                        }
                    }
                }, "退出", true, null, "取消");

                break;

            // Edit and add share the /jzj/AuntEdit route; the only difference is whether an auntId
            // extra is sent, and here it is a fixed id.
            case "test_na://AuntEdit":
                ARouter.getInstance()
                        .build("/jzj/AuntEdit")
                        .withString("auntId","S923603276693504")
                        .navigation();
                break;

            case "test_na://AuntAdd":
                ARouter.getInstance()
                        .build("/jzj/AuntEdit")
                        .navigation();
                break;

            case "test_na://AuntDetail":
                // 先把阿姨模版样式全丢进去让他选
                final AuntTemplateTypeEnum[] values = AuntTemplateTypeEnum.values();
                // names is filled in the same order as values, so the position the popup reports
                // indexes straight back into values; for example, tapping the third name sends
                // values[2].getId() as templateId.
                String[] names = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    names[i] = values[i].getName();
                }
                new XPopup.Builder(ArenaBaseActivity.getForegroundActivity()).asCenterList("选择模板样式", names, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // Opens the detail page for a fixed aunt id, with dataSource 1 and the
                        // chosen template's id.
                        ARouter.getInstance()
                                .build("/jzj/AuntDetail")
                                .withString("auntId", "S687147372478464")
                                .withInt("dataSource", 1)
                                .withInt("templateId", values[position].getId())
                                .navigation();
                    }
                }).show();
                break;

            case "test_na://AuntChoose":
                // Requests the first page (pageNum 0) with 10 entries per page.
                Map<String, Object> map = new HashMap<>();
                map.put("pageNum", 0);
                map.put("pageSize", 10);

                BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/list", map, AuntInfo.class,
                        new BizNetworkHelp.HttpCallBack<AuntInfo>() {
                            @Override
                            public void onSuccess(SimpleResponseData<AuntInfo> response) {

                                // A null response or a null dataList does nothing, as onFailure
                                // does; an empty list still opens the chooser.
                                if (response != null && response.dataList != null) {
                                    openChooseAuntPage(JSON.toJSONString(response.dataList));
                                }
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                break;

            case "test_h5://testH5Api":
                // Looks up the web service and asks it to open a fixed local address, titled by
                // the second argument, from the foreground activity.
                WebService webService = (WebService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
                webService.requestOpenPage("http://203.0.113.10:8888/","测试H5API",null, ArenaBaseActivity.getForegroundActivity());

                break;

        }
    }

    /**
     * The selection comes back through the CustomActivityResult hook on the foreground activity,
     * so the hook is set first and the chooser is then started for a result with request code 999.
     */
    private void openChooseAuntPage(String auntListJson) {
        ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
        activity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Both checks are needed: 999 links this result to the navigation below, and
                // RESULT_OK screens out a chooser that was closed without a selection.
                if (resultCode == Activity.RESULT_OK && requestCode == 999) {

                    // The chooser returns its selection as a JSON array string under AuntList; a
                    // missing or empty string is skipped.
                    String json = data.getStringExtra("AuntList");

                    if (!TextUtils.isEmpty(json)) {
                        List<AuntInfo> list = JSON.parseArray(json, AuntInfo.class);

                        if (list != null) {
                            // java.util.stream is available only from API 24 (N), so the log of
                            // chosen ids is skipped on older devices; the parsed list is not used
                            // for anything else.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Log.i("APP_LOG","选择家政员："+JSON.toJSONString(list.stream().map(new Function<AuntInfo, String>() {
                                    @Override
                                    public String apply(AuntInfo auntInfo) {
                                        return auntInfo.id;
                                    }
                                }).toArray()));
                            }
                        }
                    }
                }
            }
        });

        // The extras set chooser mode 4, hide the add-aunt button, show the bottom button and set
        // the title; passing the activity and 999 to navigation makes ARouter start the chooser
        // for a result.
        ARouter.getInstance().build("/jzj/AuntChoose").withInt("mode", 4).
                withBoolean("showAddAuntBtn", false).
                withBoolean("showBottomBtn", true).
                withString("title", "匹配家政员").
                navigation(activity, 999);
    }
}
