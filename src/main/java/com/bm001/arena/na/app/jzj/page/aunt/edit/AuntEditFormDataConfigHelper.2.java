package com.bm001.arena.na.app.jzj.page.aunt.edit;
import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.cache.IBusDataPreCacheItem;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfoFamilyMember;
import com.bm001.arena.na.app.base.page.common.bean.CompositeInfo;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.FormMediaItem;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormGroupItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemTypeEnum;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormAddCustomLabelCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupFullData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupSaveCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormQueryDictionary;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormQueryDictionaryCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormSave;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.support.choose.config.ChooseFilterItemData;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {

    public static AuntFormCommonOptionType mAuntFormCommonOptionType;
    private static List<ChooseFilterItemData> mCompositeList;
    private static List<ChooseFilterItemData> mAuntLabelList;
    private static List<ChooseFilterItemData> mSourceTypeList;
    private static List<ChooseFilterItemData> mAuntCertList;
    private static List<ChooseFilterItemData> mSalaryLevel;
    private static List<ChooseFilterItemData> mJobCategoryDataList;

    private static void queryCompositeList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        // The current cached list is passed in as it is and may be null. The field is only
        // replaced when a caller's callback assigns the result, as in readAuntEditConfigData.
        queryChooseDataSource(showUI, mCompositeList, 3, queryDictionaryCallback);
    }

    private static void queryCertList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryChooseDataSource(showUI, mAuntCertList, 4, queryDictionaryCallback);
    }

    private static void queryLabelList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryChooseDataSource(showUI, mAuntLabelList, 25, queryDictionaryCallback);
    }

    private static void querySourceTypeList(boolean showUI, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryChooseDataSource(showUI, mSourceTypeList, 26, queryDictionaryCallback);
    }

    public static void addCustomDataLabel(int type, String content, List<ChooseFilterItemData> dataList, IFormAddCustomLabelCallback addCustomLabelCallback) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("type", type);//渠道来源是26 阿姨标签25
        map.put("content", content);
        map.put("customFlag", 1);

        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + "/b/shoplibrary/add", map, CompositeInfo.class,
                new BizNetworkHelp.HttpCallBack<CompositeInfo>() {
                    @Override
                    public void onSuccess(SimpleResponseData<CompositeInfo> mResponseData) {
                        if (mResponseData != null) {
                            if (mResponseData.data != null) {
                                final ChooseFilterItemData itemData = new ChooseFilterItemData(mResponseData.data.content, mResponseData.data.id);
                                itemData.customFlag = "1".equals(mResponseData.data.customFlag);
                                //添加完 插到自定义选项之前
                                if (dataList != null && dataList.size() > 0) {
                                    // Worked example: a list of 5 gets the new item at index 3, so
                                    // the last two entries stay after it; a list of 1 gets it at
                                    // index 0. A null or empty list is left untouched, but the
                                    // callback still receives the new item.
                                    dataList.add(dataList.size() == 1 ? 0 : dataList.size() - 2, itemData);
                                }
                                if (addCustomLabelCallback != null) {
                                    addCustomLabelCallback.addFinish(itemData);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * @param path               请求路径
     * @param requestParamData   请求参数
     * @param formGroupItemData  表单数据
     * @param saveFinishCallback 保存后操作
     */
    private static void saveAuntInfo(String path, JSONObject requestParamData, FormGroupItemData formGroupItemData, IFormGroupSaveCallback saveFinishCallback) {
        // 编辑状态时带上原数据的id
        if (!formGroupItemData.isSave && formGroupItemData.orgData != null) {
            AuntInfo currentSaveBaseIdentityData = (AuntInfo) formGroupItemData.orgData;
            requestParamData.put("id", currentSaveBaseIdentityData.id);
        }

        // The path is registered before the request is posted, whether or not the save later
        // succeeds.
        BusDataOperationHandler.getInstance().addCheckDataModifyUrl("/jzj/AuntEdit", path);
        MessageManager.showProgressDialog("保存中...");
        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + path,
                requestParamData.toJavaObject(Map.class), AuntInfo.class,
                new BizNetworkHelp.HttpCallBack<AuntInfo>() {
                    @Override
                    public void onSuccess(SimpleResponseData<AuntInfo> responseData) {
                        MessageManager.closeProgressDialog();
                        // A null body, null data and a non-success flag are all treated as
                        // failure. The server message is shown when present, otherwise a generic
                        // retry message.
                        if (responseData == null || responseData.data == null || !responseData.isSuccess()) {
                            UIUtils.showToastShort(responseData != null && !TextUtils.isEmpty(responseData.msg) ? responseData.msg : "保存" + formGroupItemData.name + "失败，请重试");
                            return;
                        }

                        // Set on the callback thread before the main-thread toast. The callback
                        // gets a JSON copy of the returned AuntInfo made by serialising and
                        // parsing it again.
                        formGroupItemData.saveFlag = true;
                        UIUtils.runInMainThread(() -> {
                            UIUtils.showToastShort("保存" + formGroupItemData.name + "成功");
                            if (saveFinishCallback != null) {
                                saveFinishCallback.saveFinish(JSON.parseObject(JSON.toJSONString(responseData.data)));
                            }
                        });

                    }

                    @Override
                    public void onFailure() {
                        // The progress dialog is closed on both paths so it never stays open after
                        // a network failure.
                        MessageManager.closeProgressDialog();
                        UIUtils.showToastShort("保存" + formGroupItemData.name + "失败，请重试");
                    }
                });
    }

    public static void readAuntEditConfigData(boolean readAuntForm) {
        if (readAuntForm) {
            // The form constants are loaded only when absent or when education is empty. The
            // dictionary queries below run on every call.
            if (mAuntFormCommonOptionType == null ||
                    mAuntFormCommonOptionType.education == null ||
                    mAuntFormCommonOptionType.education.size() == 0) {
                readAuntFormConstant();
            }
        }

        // The lambda parameters shadow the static fields, so the class-qualified name is needed to
        // store each result in the cache.
        queryJobCategory(false, mJobCategoryDataList -> AuntEditFormDataConfigHelper.mJobCategoryDataList = mJobCategoryDataList);
        queryCompositeList(false, mCompositeList -> AuntEditFormDataConfigHelper.mCompositeList = mCompositeList);
        querySalaryLevel(false, mSalaryLevel -> AuntEditFormDataConfigHelper.mSalaryLevel = mSalaryLevel);
        queryCertList(false, mAuntCertList -> AuntEditFormDataConfigHelper.mAuntCertList = mAuntCertList);
        queryLabelList(false, mAuntLabelList -> AuntEditFormDataConfigHelper.mAuntLabelList = mAuntLabelList);
    }

    private static void readAuntFormConstant() {

        ThreadManager.getLongPool().execute(() -> {
            // Checked again on the pool thread because another task may have filled the cache
            // after the caller's check. An empty education list counts as not loaded.
            if (mAuntFormCommonOptionType == null ||
                    mAuntFormCommonOptionType.education == null ||
                    mAuntFormCommonOptionType.education.size() == 0) {
                // refreshAuntCommonOptionCache is an instance method, so a throwaway instance is
                // created just to call it.
                new AuntEditFormDataConfigHelper().refreshAuntCommonOptionCache();
            }
        });

    }

    /**
     * @param isSave true 增加阿姨表单数据  false 编辑阿姨表单数据
     */
    public static List<FormGroupItemData> init(boolean isSave) {
        // Group order is fixed: identity, job info, personal data, manpower, photos. Only the
        // identity group gets the isSave flag, but every item in every group gets it.
        List<FormGroupItemData> mFormGroupDataList = new ArrayList<>(5);
        FormGroupItemData itemData = initIdentityForm();
        itemData.isSave = isSave;
        mFormGroupDataList.add(itemData);
        mFormGroupDataList.add(initJobInfoForm());
        mFormGroupDataList.add(initPersonalDataForm());
        mFormGroupDataList.add(initManpowerDataForm());
        mFormGroupDataList.add(initPhotoDataForm());

        for (FormGroupItemData formGroupItemData : mFormGroupDataList) {
            for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {
                formItemData.isSave = isSave;
            }
        }
        // Each item keeps a back-reference to its own group; this runs after all groups are built.
        for (FormGroupItemData formGroupItemData : mFormGroupDataList) {
            for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {
                formItemData.formGroupItemData = formGroupItemData;
            }
        }
        return mFormGroupDataList;
    }

    /**
     * @param isSave true 新增添加家庭成员  false 编辑家庭成员
     */
    public static FormGroupItemData initAuntFamliyMemberForm(boolean isSave) {
        FormGroupItemData formGroupItemData = new FormGroupItemData();
        formGroupItemData.name = isSave ? "添加家庭成员" : "编辑家庭成员";
        formGroupItemData.pageBtnName = "保存";
        formGroupItemData.isSave = isSave;

        /*关系*/
        FormItemData formItemRelation = new FormItemData();
        formItemRelation.formType = FormItemTypeEnum.select_grid;
        formItemRelation.require = true;
        formItemRelation.field = "relation";
        formItemRelation.title = "关系";
        formItemRelation.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback finishCallback) {
                // If the common options are not loaded yet, finishCallback is never called and the
                // select grid gets no data.
                if (mAuntFormCommonOptionType != null && mAuntFormCommonOptionType.familyMemberList != null) {
                    List<ChooseFilterItemData> listData = new ArrayList<>(mAuntFormCommonOptionType.familyMemberList.size());
                    for (String mValue : mAuntFormCommonOptionType.familyMemberList) {
                        // Each relation string is used as both the display label and the id.
                        ChooseFilterItemData chooseFilterItemData = new ChooseFilterItemData(mValue, mValue);
                        chooseFilterItemData.needCheckedTick = true;
                        listData.add(chooseFilterItemData);
                    }
                    finishCallback.finish(listData);
                }
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemRelation);
        /*姓名*/
        FormItemData formItemName = new FormItemData();
        formItemName.formType = FormItemTypeEnum.input;
        formItemName.require = true;
        formItemName.field = "name";
        formItemName.title = "姓名";
        formItemName.hint = "请输入姓名";
        formItemName.needRightIcon = false;

        formGroupItemData.mFormItemDataList.add(formItemName);
        /*联系电话*/
        FormItemData formItemPhone = new FormItemData();
        formItemPhone.formType = FormItemTypeEnum.input;
        formItemPhone.field = "phone";
        formItemPhone.title = "联系电话";
        formItemPhone.hint = "请输入联系电话";
        formItemPhone.showInputType = 2;
        formItemPhone.maxLength = 30;
        formItemPhone.needRightIcon = false;
        formGroupItemData.mFormItemDataList.add(formItemPhone);
        /*工作单位*/
        FormItemData formItemWorkUnit = new FormItemData();
        formItemWorkUnit.formType = FormItemTypeEnum.input;
        formItemWorkUnit.field = "company";
        formItemWorkUnit.title = "工作单位";
        formItemWorkUnit.hint = "请输入工作单位";
        formItemWorkUnit.maxLength = 30;
        formItemWorkUnit.needRightIcon = false;
        formGroupItemData.mFormItemDataList.add(formItemWorkUnit);
        /*职务*/
        FormItemData formItemJob = new FormItemData();
        formItemJob.formType = FormItemTypeEnum.input;
        formItemJob.field = "job";
        formItemJob.title = "职务";
        formItemJob.hint = "请输入职务";
        formItemJob.maxLength = 30;
        formItemJob.needRightIcon = false;
        formGroupItemData.mFormItemDataList.add(formItemJob);

        formGroupItemData.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String type, Object data) {
                // Null data returns early and skips the refresh below. An unknown type still
                // triggers a refresh.
                if (data == null) {
                    return;
                }
                switch (type) {
                    case "fullShow":
                        // For "fullShow", data must be an AuntInfoFamilyMember, otherwise the cast
                        // throws.
                        final AuntInfoFamilyMember auntInfoFamilyMember = (AuntInfoFamilyMember) data;
                        formGroupItemData.orgData = auntInfoFamilyMember;
                        JSONObject formShowFamlilyMemberData = JSON.parseObject(JSON.toJSONString(auntInfoFamilyMember));
                        for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {

                            if (TextUtils.isEmpty(formItemData.field)) {
                                continue;
                            }
                            switch (formItemData.field) {
                                case "relation":
                                case "name":
                                case "phone":
                                case "company":
                                case "job":
                                    // Only these five fields are filled. value and orgValue get
                                    // the same string, and a missing key gives null for both.
                                    formItemData.value = formShowFamlilyMemberData.getString(formItemData.field);
                                    formItemData.orgValue = formShowFamlilyMemberData.getString(formItemData.field);
                                    break;
                            }
                        }
                        //覆盖默认数据成功
                        formGroupItemData.saveFlag = true;
                        break;
                }
                if (formGroupItemData.formRefreshData != null) {
                    formGroupItemData.formRefreshData.refreshFormData();
                }
            }
        };
        formGroupItemData.formGroupCheckSave = formGroupCheckSave;
        formGroupItemData.formGroupSaveFullData = formGroupSaveFullData;
        formGroupItemData.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData saveGroupItemData, IFormGroupSaveCallback saveFinishCallback) {
                // Family member save does no network call. The assembled JSON goes straight back
                // to the caller, and saveFullData gets null as its first argument.
                JSONObject requestParamData = formGroupItemData.formGroupSaveFullData.saveFullData(null, saveGroupItemData);
                saveFinishCallback.saveFinish(requestParamData);
            }
        };
        return formGroupItemData;
    }

    /**
     * Puts a field under a nested object keyed by nodeName, so fields sharing a node merge into
     * one object. For example, fields "a" then "b" under "detail" give {"detail":{"a":..,"b":..}}.
     */
    private static void fullDataToNodeObj(String nodeName, FormItemData formItemData, JSONObject requestParamData, Object content) {
        JSONObject nodeJson;
        if (requestParamData.containsKey(nodeName)) {
            nodeJson = requestParamData.getJSONObject(nodeName);
        } else {
            nodeJson = new JSONObject();
            requestParamData.put(nodeName, nodeJson);
        }
        nodeJson.put(formItemData.field, content);
    }

    private static void fullDataByDetail(FormItemData formItemData, JSONObject requestParamJson, String content) {
        fullDataToNodeObj("detail", formItemData, requestParamJson, content);
    }

    private static void fullDataByIdentity(FormItemData formItemData, JSONObject requestParamJson, Object content) {
        fullDataToNodeObj("identity", formItemData, requestParamJson, content);
    }

    private static void fullDataBySkills(FormItemData formItemData, JSONObject requestParamJson, Object content) {
        fullDataToNodeObj("skills", formItemData, requestParamJson, content);
    }

    /**
     * Collects media URLs into the shared "photoVideo" node, creating it on first use. Only
     * non-button items whose URL starts with "http" are sent, so entries without such a URL are
     * skipped. If dataObj is not a List, an empty "photoVideo" node may still be added.
     */
    private static void settingPhotoData(FormItemData formItemData, JSONObject requestParamJson) {
        JSONObject photoVideoJsonObj;
        if (requestParamJson.containsKey("photoVideo")) {
            photoVideoJsonObj = requestParamJson.getJSONObject("photoVideo");
        } else {
            photoVideoJsonObj = new JSONObject();
            requestParamJson.put("photoVideo", photoVideoJsonObj);
        }

        if (formItemData.dataObj instanceof List) {
            // Unchecked cast: the list must hold FormMediaItem elements, or the loop below throws
            // ClassCastException.
            List<FormMediaItem> auntPhotoVideoList = (List<FormMediaItem>) formItemData.dataObj;
            List<String> imageList = new ArrayList<>();
            if ("innerPhotos".equals(formItemData.field)) {//随行照片
                for (FormMediaItem formMediaItem : auntPhotoVideoList) {
                    if (!formMediaItem.isAddBtn && !TextUtils.isEmpty(formMediaItem.url) && formMediaItem.url.startsWith("http")) {
                        imageList.add(formMediaItem.url);
                    }
                }
                photoVideoJsonObj.put(formItemData.field, imageList);
            } else if ("photos".equals(formItemData.field)) {//简历照片 视频
                List<String> videoList = new ArrayList<>();
                for (FormMediaItem formMediaItem : auntPhotoVideoList) {
                    if (!formMediaItem.isAddBtn && !TextUtils.isEmpty(formMediaItem.url) && formMediaItem.url.startsWith("http")) {
                        if (formMediaItem.isVideo) {
                            videoList.add(formMediaItem.url);
                        } else {
                            imageList.add(formMediaItem.url);
                        }
                    }
                }
                photoVideoJsonObj.put("photos", imageList);
                photoVideoJsonObj.put("videos", videoList);
            } else if ("introduceVideos".equals(formItemData.field)) {//简介视频
                List<String> videoList = new ArrayList<>();
                for (FormMediaItem formMediaItem : auntPhotoVideoList) {
                    if (!formMediaItem.isAddBtn && formMediaItem.isVideo && !TextUtils.isEmpty(formMediaItem.url) && formMediaItem.url.startsWith("http")) {
                        videoList.add(formMediaItem.url);
                    }
                }
                photoVideoJsonObj.put(formItemData.field, videoList);
            } else {
                for (FormMediaItem formMediaItem : auntPhotoVideoList) {
                    if (!formMediaItem.isAddBtn && !TextUtils.isEmpty(formMediaItem.url) && formMediaItem.url.startsWith("http")) {
                        if (!formMediaItem.isVideo) {
                            imageList.add(formMediaItem.url);
                        }
                    }
                }
                photoVideoJsonObj.put(formItemData.field, imageList);
            }
        }
    }

}
