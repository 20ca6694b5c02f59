package com.bm001.arena.na.app.jzj.page.aunt.edit;

import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.cache.IBusDataPreCacheItem;
import com.bm001.arena.na.app.base.page.common.bean.AuntSalaryLevel;
import com.bm001.arena.na.app.base.page.common.bean.CompositeInfo;
import com.bm001.arena.na.app.base.page.common.bean.JobType;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormGroupItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupCheckSave;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupSaveCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupSaveFullData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemDataFull;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormQueryDictionaryCallback;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.support.choose.config.ChooseFilterItemData;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Supplies the aunt edit form's option data as an IBusDataPreCacheItem. The option lists and
 * mAuntFormCommonOptionType are static, so every instance and page shares them; an instance only
 * carries its own retry flag.
 */
public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");

    private static List<ChooseFilterItemData> mJobCategoryDataList;
    private static List<ChooseFilterItemData> mCompositeList;
    private static List<ChooseFilterItemData> mSalaryLevel;
    private static List<ChooseFilterItemData> mAuntCertList;
    private static List<ChooseFilterItemData> mAuntLabelList;

    //库数据源 26
    private static List<ChooseFilterItemData> mSourceTypeList;

    //家政员标签 25
    public static final int DATA_TYPE_AUNT_LABEL = 25;
    //来源类型 26
    public static final int DATA_TYPE_SOURCE_TYPE = 26;
    //字段名
    //工作生活照
    public static final String FIELD_WORK_LIFE_PHOTO = "photos";
    //工作生活视频
    public static final String FIELD_WORK_LIFE_PHOTO_VIDEO = "videos";
    //特殊时间表
    public static final String FIELD_EXIST_SCHEDULE = "existSchedule";
    public static final String FIELD_SCHEDULING_DESCRIPTION = "scheduleContent";
    public static final String FIELD_DESCRIPTION = "description";
    //内部留言
    public static final String FIELD_INNER_REMARK = "innerRemark";
    //内部照片
    public static final String FIELD_INNER_PHOTOS = "innerPhotos";
    //简介视频
    public static final String FIELD_INTRODUCE_VIDEO = "introduceVideos";

    public static final int IDENTITY_GROUP_IDCARD = 1;
    public static final int IDENTITY_GROUP_PASSPORT = 2;

    //家政员资讯项目表单选项 缓存单例
    public static AuntFormCommonOptionType mAuntFormCommonOptionType;

    //检查表单分组是否有未保存的修改, 有则提示保存
    private static IFormGroupCheckSave formGroupCheckSave = new IFormGroupCheckSave() {
        @Override
        public boolean checkSave(FormGroupItemData data, boolean checkAll, IFormGroupSaveCallback saveFinishCallback) {
            boolean isSave = data.isSave;
            boolean hasChange = false;
            if (!isSave || checkAll) {
                data.formGroupSaveFullData.saveFullData(null, data);
                for (FormItemData itemData : data.mFormItemDataList) {
                    if (!itemData.needCheckSave) {
                        continue;
                    }
                    // For a group saved before, an item counts as changed when its value is
                    // non-empty and differs from defaultValue. For a group not yet saved, it
                    // counts as changed when it differs from orgValue, with empty and null treated
                    // alike.
                    if (data.isSave) {
                        //已保存过: 与默认值不同即视为修改
                        if (TextUtils.isEmpty(itemData.value) || itemData.value.equals(itemData.defaultValue)) {
                            continue;
                        }
                        data.saveFlag = false;
                    } else {
                        //未保存过: 与原始值不同即视为修改
                        if ((TextUtils.isEmpty(itemData.orgValue) || itemData.orgValue.equals(itemData.value))
                                && (!TextUtils.isEmpty(itemData.orgValue) || TextUtils.isEmpty(itemData.value))) {
                            continue;
                        }
                        data.saveFlag = false;
                    }
                    hasChange = true;
                    // The first changed item is enough to stop the scan.
                    break;
                }
                // With no change found, saveFlag keeps its earlier value. When that is true, the
                // caller is finished here and the check below is skipped.
                if (data.saveFlag) {
                    saveFinishCallback.saveFinish(null);
                }
            }
            if (!data.saveFlag) {
                // The block above is skipped for a saved group unless checkAll is set, so a false
                // saveFlag here comes from an earlier state, not from this scan.
                if (data.isSave && !checkAll) {
                    UIUtils.showToastLong("请先填写并保存身份信息");
                } else {
                    // A full check with no detected change finishes without asking, even though
                    // saveFlag stays false.
                    if (checkAll && !hasChange) {
                        if (saveFinishCallback != null) {
                            saveFinishCallback.saveFinish(null);
                        }
                        return data.saveFlag;
                    }
                    MessageManager.showDialog(0, "提示", "当前家政员信息已经修改, 是否保存?", new MyRunnable() {
                        @Override
                        public void run() {
                            data.formSave.save(data, saveFinishCallback);
                        }
                    }, "保存", true, new MyRunnable() {
                        @Override
                        public void run() {
                            // Cancelling only clears the flag for a group never saved, so the next
                            // check passes. A saved group keeps its false flag.
                            if (!data.isSave && !data.saveFlag) {
                                data.saveFlag = true;
                            }
                            if (saveFinishCallback != null) {
                                saveFinishCallback.saveFinish(null);
                            }
                        }
                    }, "取消");
                }
            }
            // The value returned is the flag as set before either dialog button runs.
            return data.saveFlag;
        }
    };

    //将表单分组中各项的值填入提交对象
    private static IFormGroupSaveFullData formGroupSaveFullData = new IFormGroupSaveFullData() {
        @Override
        public JSONObject saveFullData(JSONObject object, FormGroupItemData data) {
            // Fills the given object in place and returns it, so several groups can be written
            // into one submit object.
            if (object == null) {
                object = new JSONObject();
            }
            for (FormItemData itemData : data.mFormItemDataList) {
                if (itemData.formItemGetValue == null) {
                    continue;
                }
                // getFormItemValue must yield a String or null, or this cast throws.
                String formItemValue = (String) itemData.formItemGetValue.getFormItemValue();
                if (itemData.formItemDataFull != null) {
                    IFormItemDataFull formItemDataFull = itemData.formItemDataFull;
                    // Custom fillers never receive null; a missing value reaches them as "".
                    if (formItemValue == null) {
                        formItemValue = "";
                    }
                    formItemDataFull.dataFull(itemData, object, formItemValue);
                    continue;
                }
                // On the default path, empty values leave the field out of the object instead of
                // writing a blank.
                if (!TextUtils.isEmpty(formItemValue)) {
                    object.put(itemData.field, formItemValue);
                }
            }
            return object;
        }
    };

    /**
     * Caps the fallback in refreshAuntCommonOptionCache at one extra attempt per instance.
     * checkFormData makes a fresh instance each time, so each call gets its own retry.
     */
    private boolean mRetryFlag;

    /**
     * mSourceTypeList and mAuntFormCommonOptionType are left untouched.
     */
    public static void clear() {
        mJobCategoryDataList = null;
        mCompositeList = null;
        mSalaryLevel = null;
        mAuntCertList = null;
        mAuntLabelList = null;
    }

    /**
     * 重置工种选项并重新查询
     */
    public static void resetJobCategory() {
        // Does nothing if the list was never loaded. Nulling it first forces queryJobCategory onto
        // the network path.
        if (mJobCategoryDataList != null) {
            mJobCategoryDataList = null;
            // The lambda parameter shadows the field, so the assignment names the static field
            // explicitly.
            queryJobCategory(false, mJobCategoryDataList -> AuntEditFormDataConfigHelper.mJobCategoryDataList = mJobCategoryDataList);
        }
    }

    /**
     * 重置所有可选项目状态
     */
    public static void resetValueState() {
        clear();
        // The queries are asynchronous, so the lists stay null until each reply arrives and
        // nothing is stored on failure.
        queryJobCategory(false, mJobCategoryDataList -> AuntEditFormDataConfigHelper.mJobCategoryDataList = mJobCategoryDataList);
        queryCompositeList(false, mCompositeList -> AuntEditFormDataConfigHelper.mCompositeList = mCompositeList);
        querySalaryLevel(false, mSalaryLevel -> AuntEditFormDataConfigHelper.mSalaryLevel = mSalaryLevel);
        queryCertList(false, mAuntCertList -> AuntEditFormDataConfigHelper.mAuntCertList = mAuntCertList);
        queryLabelList(false, mAuntLabelList -> AuntEditFormDataConfigHelper.mAuntLabelList = mAuntLabelList);

    }

    /**
     * 只要重置选中状态就可以了
     *
     * @param optionList
     */
    private static void doResetValueState(List<ChooseFilterItemData> optionList) {
        // Cached lists are reused across forms, so only the checked marks are cleared; a null list
        // is ignored.
        if (optionList != null) {
            for (ChooseFilterItemData chooseFilterItemData : optionList) {
                chooseFilterItemData.checked = false;
            }
        }
    }


    /**
     * 刷新技能等级
     */
    public static void refreshSalaryLevel() {
        mSalaryLevel = null;
        querySalaryLevel(false, mSalaryLevel -> AuntEditFormDataConfigHelper.mSalaryLevel = mSalaryLevel);
    }

    /**
     * 表单配置已加载时直接回调, 否则在后台预加载后回到主线程回调
     *
     * @param runnable
     */
    public static void checkFormData(Runnable runnable) {
        // The fast path runs the runnable on the caller's thread. The slow path preloads on a pool
        // thread and then posts the runnable to the main thread.
        if (mAuntFormCommonOptionType != null) {
            readAuntEditConfigData(false);
            if (runnable != null) runnable.run();

        } else {
            //否则证明一定是需要缓存的, 重新下载准备
            ThreadManager.getShortPool().execute(() -> {
                new AuntEditFormDataConfigHelper().preCache();
                //回刷
                UIUtils.runInMainThread(() -> {
                    if (runnable != null) runnable.run();
                });
            });
        }
    }

    // ================= IBusDataPreCacheItem

    @Override
    public void preCache() {
        //步骤
        //1.获取缓存的家政员意向接口表单下拉框数据
        AuntFormCommonOptionType common = CacheApplication.getInstance().loadSingleDBCache("auntFormContract", AuntFormCommonOptionType.class, 604800000L);
        // 604800000 ms is 7 × 24 × 3600 × 1000, i.e. 7 days. A cache without education options is
        // treated as missing.
        if (common == null || common.education == null || common.education.size() == 0) {//没有缓存就请求新的数据
            //2. 请求
            refreshAuntCommonOptionCache();
        }
        //初始化下拉框数据
        readAuntEditConfigData(false);
    }

    private void refreshAuntCommonOptionCache() {
        //2. 请求
        String path = "/core/auntcommonoption/getCommonOption";
        // getHttp returns the response directly, so this blocks the calling thread.
        SimpleResponseData responseData = BizNetworkHelp.getInstance().getHttp(path, null, null, true);
        // Fallback order: remote JSON file, then bundled asset, then one retry of this whole
        // method.
        if (responseData == null || responseData.data == null) {//可能网络不好的
            try {
                String json = "";
                // The timestamp makes every URL distinct, so a cached copy of the file is not
                // reused.
                InputStream inputStream = BizNetworkHelp.getInstance().downloadHttp("https://oss.app-resources.example/ehomeresource/data/aunt_form_common_option.json?t=" + (new Date()).getTime());
                if (inputStream != null) {
                    json = BasisToolFile.readFileText(inputStream);
                }

                if (TextUtils.isEmpty(json)) {
                    json = BasisToolFile.readFileText(UIUtils.getContext().getAssets().open("aunt_form_common_option.json"));
                }

                // Fallback data fills only the singleton and is not written to the DB cache, so
                // the next preCache requests again.
                if (!TextUtils.isEmpty(json)) {
                    mAuntFormCommonOptionType = JSON.parseObject(json, AuntFormCommonOptionType.class);
                } else {
                    if (!mRetryFlag) {
                        mRetryFlag = true;
                        refreshAuntCommonOptionCache();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (responseData != null && responseData.data != null) {
            String json = (String) responseData.data;
            // A reply of 100 characters or fewer is ignored and the singleton keeps its previous
            // value.
            if (!TextUtils.isEmpty(json) && json.length() > 100) {
                //3.1 转换成对象存入单例
                try {
                    mAuntFormCommonOptionType = JSON.parseObject(json, AuntFormCommonOptionType.class);//转换成实例
                    //3.2 更新缓存
                    CacheApplication.getInstance().refreshDBCache("AuntCommonOption", json);//底层缓存原始字符串数据
                    CacheApplication.getInstance().refreshDBCache("auntFormContract", mAuntFormCommonOptionType);//缓存选择单例对象

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    // 工种列表查询
    private static void queryJobCategory(boolean isAnsy, final IFormQueryDictionaryCallback queryDictionaryCallback) {
        // An empty cached list counts as not loaded. When the list is loaded, the same list is
        // returned synchronously with its checks cleared.
        if (mJobCategoryDataList == null || mJobCategoryDataList.size() == 0) {
            Map<String, Object> formData = new HashMap<>(3);
            formData.put("cateId", 11);//家政工种目录
            formData.put("state", 1);
            formData.put("pageNum", 0);
            formData.put("pageSize", 500);

            String url = String.format("%s%s", BasisConfigConstant.SERVER_URL
                    , "/league-business/b/product/queryList4BusinessLeague");

            // On failure the callback never fires. The field stays null, so the next call fetches
            // again.
            BizNetworkHelp.getInstance().postAsyncHttp(url, formData, JobType.class, true, new BizNetworkHelp.HttpCallBack<JobType>() {
                @Override
                public void onSuccess(SimpleResponseData<JobType> responseData) {
                    if (responseData != null && responseData.dataList != null) {
                        List<ChooseFilterItemData> dataList = new ArrayList<>(responseData.dataList.size());

                        for (JobType data : responseData.dataList) {
                            ChooseFilterItemData chooseData = new ChooseFilterItemData(data.name, data.id);
                            chooseData.needCheckedTick = true;
                            dataList.add(chooseData);
                        }

                        // With isAnsy set, the result is posted to the main thread; otherwise
                        // finish runs on the thread delivering onSuccess.
                        if (isAnsy) {
                            UIUtils.runInMainThread(() -> {
                                if (queryDictionaryCallback != null) {
                                    queryDictionaryCallback.finish(dataList);
                                }
                            });
                        } else if (queryDictionaryCallback != null) {
                            queryDictionaryCallback.finish(dataList);
                        }

                    }
                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            doResetValueState(mJobCategoryDataList);
            if (queryDictionaryCallback != null) {
                queryDictionaryCallback.finish(mJobCategoryDataList);
            }
        }
    }


    public static void querySalaryLevel(boolean isAnsy, final IFormQueryDictionaryCallback queryDictionaryCallback) {
        if (mSalaryLevel == null || mSalaryLevel.size() == 0) {
            Map<String, Object> formData = new HashMap<>(3);
            formData.put("pageSize", 100);

            String url = String.format("%s%s", BasisConfigConstant.SERVER_URL
                    , "/b/auntlevel/queryPageList");

            BizNetworkHelp.getInstance().postAsyncHttp(url, formData, AuntSalaryLevel.class, true, new BizNetworkHelp.HttpCallBack<AuntSalaryLevel>() {
                @Override
                public void onSuccess(SimpleResponseData<AuntSalaryLevel> responseData) {
                    if (responseData != null && responseData.dataList != null) {
                        List<ChooseFilterItemData> dataList = new ArrayList<>(responseData.dataList.size());
                        // "不选择级别" with id "-1" always comes first. Labels read "name(salary)",
                        // e.g. name "A" with salary 5000 gives "A(5000)".
                        dataList.add(new ChooseFilterItemData("不选择级别", "-1"));
                        for (AuntSalaryLevel data : responseData.dataList) {
                            dataList.add(new ChooseFilterItemData(String.format("%s(%s)", data.name, data.salary), data.id));

                        }

                        if (isAnsy) {
                            UIUtils.runInMainThread(() -> {
                                if (queryDictionaryCallback != null) {
                                    queryDictionaryCallback.finish(dataList);
                                }
                            });
                        } else if (queryDictionaryCallback != null) {
                            queryDictionaryCallback.finish(dataList);
                        }

                    }
                }

                @Override
                public void onFailure() {

                }
            });

        } else {
            // The cached path never calls the callback, so callers must read mSalaryLevel
            // themselves.
            doResetValueState(mSalaryLevel);
        }
    }

    /**
     * 选择框数据源
     *
     * @param isAnsy
     * @param list   对应类型的全局存储变量
     * @param type   数据类型
     */
    private static void queryChooseDataSource(boolean isAnsy, List<ChooseFilterItemData> list, int type, final IFormQueryDictionaryCallback queryDictionaryCallback) {
        // list is the caller's global store. It is only read here, and the fetched list reaches
        // the caller solely through the callback.
        boolean flag = list != null && list.size() > 0;
        if (!flag) {
            Map<String, Object> formData = new HashMap<>(3);
            formData.put("type", type);
            formData.put("pageSize", 1000);

            //排序规则
            JSONArray sortInfosJsonArray = new JSONArray();
            JSONObject sortJsonObject = new JSONObject();
            sortJsonObject.put("field", "addTime");
            // Ascending addTime keeps entries in insertion order.
            sortJsonObject.put("sort", "asc");
            sortInfosJsonArray.add(sortJsonObject);
            formData.put("sortInfos", sortInfosJsonArray);

            String url = String.format("%s%s", BasisConfigConstant.SERVER_URL
                    , "/b/shoplibrary/queryPageList");

            BizNetworkHelp.getInstance().postAsyncHttp(url, formData, CompositeInfo.class, true, new BizNetworkHelp.HttpCallBack<CompositeInfo>() {
                @Override
                public void onSuccess(SimpleResponseData<CompositeInfo> responseData) {
                    if (responseData != null && responseData.dataList != null) {
                        List<ChooseFilterItemData> certdataList = new ArrayList<>(responseData.dataList.size());

                        for (CompositeInfo data : responseData.dataList) {
                            ChooseFilterItemData chooseData = new ChooseFilterItemData(data.content, data.id);
                            // A customFlag of "1" marks an entry the shop added itself.
                            chooseData.customFlag = "1".equals(data.customFlag);
                            chooseData.needCheckedTick = true;

                            certdataList.add(chooseData);
                        }

                        //添加自定义按钮
                        certdataList.add(new ChooseFilterItemData("添加", "-999"));
                        if (isAnsy) {
                            UIUtils.runInMainThread(() -> queryDictionaryCallback.finish(certdataList));
                        } else {
                            queryDictionaryCallback.finish(certdataList);
                        }

                    }
                }

                @Override
                public void onFailure() {

                }
            });

        } else {
            // As with salary levels, a loaded list gets its checks cleared without the callback
            // being called.
            doResetValueState(list);
        }
    }
}
