/*
 * Builds the form model for an aunt (家政员) record and caches the dictionary option lists its
 * pickers read. init assembles five FormGroupItemData groups whose FormItemData entries carry
 * callbacks: formGroupFullData copies a loaded AuntInfo into item values, click and query
 * callbacks open pickers or fetch options, and formSave turns the values into a JSONObject that
 * saveAuntInfo posts to a per-step endpoint. Option lists live in static fields shared by every
 * form built here and are filled from asynchronous network callbacks, while preCache loads the
 * common option object from the DB cache or the network. formGroupCheckSave decides whether a
 * group has unsaved edits.
 */
package com.bm001.arena.na.app.jzj.page.aunt.edit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.action.selectData.IndexDataItem;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.cache.IBusDataPreCacheItem;
import com.bm001.arena.cache.address.AddressDataItem;
import com.bm001.arena.cache.address.AddressDataManager;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfoAddress;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfoFamilyMember;
import com.bm001.arena.na.app.base.page.common.bean.AuntPhotoVideo;
import com.bm001.arena.na.app.base.page.common.bean.AuntSalaryLevel;
import com.bm001.arena.na.app.base.page.common.bean.AuntWorkingExperiences;
import com.bm001.arena.na.app.base.page.common.bean.CompositeInfo;
import com.bm001.arena.na.app.base.page.common.bean.JobType;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionTypeItem;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.FormMediaItem;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.IdcardInfo;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.PassportInfo;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormGroupItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemHolder;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemModeEnum;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemTypeEnum;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormAddCustomLabel;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormAddCustomLabelCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormCustomHolder;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupCheckSave;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupFullData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupSaveCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupSaveFullData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemDataFull;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemDelete;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemValueDelete;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemVisible;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormQueryDictionary;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormQueryDictionaryCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormSave;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputCheckDataValid;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputClickCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputClickLaterRefresh;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputSettingCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputTextChangeCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.BooleanFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.StringFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.StringListFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.TimeFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.holder.ChooseMovePhotoPopup;
import com.bm001.arena.na.app.jzj.page.aunt.edit.holder.IChooseMovePhotoCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.holder.custom.FormAddPhotoHolder;
import com.bm001.arena.na.app.jzj.service.UserInfoServiceProxyImpl;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.support.choose.ChooseSupportHelper;
import com.bm001.arena.support.choose.callback.IChooseMulitDataCallback;
import com.bm001.arena.support.choose.callback.IChooseSingleDataCallback;
import com.bm001.arena.support.choose.callback.IChooseTimeCallback;
import com.bm001.arena.support.choose.callback.ISelectBoxCallback;
import com.bm001.arena.support.choose.config.ChooseFilterItemData;
import com.bm001.arena.support.choose.config.ChooseTimeTypeEnum;
import com.bm001.arena.support.choose.config.CustomDataHandlerConfig;
import com.bm001.arena.support.choose.config.SelectBoxConfig;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.BasisToolFile;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.number.NumberUtil;
import com.bm001.arena.util.string.StringUtil;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.lxj.xpopup.XPopup;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {
    /**
     * Year-month pattern used only by convertYearToDate, which turns a number of years of
     * experience into an entry month string of the form year-month. It is a single static instance
     * shared by every caller.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");

    /**
     * Option caches shared by all forms built here. A null field means the list has not been
     * loaded yet; the query methods never assign these fields themselves, so each caller's finish
     * callback is what stores the result. clear() nulls these five but leaves mSourceTypeList and
     * the common option object in place.
     */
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
    /**
     * Field names as they appear in the request JSON. scheduleContent and description match the
     * field strings used by the job-info and personal-data items built below.
     */
    public static final String FIELD_SCHEDULING_DESCRIPTION = "scheduleContent";
    public static final String FIELD_DESCRIPTION = "description";
    //内部留言
    public static final String FIELD_INNER_REMARK = "innerRemark";
    //内部照片
    public static final String FIELD_INNER_PHOTOS = "innerPhotos";
    //简介视频
    public static final String FIELD_INTRODUCE_VIDEO = "introduceVideos";

    /**
     * Identity items with groupId 0 belong to both document types; items tagged 1 are filled and
     * saved only for a mainland ID card, items tagged 2 only for a passport. The identity group's
     * usedGroupId selects which set is active.
     */
    public static final int IDENTITY_GROUP_IDCARD = 1;
    public static final int IDENTITY_GROUP_PASSPORT = 2;

    //家政员资讯项目表单选项 缓存单例
    public static AuntFormCommonOptionType mAuntFormCommonOptionType;

    //检查表单分组是否有未保存的修改, 有则提示保存
    private static IFormGroupCheckSave formGroupCheckSave = new IFormGroupCheckSave() {
        // Returns the group's saveFlag after deciding whether it has unsaved edits. The comparison
        // runs when the group is in edit mode (isSave false) or checkAll is set; otherwise only
        // the current saveFlag is tested. It first calls saveFullData and discards the result, so
        // any side effects of each item's getFormItemValue happen before values are compared. A
        // found change clears saveFlag and leads either to a toast or to a save/cancel dialog; the
        // callback is then run by whichever dialog button is pressed.
        @Override
        public boolean checkSave(FormGroupItemData data, boolean checkAll, IFormGroupSaveCallback saveFinishCallback) {
            boolean isSave = data.isSave;
            boolean hasChange = false;
            // In add mode without checkAll this whole block is skipped and the decision rests on
            // the saveFlag left by earlier saves or loads.
            if (!isSave || checkAll) {
                data.formGroupSaveFullData.saveFullData(null, data);
                for (FormItemData itemData : data.mFormItemDataList) {
                    // Display-only items such as the schedule label set needCheckSave to false, so
                    // they can never count as a change.
                    if (!itemData.needCheckSave) {
                        continue;
                    }
                    // Add mode: an item counts as changed only when it is non-empty and differs
                    // from its defaultValue. For example the nation item with value 汉族 and
                    // defaultValue 汉族 is not a change, while 满族 is.
                    if (data.isSave) {
                        //已保存过: 与默认值不同即视为修改
                        if (TextUtils.isEmpty(itemData.value) || itemData.value.equals(itemData.defaultValue)) {
                            continue;
                        }
                        // Clearing saveFlag here is what makes the block below show the prompt;
                        // the loop stops at the first changed item.
                        data.saveFlag = false;
                    } else {
                        //未保存过: 与原始值不同即视为修改
                        if ((TextUtils.isEmpty(itemData.orgValue) || itemData.orgValue.equals(itemData.value))
                                && (!TextUtils.isEmpty(itemData.orgValue) || TextUtils.isEmpty(itemData.value))) {
                            // Edit mode skips an item when both original and current values are
                            // empty, or the original is non-empty and equals the current value.
                            // Traced: orgValue A and value A skip; orgValue null and value B
                            // counts as a change; orgValue A and value empty also counts as a
                            // change.
                            continue;
                        }
                        data.saveFlag = false;
                    }
                    hasChange = true;
                    break;
                }
                // No changed item and a group that was already clean: the callback runs at once,
                // so the caller can continue without a prompt.
                if (data.saveFlag) {
                    saveFinishCallback.saveFinish(null);
                }
            }
            // saveFlag is false either because a change was just found or because the group has
            // never been saved or loaded.
            if (!data.saveFlag) {
                // A group in add mode that is not part of a full check only gets a toast asking
                // the user to fill in and save the identity information first; no dialog is shown
                // and false is returned.
                if (data.isSave && !checkAll) {
                    UIUtils.showToastLong("请先填写并保存身份信息");
                } else {
                    // During a full check, a group that was never saved but has no edits does not
                    // prompt; the callback still runs so the caller's chain continues, while false
                    // is returned.
                    if (checkAll && !hasChange) {
                        if (saveFinishCallback != null) {
                            saveFinishCallback.saveFinish(null);
                        }
                        return data.saveFlag;
                    }
                    // The dialog runs asynchronously, so this method returns false before the user
                    // answers. 保存 hands over to the group's formSave with the same callback; 取消
                    // continues without saving.
                    MessageManager.showDialog(0, "提示", "当前家政员信息已经修改, 是否保存?", new MyRunnable() {
                        @Override
                        public void run() {
                            data.formSave.save(data, saveFinishCallback);
                        }
                    }, "保存", true, new MyRunnable() {
                        @Override
                        public void run() {
                            // Only an edit-mode group is marked clean on cancel; a group in add
                            // mode keeps saveFlag false, so later checks still stop there.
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
            return data.saveFlag;
        }
    };

    //将表单分组中各项的值填入提交对象
    private static IFormGroupSaveFullData formGroupSaveFullData = new IFormGroupSaveFullData() {
        // Default serializer shared by most groups. Items without a value getter (no bound widget)
        // are skipped. Items with a formItemDataFull decide where their value goes, for example
        // into a nested node or as a list; every other item is put at the top level under its
        // field. A caller may pass an existing object to merge into; a null object is replaced by
        // a new one that is returned.
        @Override
        public JSONObject saveFullData(JSONObject object, FormGroupItemData data) {
            if (object == null) {
                object = new JSONObject();
            }
            for (FormItemData itemData : data.mFormItemDataList) {
                // The getter's result is cast to String, so each getter used here must return a
                // String or null.
                if (itemData.formItemGetValue == null) {
                    continue;
                }
                String formItemValue = (String) itemData.formItemGetValue.getFormItemValue();
                if (itemData.formItemDataFull != null) {
                    IFormItemDataFull formItemDataFull = itemData.formItemDataFull;
                    // Null becomes the empty string because many dataFull implementations call
                    // value.contains(",") or similar without a null check.
                    if (formItemValue == null) {
                        formItemValue = "";
                    }
                    formItemDataFull.dataFull(itemData, object, formItemValue);
                    continue;
                }
                // Plain fields with an empty value are left out of the request entirely rather
                // than being sent as empty strings.
                if (!TextUtils.isEmpty(formItemValue)) {
                    object.put(itemData.field, formItemValue);
                }
            }
            return object;
        }
    };

    /**
     * Per-instance guard for the single retry in refreshAuntCommonOptionCache. Each preCache and
     * readAuntFormConstant call creates a new instance, so each of those runs may retry once.
     */
    private boolean mRetryFlag;

    /**
     * Nulls the five cached option lists so the next query for each goes back to the network.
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
        // Does nothing when job categories were never loaded; otherwise the list is dropped and
        // fetched again. The result arrives later through the callback, so the field stays null
        // until then.
        if (mJobCategoryDataList != null) {
            mJobCategoryDataList = null;
            queryJobCategory(false, mJobCategoryDataList -> AuntEditFormDataConfigHelper.mJobCategoryDataList = mJobCategoryDataList);
        }
    }

    /**
     * 重置所有可选项目状态
     */
    public static void resetValueState() {
        // All five lists are cleared first, so each query below takes its network branch; the
        // fields are filled one by one as the asynchronous responses arrive.
        clear();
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
        // Reusing a cached list would otherwise keep the ticks from the last picker, so every
        // entry is unchecked while the list itself stays as it is. A null list is ignored.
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
        // Nulling first is required because querySalaryLevel only fetches when the cached list is
        // null or empty.
        mSalaryLevel = null;
        querySalaryLevel(false, mSalaryLevel -> AuntEditFormDataConfigHelper.mSalaryLevel = mSalaryLevel);
    }

    /**
     * 表单配置已加载时直接回调, 否则在后台预加载后回到主线程回调
     *
     * @param runnable
     */
    public static void checkFormData(Runnable runnable) {
        // When the common option object is already in memory, the five option lists are re-queried
        // (or just unchecked if cached) and the runnable runs at once on the calling thread.
        // Otherwise preCache, whose network call blocks, runs on a short-task pool and the
        // runnable is posted to the main thread afterwards.
        if (mAuntFormCommonOptionType != null) {
            readAuntEditConfigData(false);
            if (runnable != null) runnable.run();

        } else {
            //否则证明一定是需要缓存的, 重新下载准备
            ThreadManager.getShortPool().execute(() -> {
                // preCache is an instance method, and a fresh instance also gives the retry in
                // refreshAuntCommonOptionCache a fresh flag.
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
        AuntFormCommonOptionType common = CacheApplication.getInstance().loadSingleDBCache(BasisConfigConstant.DBKey.AUNT_FORM_CONTRACT, AuntFormCommonOptionType.class, 604800000L);
        // A cached object counts as usable only when its education list is non-empty; a missing or
        // incomplete cache triggers a blocking refresh on the current thread.
        if (common == null || common.education == null || common.education.size() == 0) {//没有缓存就请求新的数据
            //2. 请求
            refreshAuntCommonOptionCache();
        } else {
            // With a usable cache the network is not touched at all.
            mAuntFormCommonOptionType = common;
        }
        //初始化下拉框数据
        readAuntEditConfigData(false);
    }

    /**
     * Loads the common option object with a blocking request, so it must not run on the main
     * thread; both callers run it on a thread pool. Sources are tried in order: the service
     * endpoint, then a downloaded JSON file, then the bundled asset. Only a successful endpoint
     * response is written back to the DB caches; the fallbacks set the in-memory object only.
     */
    private void refreshAuntCommonOptionCache() {
        //2. 请求
        String path = "/core/auntcommonoption/getCommonOption";
        // The final true argument is passed through to BizNetworkHelp unchanged; what it controls
        // is not visible here.
        SimpleResponseData responseData = BizNetworkHelp.getInstance().getHttp(path, null, null, true);
        // A null response or null data is treated as a failed request and switches to the file
        // fallbacks.
        if (responseData == null || responseData.data == null) {//可能网络不好的
            try {
                String json = "";
                // The current time in milliseconds is appended as a query parameter, so every
                // download request uses a distinct URL.
                InputStream inputStream = BizNetworkHelp.getInstance().downloadHttp("https://oss.app-resources.example/ehomeresource/data/aunt_form_common_option.json?t=" + (new Date()).getTime());
                if (inputStream != null) {
                    json = BasisToolFile.readFileText(inputStream);
                }

                // The bundled asset is the last source; if opening or reading it throws, the
                // exception is caught below and no retry happens.
                if (TextUtils.isEmpty(json)) {
                    json = BasisToolFile.readFileText(UIUtils.getContext().getAssets().open("aunt_form_common_option.json"));
                }

                if (!TextUtils.isEmpty(json)) {
                    mAuntFormCommonOptionType = JSON.parseObject(json, AuntFormCommonOptionType.class);
                } else {
                    // Both file sources yielded nothing: one recursive retry of the whole
                    // sequence, guarded by mRetryFlag. After a second failure the in-memory object
                    // is left as it was.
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
            // A response body of 100 characters or fewer is ignored: the in-memory object and both
            // caches keep their previous contents.
            if (!TextUtils.isEmpty(json) && json.length() > 100) {
                //3.1 转换成对象存入单例
                try {
                    // On success two caches are refreshed: the raw JSON string under the RN key
                    // and the parsed object under the key preCache reads back. A parse exception
                    // skips both cache writes.
                    mAuntFormCommonOptionType = JSON.parseObject(json, AuntFormCommonOptionType.class);//转换成实例
                    //3.2 更新缓存
                    CacheApplication.getInstance().refreshDBCache(BasisConfigConstant.DBKey.RN_AUNT_FORM_CONTRACT, json);//底层缓存原始字符串数据
                    CacheApplication.getInstance().refreshDBCache(BasisConfigConstant.DBKey.AUNT_FORM_CONTRACT, mAuntFormCommonOptionType);//缓存选择单例对象

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // 工种列表查询
    private static void queryJobCategory(boolean isAsync, final IFormQueryDictionaryCallback queryDictionaryCallback) {
        // Fetches only when the cache is null or empty. With a cached list the entries are
        // unchecked and the same list is passed to the callback synchronously. A failed request
        // does nothing, so the callback never runs; a callback that must fire after an error
        // cannot rely on this method.
        if (mJobCategoryDataList == null || mJobCategoryDataList.size() == 0) {
            Map<String, Object> formData = new HashMap<>(3);
            formData.put("cateId", 11);//家政工种目录
            formData.put("state", 1);
            formData.put("pageNum", 0);
            // A single page of up to 500 categories is requested; any beyond that are not fetched.
            formData.put("pageSize", 500);

            String url = String.format("%s%s", BasisConfigConstant.SERVER_URL
                    , "/league-business/b/product/queryList4BusinessLeague");

            BizNetworkHelp.getInstance().postAsyncHttp(url, formData, JobType.class, true, new BizNetworkHelp.HttpCallBack<JobType>() {
                @Override
                public void onSuccess(SimpleResponseData<JobType> responseData) {
                    if (responseData != null && responseData.dataList != null) {
                        List<ChooseFilterItemData> dataList = new ArrayList<>(responseData.dataList.size());

                        for (JobType data : responseData.dataList) {
                            // Option text is the category name and its value the category id, so
                            // saved job intentions carry whatever the select grid stores for these
                            // options.
                            ChooseFilterItemData chooseData = new ChooseFilterItemData(data.name, data.id);
                            chooseData.needCheckedTick = true;
                            dataList.add(chooseData);
                        }

                        // With isAsync set, the result is posted to the main thread; otherwise
                        // finish runs on the thread delivering onSuccess.
                        if (isAsync) {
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

    /**
     * Unlike queryJobCategory, the cached branch only unchecks the entries and never calls the
     * callback, so callers reading mSalaryLevel directly must not wait for one. A fresh fetch
     * builds the list and hands it over; failure leaves everything as it was.
     */
    public static void querySalaryLevel(boolean isAsync, final IFormQueryDictionaryCallback queryDictionaryCallback) {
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
                        // A synthetic first entry with value -1 means "no level", so a loaded list
                        // is never empty and has one more entry than the server returned. The
                        // salary picker falls back to this entry when the item has no value.
                        dataList.add(new ChooseFilterItemData("不选择级别", "-1"));
                        for (AuntSalaryLevel data : responseData.dataList) {
                            // Option text is name(salary); for a level named A with salary 5000
                            // this gives A(5000). The salary item's getValue matches on the "A("
                            // prefix and its dataFull splits on "(", so both depend on this
                            // format.
                            dataList.add(new ChooseFilterItemData(String.format("%s(%s)", data.name, data.salary), data.id));

                        }

                        if (isAsync) {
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
            // No callback in the cached branch, as noted above for this method.
            doResetValueState(mSalaryLevel);
        }
    }

    /**
     * 选择框数据源
     *
     * @param isAsync
     * @param list   对应类型的全局存储变量
     * @param type   数据类型
     */
    private static void queryChooseDataSource(boolean isAsync, List<ChooseFilterItemData> list, int type, final IFormQueryDictionaryCallback queryDictionaryCallback) {
        // list is the cached field's value at call time; this method never writes the field, so
        // each caller's callback stores the result. type picks the library kind: 3 for skills, 4
        // for certificates, 25 for aunt labels, 26 for source types. With a cached list it only
        // unchecks the entries and does not call back. Failures are ignored.
        boolean hasData = list != null && list.size() > 0;
        if (!hasData) {
            Map<String, Object> formData = new HashMap<>(3);
            // Up to 1000 entries are requested in one page.
            formData.put("type", type);
            formData.put("pageSize", 1000);

            //排序规则
            JSONArray sortInfosJsonArray = new JSONArray();
            // Entries come back ordered by addTime ascending, so custom entries added later appear
            // after older ones and before the trailing 添加 entry.
            JSONObject sortJsonObject = new JSONObject();
            sortJsonObject.put("field", "addTime");
            sortJsonObject.put("sort", "asc");
            sortInfosJsonArray.add(sortJsonObject);
            formData.put("sortInfos", sortInfosJsonArray);

            String url = String.format("%s%s", BasisConfigConstant.SERVER_URL
                    , "/b/shoplibrary/queryPageList");

            BizNetworkHelp.getInstance().postAsyncHttp(url, formData, CompositeInfo.class, true, new BizNetworkHelp.HttpCallBack<CompositeInfo>() {
                @Override
                public void onSuccess(SimpleResponseData<CompositeInfo> responseData) {
                    if (responseData != null && responseData.dataList != null) {
                        List<ChooseFilterItemData> dataList = new ArrayList<>(responseData.dataList.size());

                        for (CompositeInfo data : responseData.dataList) {
                            ChooseFilterItemData chooseData = new ChooseFilterItemData(data.content, data.id);
                            // The server sends customFlag as a string; only "1" marks an entry as
                            // user-created.
                            chooseData.customFlag = "1".equals(data.customFlag);
                            chooseData.needCheckedTick = true;

                            dataList.add(chooseData);
                        }

                        //添加自定义按钮
                        dataList.add(new ChooseFilterItemData("添加", "-999"));
                        // The last entry is the synthetic 添加 item with value -999. The source-type
                        // picker's input handler matches that value, and addCustomDataLabel
                        // inserts new entries just before this last position.
                        if (isAsync) {
                            UIUtils.runInMainThread(() -> queryDictionaryCallback.finish(dataList));
                        } else {
                            queryDictionaryCallback.finish(dataList);
                        }

                    }
                }

                @Override
                public void onFailure() {

                }
            });

        } else {
            doResetValueState(list);
        }
    }

    /**
     * Skill library entries (type 3); the skills item also adds custom entries with type 3.
     */
    private static void queryCompositeList(boolean isAsync, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryChooseDataSource(isAsync, mCompositeList, 3, queryDictionaryCallback);
    }

    /**
     * Certificate library entries (type 4), matching the type used when a custom certificate is
     * added.
     */
    private static void queryCertList(boolean isAsync, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryChooseDataSource(isAsync, mAuntCertList, 4, queryDictionaryCallback);
    }

    private static void queryLabelList(boolean isAsync, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryChooseDataSource(isAsync, mAuntLabelList, DATA_TYPE_AUNT_LABEL, queryDictionaryCallback);
    }

    private static void querySourceTypeList(boolean isAsync, IFormQueryDictionaryCallback queryDictionaryCallback) {
        queryChooseDataSource(isAsync, mSourceTypeList, DATA_TYPE_SOURCE_TYPE, queryDictionaryCallback);
    }

    /**
     * Creates a user-defined library entry of the given type on the server and reports the
     * server's version of it. The new option uses the content and id returned by the server, not
     * the text typed in. A response without data does nothing at all; a network failure only shows
     * a toast and never calls the callback.
     */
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
                                // Traced insertion: with a list of A, B, 添加 (size 3) the new item
                                // goes to index 2, giving A, B, new, 添加.
                                final ChooseFilterItemData itemData = new ChooseFilterItemData(mResponseData.data.content, mResponseData.data.id);
                                itemData.customFlag = "1".equals(mResponseData.data.customFlag);
                                //添加完 插到自定义选项之前
                                if (dataList != null && dataList.size() > 0) {
                                    // The new item goes just before the trailing "添加" entry. A
                                    // null or empty list is left untouched, but the callback still
                                    // receives the new item.
                                    dataList.add(Math.max(0, dataList.size() - 1), itemData);
                                }
                                if (addCustomLabelCallback != null) {
                                    addCustomLabelCallback.addFinish(itemData);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // No callback on failure, so the caller's pending value is never set.
                        UIUtils.showToastShort("添加失败，请重试");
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
            // Edit mode (isSave false) with a loaded record sends the original AuntInfo id, so the
            // server updates that record. orgData must be an AuntInfo, which the groups' auntInfo
            // fill event sets.
            AuntInfo currentSaveBaseIdentityData = (AuntInfo) formGroupItemData.orgData;
            requestParamData.put("id", currentSaveBaseIdentityData.id);
        }

        // Records this save path against the edit page's route in BusDataOperationHandler before
        // the request is sent.
        BusDataOperationHandler.getInstance().addCheckDataModifyUrl("/jzj/AuntEdit", path);
        MessageManager.showProgressDialog("保存中...");
        // The JSON body is converted to a Map for the form post, and the response is parsed as an
        // AuntInfo.
        BizNetworkHelp.getInstance().postAsyncHttp(BasisConfigConstant.SERVER_URL + path,
                requestParamData.toJavaObject(Map.class), AuntInfo.class,
                new BizNetworkHelp.HttpCallBack<AuntInfo>() {
                    @Override
                    public void onSuccess(SimpleResponseData<AuntInfo> responseData) {
                        MessageManager.closeProgressDialog();
                        // A response without data or flagged unsuccessful is treated as failure:
                        // the server message is shown when present, otherwise a generic message
                        // naming the group. saveFlag and the callback are left untouched.
                        if (responseData == null || responseData.data == null || !responseData.isSuccess()) {
                            UIUtils.showToastShort(responseData != null && !TextUtils.isEmpty(responseData.msg) ? responseData.msg : "保存" + formGroupItemData.name + "失败，请重试");
                            return;
                        }

                        // saveFlag is set before the main-thread hop, so a check made in between
                        // already sees the group as saved.
                        formGroupItemData.saveFlag = true;
                        UIUtils.runInMainThread(() -> {
                            UIUtils.showToastShort("保存" + formGroupItemData.name + "成功");
                            if (saveFinishCallback != null) {
                                // The callback receives the saved AuntInfo as a JSONObject,
                                // produced by a JSON round trip of the response data.
                                saveFinishCallback.saveFinish(JSON.parseObject(JSON.toJSONString(responseData.data)));
                            }
                        });

                    }

                    @Override
                    public void onFailure() {
                        // A failed request closes the progress dialog and never calls the
                        // callback.
                        MessageManager.closeProgressDialog();
                        UIUtils.showToastShort("保存" + formGroupItemData.name + "失败，请重试");
                    }
                });
    }

    /**
     * With readAuntForm set and the common option object missing or incomplete, a background
     * refresh is scheduled and this method does not wait for it. The five option queries then run;
     * lists already cached are only unchecked, and fresh results are stored into the static fields
     * by the callbacks when they arrive.
     */
    public static void readAuntEditConfigData(boolean readAuntForm) {
        if (readAuntForm) {
            if (mAuntFormCommonOptionType == null ||
                    mAuntFormCommonOptionType.education == null ||
                    mAuntFormCommonOptionType.education.size() == 0) {
                readAuntFormConstant();
            }
        }

        // The lambda parameters shadow the static field names, so each callback writes the class
        // field explicitly.
        queryJobCategory(false, mJobCategoryDataList -> AuntEditFormDataConfigHelper.mJobCategoryDataList = mJobCategoryDataList);
        queryCompositeList(false, mCompositeList -> AuntEditFormDataConfigHelper.mCompositeList = mCompositeList);
        querySalaryLevel(false, mSalaryLevel -> AuntEditFormDataConfigHelper.mSalaryLevel = mSalaryLevel);
        queryCertList(false, mAuntCertList -> AuntEditFormDataConfigHelper.mAuntCertList = mAuntCertList);
        queryLabelList(false, mAuntLabelList -> AuntEditFormDataConfigHelper.mAuntLabelList = mAuntLabelList);
    }

    private static void readAuntFormConstant() {

        // Runs on the long-task pool because the refresh blocks on network I/O.
        ThreadManager.getLongPool().execute(() -> {
            // Checked again inside the task because another path, such as preCache, may have
            // filled the object before this task runs.
            if (mAuntFormCommonOptionType == null ||
                    mAuntFormCommonOptionType.education == null ||
                    mAuntFormCommonOptionType.education.size() == 0) {
                new AuntEditFormDataConfigHelper().refreshAuntCommonOptionCache();
            }
        });

    }

    /**
     * @param isSave true 增加阿姨表单数据  false 编辑阿姨表单数据
     */
    public static List<FormGroupItemData> init(boolean isSave) {
        // Groups are returned in the order identity, job info, personal data, manpower, photos.
        List<FormGroupItemData> mFormGroupDataList = new ArrayList<>(5);
        FormGroupItemData itemData = initIdentityForm();
        // Only the identity group receives the group-level isSave; the other four keep whatever
        // FormGroupItemData starts with, while all items of all five groups receive it below.
        itemData.isSave = isSave;
        mFormGroupDataList.add(itemData);
        mFormGroupDataList.add(initJobInfoForm());
        mFormGroupDataList.add(initPersonalDataForm());
        mFormGroupDataList.add(initManpowerDataForm());
        mFormGroupDataList.add(initPhotoDataForm());

        // Items that appear only inside a tag_flow tagList are also in the group's main list, so
        // this loop reaches them too.
        for (FormGroupItemData formGroupItemData : mFormGroupDataList) {
            for (FormItemData formItemData : formGroupItemData.mFormItemDataList) {
                formItemData.isSave = isSave;
            }
        }
        // The back-link lets item callbacks reach their group; the schedule item's click handler
        // reads formGroupItemData.orgData through it.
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
    public static FormGroupItemData initAuntFamilyMemberForm(boolean isSave) {
        // Builds a standalone group for adding or editing one family member; it is not part of the
        // list init returns. Its formSave sends no request: it passes the filled JSONObject to the
        // callback, leaving the caller to keep it. Fields are relation, name, phone, company and
        // job, all written at the top level because none has a dataFull.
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
        // Relation options come from the common option familyMemberList, with text and value both
        // set to the list string. If that object or list is missing, the callback is never called
        // and the grid gets no options.
        formItemRelation.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback finishCallback) {
                if (mAuntFormCommonOptionType != null && mAuntFormCommonOptionType.familyMemberList != null) {
                    List<ChooseFilterItemData> listData = new ArrayList<>(mAuntFormCommonOptionType.familyMemberList.size());
                    for (String mValue : mAuntFormCommonOptionType.familyMemberList) {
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
        // Only relation and name are marked required; phone, company and job may stay empty.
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
                // Only the fullShow event copies data; any other event type just refreshes the
                // form. A null data argument returns before the refresh.
                if (data == null) {
                    return;
                }
                switch (type) {
                    case "fullShow":
                        final AuntInfoFamilyMember auntInfoFamilyMember = (AuntInfoFamilyMember) data;
                        formGroupItemData.orgData = auntInfoFamilyMember;
                        JSONObject formShowFamilyMemberData = JSON.parseObject(JSON.toJSONString(auntInfoFamilyMember));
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
                                    // Both value and orgValue are set, so the edit-mode comparison
                                    // in formGroupCheckSave starts with no changes. The member is
                                    // read through a JSON round trip, so each field comes back as
                                    // a string.
                                    formItemData.value = formShowFamilyMemberData.getString(formItemData.field);
                                    formItemData.orgValue = formShowFamilyMemberData.getString(formItemData.field);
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
        // Change checks and serialization use the shared implementations defined at the top of the
        // class.
        formGroupItemData.formGroupCheckSave = formGroupCheckSave;
        formGroupItemData.formGroupSaveFullData = formGroupSaveFullData;
        formGroupItemData.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData saveGroupItemData, IFormGroupSaveCallback saveFinishCallback) {
                // The group captured when the form was built supplies the serializer, while the
                // group passed in supplies the items; the result is handed to the callback without
                // any network call.
                JSONObject requestParamData = formGroupItemData.formGroupSaveFullData.saveFullData(null, saveGroupItemData);
                saveFinishCallback.saveFinish(requestParamData);
            }
        };
        return formGroupItemData;
    }

    /**
     * Writes one field into a nested object of the request, creating the object the first time;
     * later calls with the same node name add to that same object. For example field height with
     * value 160 and node detail gives {"detail":{"height":"160"}}. content is an Object, so lists
     * and numbers keep their JSON type.
     */
    private static void fullDataToNodeObj(String nodeName, FormItemData formItemData, JSONObject requestParamData, Object content) {
        JSONObject nodeJson;
        // An existing entry is reused, so several items writing to the same node end up side by
        // side in one object.
        if (requestParamData.containsKey(nodeName)) {
            nodeJson = requestParamData.getJSONObject(nodeName);
        } else {
            nodeJson = new JSONObject();
            requestParamData.put(nodeName, nodeJson);
        }
        nodeJson.put(formItemData.field, content);
    }

    /**
     * Shorthands for the three nested nodes the server groups fields into: detail, identity and
     * skills.
     */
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
     * Writes the URLs of one album item into the request's photoVideo node, creating that node on
     * first use. Only entries that are not the add button and whose URL starts with http are
     * included, so a local path is left out. If dataObj is not a List nothing is written, not even
     * an empty list, and the key stays absent from the request.
     */
    private static void settingPhotoData(FormItemData formItemData, JSONObject requestParamJson) {
        JSONObject photoVideoJsonObj;
        if (requestParamJson.containsKey("photoVideo")) {
            photoVideoJsonObj = requestParamJson.getJSONObject("photoVideo");
        } else {
            photoVideoJsonObj = new JSONObject();
            requestParamJson.put("photoVideo", photoVideoJsonObj);
        }

        // dataObj is the FormMediaItem list filled by the group's fill event or by the photo
        // widgets.
        if (formItemData.dataObj instanceof List) {
            List<FormMediaItem> auntPhotoVideoList = (List<FormMediaItem>) formItemData.dataObj;
            List<String> imageList = new ArrayList<>();
            // Inner photos keep images and videos together under a single innerPhotos key.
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
                // Every other album (certificates, insurance, body check, on-duty photos) keeps
                // images only; videos are dropped.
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

    /**
     * Builds the photo group, which the user can reorder. sortList maps album keys 1 to 6 and 999
     * to their items; headFormItemList holds the three items above the albums, whose sort values
     * are reset to 0, 1 and 2 on every re-sort. The hidden albumOrder item carries a comma list of
     * keys that decides which albums show and in what order. Saving posts to the fifth-step
     * endpoint.
     */
    private static FormGroupItemData initPhotoDataForm() {
        Map<String, FormItemData> sortList = new HashMap<>(6);
        List<FormItemData> headFormItemList = new ArrayList<>(6);

        FormGroupItemData formGroupItemData = new FormGroupItemData();
        formGroupItemData.name = "照片";
        formGroupItemData.pageBtnName = "保存";

        FormItemData formItemData;

        formItemData = new FormItemData();
        formItemData.needMarginTop = true;
        formItemData.formType = FormItemTypeEnum.head_photo;
        // The head photo has no dataFull, so saveFullData writes it at the top level under
        // auntHeadPhoto when it is non-empty.
        formItemData.field = "auntHeadPhoto";
        headFormItemList.add(formItemData);
        // ifCanSetting returns true unconditionally, so the head photo value is taken from the
        // record even when it is empty.
        formItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo bean) {
                return true;
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo bean) {
                return bean.auntHeadPhoto;
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);

        FormItemData albumOrderFormItemData = new FormItemData();
        albumOrderFormItemData.formType = FormItemTypeEnum.input;
        albumOrderFormItemData.field = "albumOrder";
        albumOrderFormItemData.title = "排序信息字段";
        headFormItemList.add(albumOrderFormItemData);
        // Hidden item that carries the album order string, whose keys follow the list in the
        // comment further down.
        albumOrderFormItemData.visible = false;
        albumOrderFormItemData.usedValueFull = true;
        albumOrderFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo bean) {
                return bean.photoVideo != null && !TextUtils.isEmpty(bean.photoVideo.albumOrder);
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo bean) {
                // The loaded order is passed through checkValid, which drops keys 4, 5 and 6 for
                // albums that have no photos.
                return checkValid(bean, bean.photoVideo.albumOrder);
            }
        };
        // Written as photoVideo.albumOrder only when non-empty. This item precedes the album items
        // in the group's list, so the node already holds albumOrder when removePhotoSortInfo runs
        // for albums 4, 5 and 6 later in the same serialization pass.
        albumOrderFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                if (!TextUtils.isEmpty(value)) {
                    // 这是要存入 node 中的数据
                    fullDataToNodeObj("photoVideo", formItemData, node, value);
                }
            }
        };

        formGroupItemData.mFormItemDataList.add(albumOrderFormItemData);

        // 添加相册按钮
        FormItemData addPhotoFormItemData = new FormItemData();
        addPhotoFormItemData.needMarginTop = true;
        addPhotoFormItemData.formType = FormItemTypeEnum.custom;
        headFormItemList.add(addPhotoFormItemData);
        // Called when the user picks an album title from the add button's list. The title is
        // mapped to its key, the key is appended to albumOrder, and the album is shown with sort
        // (n + 1) * 10, where n counts the keys already present, placing it after them. The title
        // is then removed from the list of addable albums and the button refreshed. Unknown titles
        // skip straight to that removal.
        addPhotoFormItemData.formItemVisible = new IFormItemVisible() {
            @Override
            public void control(FormItemData myFormItemData, boolean isSetting, String title) {
                // 1: "certPhotos", // 资格证照片
                // 2: "photos", // 生活照片
                // 3: "introduceVideos", // 介绍视频
                // 4: "insurancePhotos", // 保险照片
                // 5: "bodyInspectionPhotos", // 体检照片
                // 6: "confinementMealPhotos", // 上户照片
                // 999: "innerPhotos" // 内部可见照片
                String photoKey = AuntPhotoVideo.mNameToTypeMapping.containsKey(title) ? AuntPhotoVideo.mNameToTypeMapping.get(title) : "";

                // An empty key means the title has no mapping, so no album is shown.
                if (!TextUtils.isEmpty(photoKey)) {
                    // 在字段中添加上 id
                    String[] s = ((String) albumOrderFormItemData.formItemGetValue.getFormItemValue()).split(",");
                    albumOrderFormItemData.value = albumOrderFormItemData.value + "," + photoKey;

                    FormItemData photoDataItem = sortList.get(photoKey);
                    photoDataItem.visible = true;
                    // Multiples of 10 leave room for a date item at sort - 1 directly above its
                    // album.
                    photoDataItem.sort = (s.length + 1) * 10;
                    if (photoDataItem.preFormItemData != null) {
                        // 说明其有依赖项，需要把依赖项一起展示出来
                        photoDataItem.preFormItemData.sort = photoDataItem.sort - 1;
                        photoDataItem.preFormItemData.visible = true;
                    }

                    if (formGroupItemData.formGroupRefreshItemSort != null) {
                        formGroupItemData.formGroupRefreshItemSort.refreshItemSort();
                    }
                }

                // 从可添加的分组列表中移除
                List<String> addList = (List<String>) myFormItemData.orgData;
                // orgData is the list built in valueSetting below; removing the title stops the
                // same album being offered twice.
                addList.remove(title);
                if (myFormItemData.formItemRefreshData != null) {
                    myFormItemData.formItemRefreshData.refreshFormData();
                }
            }
        };
        // Runs during the fill event. It lists the optional albums (上户照片, 体检照片, 保险照片) that have no
        // photos yet as addable titles, hides those albums, then works out the album order and
        // applies it. With no photoVideo at all, all three are addable and hidden.
        addPhotoFormItemData.formItemValueSetting = new IFormItemValueSetting() {
            @Override
            public void valueSetting(FormItemData formItemData, AuntInfo bean) {
                // This list becomes the button's orgData; the control handler above removes titles
                // from it and formItemDelete below adds them back.
                List<String> addList = new ArrayList<>(3);

                // 收集还没有照片、可以添加的分组名称
                AuntPhotoVideo photoVideo = bean.photoVideo;
                // Only these three optional albums are ever offered; certificates, life photos,
                // the introduction video and inner photos are not in the list.
                if (photoVideo == null) {
                    addList.add("上户照片");
                    addList.add("体检照片");
                    addList.add("保险照片");
                } else {
                    if (photoVideo.confinementMealPhotos == null || photoVideo.confinementMealPhotos.isEmpty()) {
                        addList.add("上户照片");
                    }
                    if (photoVideo.bodyInspectionPhotos == null || photoVideo.bodyInspectionPhotos.isEmpty()) {
                        addList.add("体检照片");
                    }
                    if (photoVideo.insurancePhotos == null || photoVideo.insurancePhotos.isEmpty()) {
                        addList.add("保险照片");
                    }
                }
                // orgData is shared mutable state between this setter, the control handler and the
                // album delete handler.
                formItemData.orgData = addList;

                // 隐藏还没有照片的分组
                for (String s : addList) {
                    // Hidden here; doActionPhotoSort below shows only the albums whose keys appear
                    // in the order.
                    String photoKey = AuntPhotoVideo.mNameToTypeMapping.containsKey(s) ? AuntPhotoVideo.mNameToTypeMapping.get(s) : "";
                    if (!TextUtils.isEmpty(photoKey)) {
                        // 快速筛选上对应分组
                        FormItemData photoDataItem = sortList.get(photoKey);
                        photoDataItem.visible = false;
                    }
                }

                // 需要展示照片的分组
                String albumOrder = photoVideo == null ? "" : checkValid(bean, photoVideo.albumOrder);
                // With no stored order the order starts from the default "1,2,3".
                if (TextUtils.isEmpty(albumOrder)) {
                    // 需要设置默认的三个选项进去
                    albumOrder = "1,2,3";
                }
                // Albums that have photos but whose key is missing from the stored order are
                // appended in the order 6, 5, 4, so they are not hidden. Traced: insurance photos
                // present and stored order 2,1 give 2,1,4.
                if (photoVideo != null) {
                    // 补上已有照片但不在排序中的分组
                    if (photoVideo.confinementMealPhotos != null && !photoVideo.confinementMealPhotos.isEmpty() && !albumOrder.contains("6")) {
                        albumOrder += ",6";
                    }
                    if (photoVideo.bodyInspectionPhotos != null && !photoVideo.bodyInspectionPhotos.isEmpty() && !albumOrder.contains("5")) {
                        albumOrder += ",5";
                    }
                    if (photoVideo.insurancePhotos != null && !photoVideo.insurancePhotos.isEmpty() && !albumOrder.contains("4")) {
                        albumOrder += ",4";
                    }
                }
                // 需要根据新的排序对字段 item 进行排序
                doActionPhotoSort(albumOrder, albumOrderFormItemData, headFormItemList, sortList, formGroupItemData);
                // The original value is snapshotted after doActionPhotoSort has written the order,
                // so a freshly loaded order does not count as an unsaved change.
                albumOrderFormItemData.orgValue = albumOrderFormItemData.value;
            }
        };
        addPhotoFormItemData.formCustomHolder = new IFormCustomHolder() {
            @Override
            public FormItemHolder getHolder() {
                FormAddPhotoHolder formItemHolderCustom = new FormAddPhotoHolder();
                // The sort button opens the photo sort page with the current order and the record
                // id, using request code 123.
                formItemHolderCustom.findViewById(R.id.tv_sort).setOnClickListener(v -> {
                    Activity activity = ArenaBaseActivity.getForegroundActivity();
                    ((ArenaBaseActivity) activity).setCustomActivityResult(new CustomActivityResult() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // The result handler is registered on the foreground activity before
                            // navigating, so the result is delivered to it. Only RESULT_OK with a
                            // non-empty albumOrder extra re-sorts; the request code is not
                            // checked.
                            if (resultCode == Activity.RESULT_OK) {
                                // 处理排序请求
                                String albumOrder = data.getStringExtra("albumOrder");
                                if (!TextUtils.isEmpty(albumOrder)) {
                                    // 需要排序
                                    doActionPhotoSort(albumOrder, albumOrderFormItemData, headFormItemList, sortList, formGroupItemData);
                                }
                            }
                        }
                    });

                    // orgData is cast to AuntInfo and its id is read, so the button expects the
                    // group to have been filled with a loaded record first.
                    AuntInfo auntInfo = (AuntInfo) formGroupItemData.orgData;
                    // The foreground activity is cast to ArenaBaseActivity above, so this button
                    // expects such an activity in front.
                    ARouter.getInstance()
                            .build("/jzj/AuntPhotoSortManager")
                            .withString("albumOrder", (String) albumOrderFormItemData.formItemGetValue.getFormItemValue())
                            .withString("id", auntInfo.id)
                            .navigation(activity, 123);
                });
                return formItemHolderCustom;
            }
        };
        formGroupItemData.mFormItemDataList.add(addPhotoFormItemData);

        // 通用的值删除方法
        IFormItemValueDelete delete = new IFormItemValueDelete<FormMediaItem>() {
            @Override
            public void delete(FormItemData myFormItemData, FormMediaItem photo) {
                Activity currentActivity = ArenaBaseActivity.getForegroundActivity();
                XPopup.Builder builder = new XPopup.Builder(currentActivity);
                ChooseMovePhotoPopup movePhotoPopup = new ChooseMovePhotoPopup(currentActivity, myFormItemData.title, (String) albumOrderFormItemData.formItemGetValue.getFormItemValue(), photo,
                        new IChooseMovePhotoCallback() {
                            @Override
                            public void choosePhoto(String title) {
                                try {
                                    // 需要移动到对应的地方
                                    myFormItemData.formItemGetValue.getFormItemValue();
                                    // The getter is called first and its return value discarded,
                                    // so any update it makes to dataObj happens before the list is
                                    // read.
                                    List<FormMediaItem> originalData = (List<FormMediaItem>) myFormItemData.dataObj;
                                    int size = originalData.size();
                                    List<FormMediaItem> photoList = new ArrayList<>(size - 1);
                                    for (FormMediaItem fi : originalData) {
                                        // Every entry with the same URL as the moved photo is
                                        // dropped, along with entries that have an empty URL.
                                        if (TextUtils.isEmpty(fi.url) || fi.url.equals(photo.url)) {
                                            // 说明是要删除的项目，不进行添加
                                            continue;
                                        }
                                        // 已添加项目
                                        photoList.add(fi);
                                    }
                                    // The list is rebuilt in place rather than replaced, so the
                                    // widget holding a reference to dataObj sees the change.
                                    originalData.clear();
                                    originalData.addAll(photoList);
                                    myFormItemData.formItemRefreshData.refreshFormData();

                                    // 需要把它放入对应的地方中
                                    // 用户选择了要移动的对应分组，需要把照片添加到对应的分组中
                                    String key = AuntPhotoVideo.mNameToTypeMapping.get(title);
                                    // 找到对应数据
                                    FormItemData formItemData = sortList.get(key);
                                    // The target's getter is called for the same reason before its
                                    // dataObj is read; a target with no list gets a new one.
                                    formItemData.formItemGetValue.getFormItemValue();
                                    List<FormMediaItem> targetPhotoList = (List<FormMediaItem>) formItemData.dataObj;
                                    if (targetPhotoList == null) {
                                        targetPhotoList = new ArrayList<>();
                                        formItemData.dataObj = targetPhotoList;
                                    }
                                    // The moved photo goes to index 0, so it appears first in the
                                    // target album.
                                    targetPhotoList.add(0, photo);
                                    formItemData.formItemRefreshData.refreshFormData();
                                    UIUtils.showToastShort("成功转移到相册");
                                } catch (Exception e) {
                                    // Errors such as a missing mapping or target, or a non-list
                                    // dataObj, all end in this toast; no partial undo is
                                    // attempted.
                                    UIUtils.showToastShort("操作失败请重试");
                                }
                            }
                        });
                // The popup is destroyed on dismiss and can be dragged to close.
                builder.isDestroyOnDismiss(true)
                        .enableDrag(true)
                        .asCustom(movePhotoPopup).show();
            }
        };

        // 1: "certPhotos", // 资格证照片
        formItemData = new FormItemData();
        formItemData.needMarginTop = true;
        formItemData.formType = FormItemTypeEnum.photo_or_video;
        // The certificate album has no value setter, so the group's fill event fills it from the
        // certPhotos array of photoVideo.
        formItemData.field = "certPhotos";
        formItemData.title = "资格证照片";
        formItemData.formItemValueDelete = delete;
        sortList.put("1", formItemData);
        formItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                // Each album item writes itself into photoVideo through settingPhotoData; the
                // value string passed in is not used.
                settingPhotoData(formItemData, node);
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);

        // 2: "photos", // 生活照片
        formItemData = new FormItemData();
        formItemData.needMarginTop = true;
        formItemData.formType = FormItemTypeEnum.photo_or_video;
        formItemData.field = "photos";
        formItemData.title = "生活照片";
        formItemData.formItemValueDelete = delete;
        sortList.put("2", formItemData);
        // The life album merges photoVideo.photos and photoVideo.videos into one list, images
        // first, with videos flagged. settingPhotoData splits them again on save.
        formItemData.formItemValueSetting = new IFormItemValueSetting() {
            @Override
            public void valueSetting(FormItemData formItemData, AuntInfo bean) {
                // dataObj is set even when the record has no photoVideo, leaving an empty list in
                // that case.
                List<FormMediaItem> formMediaItems = new ArrayList<>(10);
                if (bean.photoVideo != null) {
                    List<String> photos = bean.photoVideo.photos;
                    if (photos != null && photos.size() != 0) {
                        for (String photo : photos) {
                            FormMediaItem formMediaItem = new FormMediaItem();
                            formMediaItem.url = photo;
                            formMediaItems.add(formMediaItem);
                        }
                    }

                    List<String> videos = bean.photoVideo.videos;
                    if (videos != null && videos.size() != 0) {
                        for (String video : videos) {
                            FormMediaItem formMediaItem = new FormMediaItem();
                            formMediaItem.url = video;
                            formMediaItem.isVideo = true;
                            formMediaItems.add(formMediaItem);
                        }
                    }

                    // value and orgValue hold the same JSON text of the list, so a freshly loaded
                    // album has no change to report.
                    formItemData.orgValue = formItemData.value = JSON.toJSONString(formMediaItems);
                }
                // 添加格式化后的数据
                formItemData.dataObj = formMediaItems;
            }
        };
        formItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                settingPhotoData(formItemData, node);
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);

        // 3: "introduceVideos", // 介绍视频
        formItemData = new FormItemData();
        formItemData.needMarginTop = true;
        formItemData.formType = FormItemTypeEnum.photo_or_video;
        formItemData.field = "introduceVideos";
        // No value setter: the fill event reads introduceVideos from photoVideo and flags every
        // entry as a video.
        formItemData.title = "添加介绍视频";
        sortList.put("3", formItemData);
        formItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                settingPhotoData(formItemData, node);
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);

        // insuranceDate: "", // 最新保险日期
        FormItemData insuranceDateData = new FormItemData();
        insuranceDateData.formType = FormItemTypeEnum.input;
        insuranceDateData.needMarginTop = true;
        // Shown only together with the insurance album, through that album's preFormItemData link.
        insuranceDateData.field = "insuranceDate";
        insuranceDateData.title = "最新保险日期";
        insuranceDateData.hint = "请选择日期";
        // 默认不显示内容
        insuranceDateData.visible = false;
        // The date can only be picked, not typed.
        insuranceDateData.enableInput = false;
        insuranceDateData.formItemValueSetting = new TimeFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo bean) {
                return bean.photoVideo != null && !TextUtils.isEmpty(bean.photoVideo.insuranceDate);
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo bean) {
                // The record stores the date as epoch milliseconds in a string; it is shown in day
                // format.
                return DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(bean.photoVideo.insuranceDate)));
            }
        };
        insuranceDateData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                if (!TextUtils.isEmpty(value)) {
                    // 说明是有内容的，需要进行转化成时间戳
                    try {
                        // On save the day string is turned back into epoch milliseconds. An
                        // unparseable value is sent as an empty string, and an empty value is sent
                        // as empty too, because the write below runs unconditionally.
                        value = String.valueOf(DateUtil.DATE_FORMATER_DAY.parse(value).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        value = "";
                    }
                }
                // Written as photoVideo.insuranceDate in the request.
                fullFormItemValueToParentJsonObj(node, "photoVideo", formItemData, value);
            }
        };
        insuranceDateData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData myFormItemData, TextView etInput, IFormTextInputClickLaterRefresh refresh) {
                // Only the TextView text is set here; the item's value is not assigned in this
                // handler.
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD",
                        new IChooseTimeCallback() {
                            @Override
                            public void selected(String date, String time) {
                                etInput.setText(date);
                            }
                        });
            }
        };
        formGroupItemData.mFormItemDataList.add(insuranceDateData);

        // 移除相册分组：分组内没有照片时才把这个分组进行隐藏
        IFormItemDelete formItemDelete = new IFormItemDelete() {
            // Removes one of the optional albums (keys 4, 5, 6) from the form. It refuses while
            // the album still holds anything other than a lone add-button entry. On success the
            // title, minus its 添加 prefix, goes back to the addable list, the key is stripped from
            // albumOrder, and the album and its date item are hidden.
            @Override
            public void delete(FormItemData myFormItemData) {
                boolean canHide = true;

                if (myFormItemData.formItemGetValue != null) {
                    // The getter is called for its side effects before dataObj is read; its return
                    // value is not used.
                    myFormItemData.formItemGetValue.getFormItemValue();
                }

                if (myFormItemData.dataObj != null) {
                    List<FormMediaItem> photoList = (List<FormMediaItem>) myFormItemData.dataObj;
                    if (photoList != null && !photoList.isEmpty()) {
                        // Two or more entries block removal; a single entry allows it only when it
                        // is the add button.
                        if (photoList.size() != 1) {
                            // 说明不是满足条件的操作
                            canHide = false;
                        } else {
                            // 不是空的，需要进行判断，是否是新增操作
                            FormMediaItem formMediaItem = photoList.get(0);
                            // 满足条件, 才可以进行这个处理
                            canHide = formMediaItem.isAddBtn;
                        }
                    }
                }
                if (!canHide) {
                    UIUtils.showToastShort("删除相册照片后，才能移除相册分组哦");
                    return;
                }
                // 恢复添加的文字
                List<String> addList = (List<String>) addPhotoFormItemData.orgData;
                // The title is stored without the 添加 prefix, matching the plain names the add
                // button offers, such as 保险照片 for 添加保险照片.
                if (addList != null) {
                    addList.add(myFormItemData.title.replace("添加", ""));
                }
                // The same stripped title looks up the album key in AuntPhotoVideo's name mapping.
                String photoKey = AuntPhotoVideo.mNameToTypeMapping.get(myFormItemData.title.replace("添加", ""));
                // 在字段中移除上 id
                String s = (String) albumOrderFormItemData.formItemGetValue.getFormItemValue();
                // Removes the key whether it sits first, in the middle or last. Traced with key 4:
                // 1,2,4 becomes 1,2 via the second replace, and 4,1 becomes 1 via the first.
                String replace = s.replace(photoKey + ",", "").replace("," + photoKey, "");
                albumOrderFormItemData.value = replace;
                addPhotoFormItemData.formItemRefreshData.refreshFormData();

                // The group refresh below updates what is shown; this only marks the album and its
                // date item hidden.
                myFormItemData.visible = false;
                // 其依赖项就不需要展示了
                if (myFormItemData.preFormItemData != null) {
                    myFormItemData.preFormItemData.visible = false;
                }
                if (formGroupItemData.formGroupRefreshItemShow != null) {
                    formGroupItemData.formGroupRefreshItemShow.refreshItemShow();
                }
            }
        };
        // 4: "insurancePhotos", // 保险照片
        formItemData = new FormItemData();
        // Key 4; its date item is insuranceDate, so sorting and deletion show or hide the two
        // together.
        formItemData.preFormItemData = insuranceDateData;
        formItemData.formType = FormItemTypeEnum.photo_or_video;
        formItemData.field = "insurancePhotos";
        formItemData.title = "添加保险照片";
        formItemData.visible = false;
        formItemData.formItemDelete = formItemDelete;
        formItemData.formItemValueDelete = delete;
        sortList.put("4", formItemData);
        formItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                settingPhotoData(formItemData, node);
                // After the photos are written, an empty album also drops key 4 from the
                // albumOrder already in the request.
                removePhotoSortInfo(formItemData, node, "4");
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);

        FormItemData bodyInspectionDateData = new FormItemData();
        bodyInspectionDateData.formType = FormItemTypeEnum.input;
        bodyInspectionDateData.needMarginTop = true;
        // Same scheme as insuranceDate: hidden until album 5 is shown, epoch milliseconds in the
        // record, day format on screen, and an empty or unparseable value sent as an empty string.
        bodyInspectionDateData.field = "bodyInspectionDate";
        bodyInspectionDateData.title = "最新体检日期";
        bodyInspectionDateData.hint = "请选择日期";
        bodyInspectionDateData.enableInput = false;
        bodyInspectionDateData.visible = false;
        bodyInspectionDateData.formItemValueSetting = new TimeFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo bean) {
                return bean.photoVideo != null && !TextUtils.isEmpty(bean.photoVideo.bodyInspectionDate);
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo bean) {
                // The stored string is parsed with Long.parseLong, so this expects epoch
                // milliseconds.
                return DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(bean.photoVideo.bodyInspectionDate)));
            }
        };
        bodyInspectionDateData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                if (!TextUtils.isEmpty(value)) {
                    // 说明是有内容的，需要进行转化成时间戳
                    try {
                        // Day format back to epoch milliseconds before saving.
                        value = String.valueOf(DateUtil.DATE_FORMATER_DAY.parse(value).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        value = "";
                    }
                }
                // Written as photoVideo.bodyInspectionDate.
                fullFormItemValueToParentJsonObj(node, "photoVideo", formItemData, value);
            }
        };
        bodyInspectionDateData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData myFormItemData, TextView etInput, IFormTextInputClickLaterRefresh refresh) {
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD",
                        new IChooseTimeCallback() {
                            @Override
                            public void selected(String date, String time) {
                                etInput.setText(date);
                            }
                        });
            }
        };
        formGroupItemData.mFormItemDataList.add(bodyInspectionDateData);

        // 5: "bodyInspectionPhotos", // 体检照片
        formItemData = new FormItemData();
        // Key 5, paired with the body check date item above.
        formItemData.preFormItemData = bodyInspectionDateData;
        formItemData.formType = FormItemTypeEnum.photo_or_video;
        formItemData.field = "bodyInspectionPhotos";
        formItemData.title = "添加体检照片";
        formItemData.visible = false;
        formItemData.formItemDelete = formItemDelete;
        formItemData.formItemValueDelete = delete;
        sortList.put("5", formItemData);
        formItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                settingPhotoData(formItemData, node);
                // An empty body check album drops key 5 from the request's albumOrder.
                removePhotoSortInfo(formItemData, node, "5");
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);

        // confinementMealPhotos: [], // 上户照片
        formItemData = new FormItemData();
        formItemData.needMarginTop = true;
        formItemData.formType = FormItemTypeEnum.photo_or_video;
        // Key 6 has no date item and its title lacks the 添加 prefix, so the prefix stripping in
        // formItemDelete leaves it unchanged.
        formItemData.field = "confinementMealPhotos";
        formItemData.title = "上户照片";
        // Starts hidden like albums 4 and 5; the add button's setter or the order decides whether
        // it shows.
        formItemData.visible = false;
        formItemData.formItemDelete = formItemDelete;
        formItemData.formItemValueDelete = delete;
        sortList.put("6", formItemData);
        formItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                settingPhotoData(formItemData, node);
                // An empty album drops key 6 from the request's albumOrder.
                removePhotoSortInfo(formItemData, node, "6");
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);

        // 999: "innerPhotos" // 内部可见照片
        formItemData = new FormItemData();
        formItemData.needMarginTop = true;
        formItemData.formType = FormItemTypeEnum.photo_or_video;
        // Key 999 is not hidden here, and it is not among the removable albums.
        formItemData.field = "innerPhotos";
        formItemData.title = "添加内部可见照片";
        formItemData.formItemValueDelete = delete;
        sortList.put("999", formItemData);
        // The hint marks these photos as visible only internally and not shown on shared resumes.
        formItemData.hint = "(仅对内展示,分享后不会显示在简历)";
        formItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                settingPhotoData(formItemData, node);
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);

        // 支持排序
        formGroupItemData.enableSort = true;
        // 需要根据顺序进行设置
        int size = formGroupItemData.mFormItemDataList.size();
        for (int i = 0; i < size; i++) {
            FormItemData inFormItemData = formGroupItemData.mFormItemDataList.get(i);
            // Initial sort is the list index, except the last item (inner photos), which gets
            // 99999 and stays below any album sort of the form (i + 1) * 10. With twelve items,
            // indices 0 to 10 are used and the twelfth gets 99999.
            inFormItemData.sort = i == size - 1 ? 99999 : i;
        }

        // 添加全量数据
        formGroupItemData.formGroupFullData = new IFormGroupFullData() {
            // Handles only the auntInfo event; any other key just refreshes. It stores the record
            // as orgData, then fills every album: items with a value setter run it, the rest read
            // their array from the photoVideo node of a JSON copy of the record.
            @Override
            public void fullData(String key, Object orgData) {

                if (orgData == null) {
                    return;
                }

                // The add button's setter runs before the albums are filled (list order), so
                // visibility and order are settled first and album data fills in afterwards.
                switch (key) {
                    case "auntInfo": {
                        AuntInfo auntInfo = (AuntInfo) orgData;
                        formGroupItemData.orgData = auntInfo;

                        // 给其赋值
                        JSONObject mainPhotoVideo = null;
                        // A JSON round trip gives generic access to the photoVideo node by each
                        // item's field name.
                        JSONObject info = JSON.parseObject(JSON.toJSONString(auntInfo));
                        if (info != null) {
                            mainPhotoVideo = info.getJSONObject("photoVideo");
                        }
                        for (FormItemData itemData : formGroupItemData.mFormItemDataList) {
                            // Custom items such as the add button have no field but still pass, so
                            // their setter runs; other items without a field are skipped.
                            if (itemData.formType != FormItemTypeEnum.custom) {
                                if (TextUtils.isEmpty(itemData.field)) {
                                    continue;
                                }
                            }

                            // 设置初始值
                            if (itemData.formItemValueSetting != null) {
                                // Items with a setter handle their own value, orgValue and
                                // dataObj.
                                itemData.formItemValueSetting.valueSetting(itemData, auntInfo);
                            } else if (mainPhotoVideo != null) {
                                // 如果没有统一设置类，则自定义进行设置，自定义的时候需要考虑是否需要进行特殊操作
                                Object subObj = mainPhotoVideo.get(itemData.field);
                                // Only a non-empty JSON array changes the item; a missing or empty
                                // key leaves it untouched.
                                if (subObj instanceof JSONArray) {
                                    JSONArray jsonArray = (JSONArray) subObj;
                                    if (jsonArray != null && jsonArray.size() != 0) {
                                        itemData.orgValue = itemData.value = jsonArray.toJSONString();
                                        int size = jsonArray.size();
                                        // 转变成数据，这样就是显示的结果
                                        List<FormMediaItem> mediaItems = new ArrayList<>(size);
                                        for (int i = 0; i < size; i++) {
                                            FormMediaItem formMediaItem = new FormMediaItem();
                                            formMediaItem.url = jsonArray.getString(i);

                                            // Introduction videos are all flagged as video; inner
                                            // photos are flagged when the URL ends with .mp4 in
                                            // any letter case; any other album leaves the flag
                                            // unset.
                                            if ("introduceVideos".equals(itemData.field)) {
                                                formMediaItem.isVideo = true;
                                            } else if ("innerPhotos".equals(itemData.field)) {
                                                // Inner photos store images and videos in one array,
                                                // so the file extension is the only hint available
                                                // here.
                                                formMediaItem.isVideo = formMediaItem.url.toLowerCase().endsWith(".mp4");
                                            }

                                            mediaItems.add(formMediaItem);
                                        }
                                        itemData.dataObj = mediaItems;
                                    }
                                }
                            }
                        }

                        // 设置完成需要有保存标识
                        formGroupItemData.saveFlag = true;
                    }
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
            public void save(FormGroupItemData myFormGroupItemData, IFormGroupSaveCallback formGroupSaveCallback) {
                // The request body is logged before posting to the fifth-step endpoint.
                JSONObject saveObj = myFormGroupItemData.formGroupSaveFullData.saveFullData(null, myFormGroupItemData);
                Log.i(BasisConfigConstant.BM001_LOG_TAG, saveObj.toString());
                // 需要进行提交，调用对应的接口
                saveAuntInfo("/b/aunt/saveAuntByFifthStep", saveObj, myFormGroupItemData, formGroupSaveCallback);
            }
        };

        return formGroupItemData;
    }

//月子餐、体检、保险照片不存在的情况下，albumOrder清除该type
    private static String checkValid(AuntInfo data, String albumOrder) {
        AuntPhotoVideo photo = data.photoVideo;
        // A record without photoVideo, or an empty order, is returned unchanged.
        if (photo == null || TextUtils.isEmpty(albumOrder)) return albumOrder;
        if (photo.confinementMealPhotos == null || photo.confinementMealPhotos.isEmpty()) {
            // Both replaces are needed: "6," removes the key at the start or middle, ",6" at the
            // end. "1,2,6" becomes "1,2"; an order of "6" alone becomes empty.
            albumOrder = "6".equals(albumOrder) ? "" : albumOrder.replace("6,", "").replace(",6", "");
        }
        // The three albums are checked in the order 6, 5, 4. Traced with 1,4,5,6 and all three
        // empty: 1,4,5 after 6, then 1,4 after 5, then 1 after 4.
        if (photo.bodyInspectionPhotos == null || photo.bodyInspectionPhotos.isEmpty()) {
            albumOrder = "5".equals(albumOrder) ? "" : albumOrder.replace("5,", "").replace(",5", "");
        }
        if (photo.insurancePhotos == null || photo.insurancePhotos.isEmpty()) {
            albumOrder = "4".equals(albumOrder) ? "" : albumOrder.replace("4,", "").replace(",4", "");
        }

        return albumOrder;
    }

    private static void doActionPhotoSort(String albumOrder, FormItemData actionForm, List<FormItemData> localPhotoItemList, Map<String, FormItemData> photoMap, FormGroupItemData formGroupItemData) {
        // The order string is stored on the albumOrder item so the sort page, move popup and save
        // read the current order from it.
        actionForm.value = albumOrder;

        // Only the sort refresh is requested afterwards, not the show/hide refresh.
        settingPhotoSort(albumOrder, localPhotoItemList, photoMap);

        //只刷新item的排序
        if (formGroupItemData.formGroupRefreshItemSort != null) {
            formGroupItemData.formGroupRefreshItemSort.refreshItemSort();
        }
    }

    /**
     * 调整、改变照片排序调用
     */
    private static void settingPhotoSort(String albumOrder, List<FormItemData> localPhotoItemList, Map<String, FormItemData> photoMap) {

        // Header items (head photo, albumOrder, add button) get 0, 1 and 2, keeping them above
        // every album.
        for (int i = 0; i < localPhotoItemList.size(); i++) {
            localPhotoItemList.get(i).sort = i;
        }

        //需要排的项
        String[] split = albumOrder.split(",");
        // Collects the fields of date items already placed next to a listed album, so the pass
        // below leaves them alone.
        Set<String> preFormItemFieldSet = new HashSet<>(2);//已设为显示的前置项
        for (int i = 0; i < split.length; i++) {
            // Each key must exist in the map; the key list is the one in the comment inside
            // initPhotoDataForm.
            FormItemData itemData = photoMap.get(split[i]);
            itemData.visible = true;
            // Albums not listed keep whatever visibility and sort they had; this loop only shows
            // and places the listed ones. Traced with 2,4,1: life photos 10, insurance 20 with its
            // date at 19, certificates 30.
            itemData.sort = (i + 1) * 10;
            if (itemData.preFormItemData != null) {
                // The date item sits directly above its album.
                itemData.preFormItemData.sort = itemData.sort - 1;
                itemData.preFormItemData.visible = true;
                preFormItemFieldSet.add(itemData.preFormItemData.field);
            }
        }

        //相对排序的问题非preF的放后面排
        int endIndex = (split.length + 1) * 10;
        // A date item whose album is not listed, and whose sort is below endIndex = (n + 1) * 10,
        // is moved to endIndex - 1 so it cannot sit between listed albums. Traced with 1,2,3:
        // endIndex 40, so insuranceDate (index 6) and bodyInspectionDate (index 8) both move to
        // 39.
        for (FormItemData photoItemData : photoMap.values()) {
            if (photoItemData.preFormItemData != null && !preFormItemFieldSet.contains(photoItemData.preFormItemData.field)
                    && photoItemData.preFormItemData.sort < endIndex) {
                photoItemData.preFormItemData.sort = endIndex - 1;
            }
        }
    }

    /**
     * 照片为空时，从albumOrder中去掉该项
     *
     * @param albumItemOrderJsonObj 包含photoVideo.albumOrder的对象
     */
    private static void removePhotoSortInfo(FormItemData photoItemData, JSONObject albumItemOrderJsonObj, String photoKey) {
        // An album whose dataObj is not a list or is empty has its key removed from the albumOrder
        // already in the request. Traced with key 4: 1,2,4 becomes 1,2, and 4 alone becomes empty.
        // A list holding only the add button is not empty, so its key stays.
        boolean removeFlag = !(photoItemData.dataObj instanceof List) || ((List<?>) photoItemData.dataObj).isEmpty();
        if (removeFlag) {
            JSONObject jsonObject = albumItemOrderJsonObj.getJSONObject("photoVideo");
            if (jsonObject != null) {
                String albumOrder = jsonObject.getString("albumOrder");
                if (!TextUtils.isEmpty(albumOrder)) {
                    albumOrder = photoKey.equals(albumOrder) ? "" : albumOrder.replace(photoKey + ",", "").replace("," + photoKey, "");
                    jsonObject.put("albumOrder", albumOrder);
                }
            }
        }
    }

    /**
     * Puts one string under the nested node named by the second parameter, creating it on first
     * use; despite their names, photoVideo is the node name and photoField is the value written.
     */
    private static void fullFormItemValueToParentJsonObj(JSONObject jsonObject, String photoVideo, FormItemData itemData, String photoField) {
        JSONObject photoVideoJsonObj;
        if (jsonObject.containsKey(photoVideo)) {
            photoVideoJsonObj = jsonObject.getJSONObject(photoVideo);
        } else {
            photoVideoJsonObj = new JSONObject();
            jsonObject.put(photoVideo, photoVideoJsonObj);
        }
        // The item's field is the key inside the node; an empty string is written as is.
        photoVideoJsonObj.put(itemData.field, photoField);
    }

    /**
     * 人力 表单
     */
    private static FormGroupItemData initManpowerDataForm() {
        // Builds the manpower group: level salary, expected salary, display switches, job status,
        // work history, and a tag_flow of six items hidden by default (month count, certificates,
        // training, health certificate date, source type, recommender). Building it also starts
        // salary level, certificate and source type queries to fill the caches. Saving posts to
        // the fourth-step endpoint.
        FormGroupItemData mFormGroupItemData = new FormGroupItemData();
        mFormGroupItemData.name = "人力";
        mFormGroupItemData.pageBtnName = "下一步";

        // 查询字典
        querySalaryLevel(false, new IFormQueryDictionaryCallback() {
            // With a cached list querySalaryLevel does not call back, so this only assigns on a
            // fresh fetch.
            @Override
            public void finish(List<ChooseFilterItemData> dataList) {
                mSalaryLevel = dataList;
            }
        });

        // 阿姨级别
        {
            FormItemData mFormItemData = new FormItemData();
            mFormItemData.formType = FormItemTypeEnum.input;
            // Shows level text but saves the level id kept in dataObj.
            mFormItemData.field = "salaryLevel";
            mFormItemData.title = "级别薪资";
            mFormItemData.hint = "请选择";
            mFormItemData.enableInput = false;
            mFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
                @Override
                protected boolean ifCanSetting(AuntInfo auntInfo) {
                    return auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.salaryLevel);
                }

                @Override
                protected String getValue(FormItemData mFormItemData, AuntInfo auntInfo) {
                    // dataObj keeps the stored level id for saving. For display, an option whose
                    // text starts with the stored level name followed by "(" is used; name A
                    // matches A(5000).
                    mFormItemData.dataObj = auntInfo.skills.salaryLevel;
                    if (mSalaryLevel != null) {
                        for (ChooseFilterItemData itemData : mSalaryLevel) {
                            if (itemData.text.startsWith(auntInfo.skills.salaryLevelValue + "(")) {
                                return itemData.text;
                            }
                        }
                    }
                    // Without a loaded list, or with no match, the bare level name is shown.
                    return auntInfo.skills.salaryLevelValue;
                }
            };
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                    // Without a level id nothing is written; otherwise the value goes under
                    // skills.salaryLevel.
                    if (mFormItemData.dataObj == null)
                        return;
                    String salaryLevel = mFormItemData.dataObj.toString();
                    if (salaryLevel.contains("(")) {
                        // A value in the option text format is cut at the first "("; A(5000)
                        // becomes A.
                        salaryLevel = salaryLevel.split("\\(")[0];
                    }

                    fullDataBySkills(mFormItemData, saveFullData, salaryLevel);
                }
            };
            mFormItemData.formTextInputClickCallback =
                new IFormTextInputClickCallback() {
                    // Opens a single picker over the option texts, preselecting the current value
                    // or, when empty, the first option (the no-level entry). The chosen text is
                    // matched back to its option, whose id goes into dataObj; choosing the
                    // no-level entry stores -1.
                    private void showPicker(FormItemData mFormItemData, TextView tvInput) {
                        List<String> salaryLevelArray = new ArrayList<>(mSalaryLevel.size());
                        for (ChooseFilterItemData itemData : mSalaryLevel) {
                            salaryLevelArray.add(itemData.text);
                        }

                        // Needs a non-empty mSalaryLevel; both call sites reach here only after
                        // the list is set.
                        ChooseSupportHelper.showPickerBySingle(mFormItemData.title + "选择", !TextUtils.isEmpty(mFormItemData.value) ? mFormItemData.value : salaryLevelArray.get(0),
                            salaryLevelArray.toArray(new String[salaryLevelArray.size()]), new IChooseSingleDataCallback() {
                                @Override
                                public void selected(String text) {
                                    List<ChooseFilterItemData> found = new ArrayList<>();
                                    // Options are matched by exact text; the first match wins.
                                    for (ChooseFilterItemData itemData : mSalaryLevel) {
                                        if (itemData.text.equals(text)) {
                                            found.add(itemData);
                                        }
                                    }

                                    if(found.size() == 0)
                                        return;

                                    ChooseFilterItemData itemData = found.get(0);
                                    String value = itemData.text;
                                    mFormItemData.value = value;
                                    tvInput.setText(value);
                                    mFormItemData.dataObj = itemData.value;
                                }
                            });
                    }

                    @Override
                    public void click(FormItemData mFormItemData, TextView tvInput, IFormTextInputClickLaterRefresh mIFormTextInputClickLaterRefresh) {
                        // The asynchronous query leaves mSalaryLevel null until its callback runs,
                        // so the check below fails and the picker opens once, from the callback.
                        if (mSalaryLevel == null)
                            querySalaryLevel(true, new IFormQueryDictionaryCallback() {
                                @Override
                                public void finish(List<ChooseFilterItemData> dataList) {
                                    mSalaryLevel = dataList;
                                    showPicker(mFormItemData, tvInput);
                                }
                            });

                        // A list loaded earlier opens the picker directly.
                        if (mSalaryLevel != null) {
                            showPicker(mFormItemData, tvInput);
                        }
                    }
                };
            mFormGroupItemData.mFormItemDataList.add(mFormItemData);
        }

        // 级别薪资展示到简历
        {
            FormItemData mFormItemData = new FormItemData();
            mFormItemData.formType = FormItemTypeEnum.switch_btn;
            mFormItemData.field = "salaryLevelShowFlag";
            mFormItemData.title = "级别薪资展示到简历";
            mFormItemData.desc = "展示";
            mFormItemData.enableInput = false;
            mFormItemData.formItemValueSetting = new BooleanFormItemValueSetting() {
                @Override
                protected boolean ifCanSetting(AuntInfo auntInfo) {
                    return auntInfo.skills != null;
                }

                @Override
                protected boolean compare(FormItemData mFormItemData, AuntInfo auntInfo) {
                    // The record stores the flag as a string; only "1" turns the switch on.
                    return "1".equals(auntInfo.skills.salaryLevelShowFlag);
                }
            };
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                    // The switch value arrives as "true" or "false" and is saved as "1" or "0"
                    // under skills.
                    value = String.valueOf("true".equals(value) ? 1 : 0);
                    fullDataBySkills(mFormItemData, saveFullData, value);
                }
            };
            mFormGroupItemData.mFormItemDataList.add(mFormItemData);
        }

        // 期望薪资
        {
            FormItemData mFormItemData = new FormItemData();
            mFormItemData.needMarginTop = true;

            mFormItemData.formType = FormItemTypeEnum.input;
            // The value shown is a range text; the saved fields live in a JSON object kept in
            // dataObj.
            mFormItemData.field = "expectSalary";
            mFormItemData.title = "期望薪资";
            mFormItemData.hint = "请选择";
            mFormItemData.enableInput = false;
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                    // The three expectation fields (minExpectSalary, maxExpectSalary,
                    // expectSalaryType) are merged straight into skills rather than saved under
                    // one key. With no dataObj the skills node is still created but nothing is
                    // added.
                    JSONObject expectSalaryJson = (JSONObject) mFormItemData.dataObj;
                    JSONObject skillsObj = saveFullData.containsKey("skills") ? saveFullData.getJSONObject("skills") : new JSONObject();
                    if (!saveFullData.containsKey("skills"))
                        saveFullData.put("skills", skillsObj);

                    if (expectSalaryJson != null) {
                        // putAll copies the keys of dataObj, so the request carries whatever the
                        // picker or fill event stored there.
                        skillsObj.putAll(expectSalaryJson);
                    }
                }
            };
            mFormItemData.formTextInputClickCallback =
                new IFormTextInputClickCallback() {
                    @Override
                    public void click(FormItemData mFormItemData, TextView tvInput, IFormTextInputClickLaterRefresh mIFormTextInputClickLaterRefresh) {

                        // Needs the common option salaryList; without it the click does nothing.
                        if (mAuntFormCommonOptionType == null || mAuntFormCommonOptionType.salaryList == null)
                            return;

                        JSONObject expectSalaryJson = (JSONObject) mFormItemData.dataObj;
                        if (expectSalaryJson == null) {
                            expectSalaryJson = new JSONObject();
                            mFormItemData.dataObj = expectSalaryJson;
                        }
                        String minExpectSalary = expectSalaryJson.getString("minExpectSalary");
                        String maxExpectSalary = expectSalaryJson.getString("maxExpectSalary");
                        String expectSalaryType = expectSalaryJson.getString("expectSalaryType");

                        // Builds the preselection text: min 3000 and max 5000 give 3000-5000; type
                        // "1" gives 3000-左右. Missing parts become empty strings.
                        String salary = ((minExpectSalary == null) ? "" : minExpectSalary)
                            + "-" + ((maxExpectSalary == null) ? "" : maxExpectSalary);
                        if ("1".equals(expectSalaryType)) {
                            salary = ((minExpectSalary == null) ? "" : minExpectSalary) + "-左右";
                        }

                        // Two-column picker: the first column lists lows, the second starts with
                        // 左右 followed by highs. Entries without "-" are skipped; 3000-5000 adds
                        // 3000 and 5000.
                        List<List<String>> salaryArray = new ArrayList<>(2);
                        List<String> salaryMinArray = new ArrayList<>(2);
                        List<String> salaryMaxArray = new ArrayList<>(2);
                        salaryMaxArray.add("左右");
                        salaryArray.add(salaryMinArray);
                        salaryArray.add(salaryMaxArray);

                        // The columns are filled in salaryList order and are not deduplicated.
                        for (String s : mAuntFormCommonOptionType.salaryList) {
                            if (s.contains("-")) {
                                String[] split = s.split("-");
                                salaryMinArray.add(split[0]);
                                salaryMaxArray.add(split[1]);
                            }
                        }
                        JSONObject finalExpectSalaryJson = expectSalaryJson;
                        ChooseSupportHelper.showPickerByArray("", "", 1, new String[]{"最低薪资(元)", "最高薪资(元)"}, salary, salaryArray, new IChooseMulitDataCallback() {
                            @Override
                            public void selected(String... values) {
                                // Only a two-value result is accepted. Picking 左右 stores an empty
                                // max and type 1; any other high stores it with type 0.
                                if (values.length == 2) {
                                    finalExpectSalaryJson.put("minExpectSalary", values[0]);
                                    if ("左右".equals(values[1])) {
                                        finalExpectSalaryJson.put("maxExpectSalary", "");
                                        finalExpectSalaryJson.put("expectSalaryType", 1);
                                    } else {
                                        finalExpectSalaryJson.put("maxExpectSalary", values[1]);
                                        finalExpectSalaryJson.put("expectSalaryType", 0);
                                    }

                                    String _minExpectSalary = finalExpectSalaryJson.getString("minExpectSalary");
                                    String _maxExpectSalary = finalExpectSalaryJson.getString("maxExpectSalary");
                                    String _expectSalaryType = finalExpectSalaryJson.getString("expectSalaryType");

                                    // The type was stored as an int and read back with getString,
                                    // so type 1 compares equal to "1" here.
                                    String _salary = _minExpectSalary + "-" + _maxExpectSalary;
                                    if ("1".equals(_expectSalaryType)) {
                                        _salary = _minExpectSalary + "-左右";
                                    }
                                    mFormItemData.value = _salary;
                                    tvInput.setText(_salary);
                                }
                            }
                        });
                    }
                };
            mFormGroupItemData.mFormItemDataList.add(mFormItemData);
        }

        // 期望薪资是否展示到简历
        {
            FormItemData mFormItemData = new FormItemData();
            mFormItemData.formType = FormItemTypeEnum.switch_btn;
            mFormItemData.field = "expectSalaryShowFlag";
            mFormItemData.title = "期望薪资展示到简历";
            mFormItemData.desc = "展示";
            mFormItemData.enableInput = false;
            mFormItemData.formItemValueSetting = new BooleanFormItemValueSetting() {
                @Override
                protected boolean ifCanSetting(AuntInfo auntInfo) {
                    return auntInfo.skills != null;
                }

                @Override
                protected boolean compare(FormItemData mFormItemData, AuntInfo auntInfo) {
                    return "1".equals(auntInfo.skills.expectSalaryShowFlag);
                }
            };
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                    value = String.valueOf("true".equals(value) ? 1 : 0);
                    fullDataBySkills(mFormItemData, saveFullData, value);
                }
            };
            mFormGroupItemData.mFormItemDataList.add(mFormItemData);
        }

        // 阿姨状态
        {
            FormItemData mFormItemData = new FormItemData();
            mFormItemData.needMarginTop = true;

            mFormItemData.formType = FormItemTypeEnum.select_grid;
            mFormItemData.needMarginTop = true;
            mFormItemData.require = true;
            // No dataFull, so saveFullData writes jobStatus at the top level; the fill event
            // copies the record's jobStatus into value and orgValue.
            mFormItemData.field = "jobStatus";
            mFormItemData.title = "状态";
            mFormItemData.needMulitChoose = false;
            mFormItemData.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                    // Options are text/value pairs from the common option jobStatusList; without
                    // it the grid gets no callback.
                    if (mAuntFormCommonOptionType != null && mAuntFormCommonOptionType.jobStatusList != null) {
                        List<ChooseFilterItemData> chooseFilterItemArray = new ArrayList<>(mAuntFormCommonOptionType.jobStatusList.size());
                        for (AuntFormCommonOptionTypeItem item : mAuntFormCommonOptionType.jobStatusList) {
                            ChooseFilterItemData itemData = new ChooseFilterItemData(item.text, item.value);
                            itemData.needCheckedTick = true;
                            chooseFilterItemArray.add(itemData);
                        }
                        queryDictionaryCallback.finish(chooseFilterItemArray);
                    }
                }
            };
            mFormGroupItemData.mFormItemDataList.add(mFormItemData);
        }

        // 工作经历
        {
            FormItemData mFormItemData = new FormItemData();
            mFormItemData.needMarginTop = true;
            mFormItemData.formType = FormItemTypeEnum.train;
            // Work history is edited as a list in dataObj and saved as a JSON array.
            mFormItemData.field = "workingExperiencesList";
            mFormItemData.title = "工作经历";
            //当前阿姨工作经历
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                    if (mFormItemData.dataObj == null)
                        return;
                    // Only a non-empty list is written; the items are appended to any array
                    // already in the request under workingExperiencesList.
                    List<AuntWorkingExperiences> workingExperiences = (List<AuntWorkingExperiences>) mFormItemData.dataObj;
                    if (workingExperiences != null && workingExperiences.size() != 0) {
                        JSONArray workingExperiencesJsonArray = saveFullData.containsKey("workingExperiencesList") ? saveFullData.getJSONArray("workingExperiencesList") : new JSONArray();
                        if (!saveFullData.containsKey("workingExperiencesList"))
                            saveFullData.put("workingExperiencesList", workingExperiencesJsonArray);

                        // The AuntWorkingExperiences objects are added as they are and serialized
                        // with the request.
                        workingExperiencesJsonArray.addAll(workingExperiences);
                    }
                }
            };
            mFormGroupItemData.mFormItemDataList.add(mFormItemData);
        }

        // 折叠动态标签
        List<FormItemData> tagFormItemDataList = new ArrayList<>(6);
        {
            // 月子个数
            {
                FormItemData mFormItemData = new FormItemData();
                // Each optional item is also added to tagFormItemDataList, which the tag_flow item
                // at the end of this group receives.
                tagFormItemDataList.add(mFormItemData);
                mFormItemData.formType = FormItemTypeEnum.input;
                mFormItemData.visible = false;
                mFormItemData.field = "sittingMonthNum";
                mFormItemData.title = "月子个数";
                mFormItemData.hint = "请输入月子个数";
                mFormItemData.showInputType = 2;
                mFormItemData.needRightIcon = false;
                // Saved under skills even when empty, since saveFullData hands over "" for a
                // missing value. The fill event's default branch reads it from skills and shows it
                // when non-empty.
                mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                    @Override
                    public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                        fullDataBySkills(mFormItemData, saveFullData, value);
                    }
                };
                mFormGroupItemData.mFormItemDataList.add(mFormItemData);
            }

            // 查询证书
            queryCertList(false, new IFormQueryDictionaryCallback() {
                // Stores a fresh fetch; with a cached list the query only unchecks it and does not
                // call back.
                @Override
                public void finish(List<ChooseFilterItemData> dataList) {
                    mAuntCertList = dataList;
                }
            });
            // 专业证书
            {
                FormItemData mFormItemData = new FormItemData();
                tagFormItemDataList.add(mFormItemData);
                mFormItemData.formType = FormItemTypeEnum.select_grid;
                mFormItemData.visible = false;
                mFormItemData.field = "auntCert";
                mFormItemData.title = "专业证书";
                mFormItemData.needMulitChoose = true;
                // After the base setter runs, the item is shown only when the record has at least
                // one certificate.
                mFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
                    @Override
                    protected List<String> getDataList(AuntInfo auntInfo) {
                        return auntInfo.skills != null ? auntInfo.skills.auntCert : null;
                    }

                    @Override
                    public void valueSetting(FormItemData mFormItemData, AuntInfo auntInfo) {
                        super.valueSetting(mFormItemData, auntInfo);
                        List<String> dataList = getDataList(auntInfo);
                        mFormItemData.visible = dataList != null && !dataList.isEmpty();
                    }
                };
                mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                    @Override
                    public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                        List<String> dataList = new ArrayList<>();
                        // Comma text is split into a list: a,b gives [a, b]; a single value gives
                        // a one-element list.
                        if (value.contains(",")) {
                            dataList = Arrays.asList(value.split(","));
                        } else if (!TextUtils.isEmpty(value)) {
                            dataList.add(value);
                        }

                        JSONObject skillsObj = saveFullData.containsKey("skills") ? saveFullData.getJSONObject("skills") : new JSONObject();
                        if (!saveFullData.containsKey("skills"))
                            saveFullData.put("skills", skillsObj);

                        // An empty value removes auntCert from skills instead of sending an empty
                        // list.
                        if (TextUtils.isEmpty(value)) {
                            skillsObj.remove(mFormItemData.field);
                        } else {
                            skillsObj.put(mFormItemData.field, dataList);
                        }
                    }
                };
                mFormItemData.formQueryDictionary = new IFormQueryDictionary() {
                    @Override
                    public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                        // Uses the cache when present, otherwise fetches asynchronously and both
                        // stores and forwards the result.
                        if (mAuntCertList != null) {
                            queryDictionaryCallback.finish(mAuntCertList);
                        } else {
                            queryCertList(true, new IFormQueryDictionaryCallback() {
                                @Override
                                public void finish(List<ChooseFilterItemData> dataList) {
                                    mAuntCertList = dataList;
                                    queryDictionaryCallback.finish(mAuntCertList);
                                }
                            });
                        }
                    }
                };
                mFormItemData.formAddCustomLabel = new IFormAddCustomLabel() {
                    @Override
                    public void addCustomLabel(String value, IFormAddCustomLabelCallback formAddCustomLabelCallback) {
                        // New certificates are created as type 4 entries and inserted into the
                        // cached list before its trailing 添加 entry.
                        addCustomDataLabel(4, value, mAuntCertList, formAddCustomLabelCallback);
                    }
                };
                mFormGroupItemData.mFormItemDataList.add(mFormItemData);
            }

            // 培训经历
            {
                FormItemData mFormItemData = new FormItemData();
                tagFormItemDataList.add(mFormItemData);
                // Same pattern as work history, saved under trainExperiencesList.
                mFormItemData.formType = FormItemTypeEnum.train;
                mFormItemData.visible = false;
                mFormItemData.field = "trainExperiencesList";
                mFormItemData.title = "培训经历";
                mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                    @Override
                    public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                        if (mFormItemData.dataObj == null)
                            return;
                        List<AuntWorkingExperiences> workingExperiences = (List<AuntWorkingExperiences>) mFormItemData.dataObj;
                        if (workingExperiences != null && workingExperiences.size() != 0) {
                            JSONArray workingExperiencesJsonArray = saveFullData.containsKey("trainExperiencesList") ? saveFullData.getJSONArray("trainExperiencesList") : new JSONArray();
                            if (!saveFullData.containsKey("trainExperiencesList"))
                                saveFullData.put("trainExperiencesList", workingExperiencesJsonArray);

                            workingExperiencesJsonArray.addAll(workingExperiences);
                        }
                    }
                };
                mFormGroupItemData.mFormItemDataList.add(mFormItemData);
            }

            // 健康证日期
            {
                FormItemData mFormItemData = new FormItemData();
                tagFormItemDataList.add(mFormItemData);
                mFormItemData.formType = FormItemTypeEnum.input;
                mFormItemData.visible = false;
                // The health certificate date is stored in healthCert.healthCertDate as epoch
                // milliseconds.
                mFormItemData.field = "healthCertDate";
                mFormItemData.title = "健康证日期";
                mFormItemData.enableInput = false;
                mFormItemData.formItemValueSetting = new TimeFormItemValueSetting() {
                    @Override
                    protected boolean ifCanSetting(AuntInfo auntInfo) {
                        return auntInfo.healthCert != null && !TextUtils.isEmpty(auntInfo.healthCert.healthCertDate);
                    }

                    @Override
                    protected String getValue(FormItemData mFormItemData, AuntInfo auntInfo) {
                        // The millisecond string is parsed and formatted as a day.
                        return DateUtil.DATE_FORMATER_DAY.format(Long.parseLong(auntInfo.healthCert.healthCertDate));
                    }

                    @Override
                    public void valueSetting(FormItemData mFormItemData, AuntInfo auntInfo) {
                        super.valueSetting(mFormItemData, auntInfo);
                        // Visible only when the record has a health certificate date.
                        mFormItemData.visible = ifCanSetting(auntInfo);
                    }
                };
                mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                    @Override
                    public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                        try {
                            if (!TextUtils.isEmpty(value)) {
                                // The day text is converted to epoch milliseconds and written as a
                                // number into the healthCert node; an empty or unparseable value
                                // writes nothing.
                                long healthCertDate = DateUtil.DATE_FORMATER_DAY.parse(value).getTime();
                                fullDataToNodeObj("healthCert", mFormItemData, saveFullData, healthCertDate);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                };
                mFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
                        @Override
                        public void click(FormItemData mFormItemData, TextView tvInput, IFormTextInputClickLaterRefresh mIFormTextInputClickLaterRefresh) {
                            // The latest pickable date is built by setting the current date's
                            // month with 12 - 1 and its day with 31 through DateUtil; no earliest
                            // date is passed.
                            Date dataMonthMax = DateUtil.setMonth(new Date(), 12 - 1);
                            Date dataDayMax = DateUtil.setDay(dataMonthMax, 31);
                            // 选择时间
                            ChooseSupportHelper.chooseTime(
                                ChooseTimeTypeEnum.date, "YYYY-MM-DD", "请选择最近体检日期", tvInput.getText().toString(), null, DateUtil.DATE_FORMATER_DAY.format(dataDayMax),
                                new IChooseTimeCallback() {
                                    @Override
                                    public void selected(String text, String value) {
                                        tvInput.setText(text);
                                    }
                                });
                        }
                    };
                mFormGroupItemData.mFormItemDataList.add(mFormItemData);
            }

            // 查询来源类型
            querySourceTypeList(false, new IFormQueryDictionaryCallback() {
                // Stores a fresh fetch; a cached list is only unchecked and not passed back.
                @Override
                public void finish(List<ChooseFilterItemData> dataList) {
                    mSourceTypeList = dataList;
                }
            });
            // 来源类型
            {
                FormItemData mFormItemData = new FormItemData();
                tagFormItemDataList.add(mFormItemData);
                mFormItemData.visible = false;
                mFormItemData.formType = FormItemTypeEnum.input;
                mFormItemData.field = "sourceType";
                mFormItemData.title = "来源类型";
                mFormItemData.enableInput = false;
                // The time setter is used for a plain string here: getValue returns sourceType as
                // stored, and the item shows only when it is set. With no dataFull, sourceType is
                // saved at the top level.
                mFormItemData.formItemValueSetting = new TimeFormItemValueSetting() {
                    @Override
                    protected boolean ifCanSetting(AuntInfo auntInfo) {
                        return !TextUtils.isEmpty(auntInfo.sourceType);
                    }

                    @Override
                    protected String getValue(FormItemData mFormItemData, AuntInfo auntInfo) {
                        // The text is saved as shown, not an id from the source list.
                        return auntInfo.sourceType;
                    }

                    @Override
                    public void valueSetting(FormItemData mFormItemData, AuntInfo auntInfo) {
                        super.valueSetting(mFormItemData, auntInfo);
                        mFormItemData.visible = ifCanSetting(auntInfo);
                    }
                };
                mFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
                        @Override
                        public void click(FormItemData mFormItemData, TextView tvInput, IFormTextInputClickLaterRefresh mIFormTextInputClickLaterRefresh) {
                            // Without a loaded source list the click does nothing.
                            if (mSourceTypeList == null)
                                return;

                            for (ChooseFilterItemData data : mSourceTypeList) {
                                // The option whose text equals the current value is ticked; all
                                // others are unticked.
                                data.checked = (data.text.equals(mFormItemData.value));
                            }

                            // Single-select box with an OK button. The custom handler below is
                            // tied to the -999 value of the trailing 添加 entry and lets the user
                            // type a new source of at most 10 characters.
                            SelectBoxConfig selectBoxConfig = new SelectBoxConfig();
                            selectBoxConfig.selectType = 0;
                            selectBoxConfig.needOkBtn = true;
                            selectBoxConfig.needSelectedTick = true;
                            selectBoxConfig.mCustomDataHandlerConfigs = new ArrayList<>(1);
                            CustomDataHandlerConfig customDataHandlerConfig = new CustomDataHandlerConfig();
                            customDataHandlerConfig.type = "input";
                            // -999 is the value queryChooseDataSource gives its trailing 添加 entry.
                            customDataHandlerConfig.matchValue = "-999";
                            customDataHandlerConfig.title = "新建来源";
                            customDataHandlerConfig.desc = "最多10个字哦～";
                            customDataHandlerConfig.placeholder = "请输入内容";
                            customDataHandlerConfig.maxInputLength = 10;
                            selectBoxConfig.mCustomDataHandlerConfigs.add(customDataHandlerConfig);

                            ChooseSupportHelper.showPickerByBox(mSourceTypeList, selectBoxConfig, new ISelectBoxCallback() {
                                @Override
                                public void selectFinish(List<ChooseFilterItemData> chooseFilterItemData, List<ChooseFilterItemData> inputValList) {
                                    if (chooseFilterItemData == null || chooseFilterItemData.size() == 0)
                                        return;

                                    ChooseFilterItemData selectItem = chooseFilterItemData.get(0);
                                    String selectText = selectItem.text;
                                    // A typed new source is created first as a type 26 library
                                    // entry; value and text are set only after the server
                                    // confirms. A failure shows a toast and leaves the old value.
                                    if (selectItem.inputAddFlag) {
                                        addCustomDataLabel(DATA_TYPE_SOURCE_TYPE, selectItem.text, mSourceTypeList, new IFormAddCustomLabelCallback() {
                                            @Override
                                            public void addFinish(ChooseFilterItemData addResult) {
                                                // The typed text is used, not the content returned
                                                // by the server.
                                                mFormItemData.value = selectText;
                                                tvInput.setText(selectText);
                                            }
                                        });
                                    } else {
                                        // An existing source is applied at once.
                                        mFormItemData.value = selectText;
                                        tvInput.setText(selectText);
                                    }
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                        }
                    };
                mFormGroupItemData.mFormItemDataList.add(mFormItemData);
            }

            // 推荐人
            {
                FormItemData mFormItemData = new FormItemData();
                tagFormItemDataList.add(mFormItemData);
                mFormItemData.formType = FormItemTypeEnum.input;
                mFormItemData.visible = false;
                mFormItemData.field = "recommender";
                mFormItemData.title = "推荐人";
                mFormItemData.needRightIcon = false;
                // At most 5 characters; saved at the top level as recommender.
                mFormItemData.maxLength = 5;
                // Same pattern as source type: raw string, shown only when the record has one.
                mFormItemData.formItemValueSetting =
                    new TimeFormItemValueSetting() {
                        @Override
                        protected boolean ifCanSetting(AuntInfo auntInfo) {
                            return !TextUtils.isEmpty(auntInfo.recommender);
                        }

                        @Override
                        protected String getValue(FormItemData mFormItemData, AuntInfo auntInfo) {
                            return auntInfo.recommender;
                        }

                        @Override
                        public void valueSetting(FormItemData mFormItemData, AuntInfo auntInfo) {
                            super.valueSetting(mFormItemData, auntInfo);
                            mFormItemData.visible = ifCanSetting(auntInfo);
                        }
                    };
                mFormGroupItemData.mFormItemDataList.add(mFormItemData);
            }
        }
        {
            FormItemData mFormItemData = new FormItemData();
            // The tag_flow item has no field, so fill events skip it and saveFullData finds no
            // getter for it.
            mFormItemData.formType = FormItemTypeEnum.tag_flow;
            mFormItemData.tagList = tagFormItemDataList;
            mFormGroupItemData.mFormItemDataList.add(mFormItemData);
        }

        mFormGroupItemData.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String objKey, Object obj) {
                // Handles only auntInfo. Items with a setter run it; the rest are filled by field:
                // expected salary, job status, work and training history are special-cased, and
                // anything else is read from the skills node, becoming visible when non-empty.
                // Afterwards saveFlag marks the group as loaded.
                if (obj == null) return;
                switch (objKey) {
                    case "auntInfo":
                        AuntInfo mAuntInfo = (AuntInfo) obj;
                        mFormGroupItemData.orgData = mAuntInfo;

                        JSONObject auntInfoObj = JSON.parseObject(JSON.toJSONString(mAuntInfo));
                        auntInfoObj.getJSONObject("detail");
                        JSONObject skillsObj = auntInfoObj.getJSONObject("skills");

                        for (FormItemData formItemData : mFormGroupItemData.mFormItemDataList) {
                            if (TextUtils.isEmpty(formItemData.field)) {
                                continue;
                            }
                            // Setter items skip the switch entirely, so their own setter must
                            // handle value and orgValue.
                            if (formItemData.formItemValueSetting != null) {
                                formItemData.formItemValueSetting.valueSetting(formItemData, mAuntInfo);
                                continue;
                            }
                            switch (formItemData.field) {
                                case "expectSalary":
                                    // Runs only when a minimum exists. min 3000 with type "1"
                                    // shows 3000-左右; otherwise min-max, such as 3000-5000. dataObj
                                    // is rebuilt with the three keys so a save writes them back
                                    // under skills.
                                    if (mAuntInfo.skills != null && !TextUtils.isEmpty(mAuntInfo.skills.minExpectSalary)) {
                                        String _salary = mAuntInfo.skills.minExpectSalary
                                            + "-" + ("1".equals(mAuntInfo.skills.expectSalaryType) ? "左右" : mAuntInfo.skills.maxExpectSalary);
                                        formItemData.value = _salary;
                                        formItemData.orgValue = _salary;

                                        JSONObject expectSalaryJson = new JSONObject();
                                        expectSalaryJson.put("minExpectSalary", mAuntInfo.skills.minExpectSalary);
                                        expectSalaryJson.put("maxExpectSalary", mAuntInfo.skills.maxExpectSalary);
                                        expectSalaryJson.put("expectSalaryType", mAuntInfo.skills.expectSalaryType);

                                        formItemData.dataObj = expectSalaryJson;
                                    }
                                    break;
                                case "jobStatus":
                                    formItemData.value = mAuntInfo.jobStatus;
                                    formItemData.orgValue = mAuntInfo.jobStatus;
                                    break;
                                case "workingExperiencesList":
                                    // Only a non-empty list makes the item visible and fills it;
                                    // the raw list is kept as orgData.
                                    if (mAuntInfo.workingExperiencesList != null && mAuntInfo.workingExperiencesList.size() != 0) {
                                        formItemData.visible = true;
                                        formItemData.orgData = mAuntInfo.workingExperiencesList;

                                        String workingExperiencesStr = JSON.toJSONString(mAuntInfo.workingExperiencesList);
                                        // dataObj is a JSON copy, so edits do not change the lists
                                        // held by the loaded record. value and orgValue hold the
                                        // same JSON text for change detection.
                                        formItemData.dataObj = JSON.parseArray(workingExperiencesStr, AuntWorkingExperiences.class);
                                        formItemData.value = workingExperiencesStr;
                                        formItemData.orgValue = workingExperiencesStr;
                                    }
                                    break;
                                case "trainExperiencesList":
                                    if (mAuntInfo.trainExperiencesList != null && mAuntInfo.trainExperiencesList.size() != 0) {
                                        formItemData.visible = true;
                                        formItemData.orgData = mAuntInfo.trainExperiencesList;

                                        String trainExperiencesListStr = JSON.toJSONString(mAuntInfo.trainExperiencesList);
                                        formItemData.dataObj = JSON.parseArray(trainExperiencesListStr, AuntWorkingExperiences.class);
                                        formItemData.value = trainExperiencesListStr;
                                        formItemData.orgValue = trainExperiencesListStr;
                                    }

                                    break;
                                default:
                                    // Without a skills node such items keep their current values.
                                    if (skillsObj == null) {
                                        break;
                                    }
                                    formItemData.value = skillsObj.getString(formItemData.field);
                                    formItemData.orgValue = skillsObj.getString(formItemData.field);

                                    // Optional items such as sittingMonthNum become visible once
                                    // they have data.
                                    if (!TextUtils.isEmpty(formItemData.value)) {
                                        formItemData.visible = true;
                                    }
                                    break;
                            }
                        }
                        // Marks the loaded group as clean before the refresh.
                        mFormGroupItemData.saveFlag = true;
                        break;
                }
                if (mFormGroupItemData.formRefreshData != null) {
                    mFormGroupItemData.formRefreshData.refreshFormData();
                }
            }
        };

        mFormGroupItemData.formGroupCheckSave = AuntEditFormDataConfigHelper.formGroupCheckSave;

        mFormGroupItemData.formGroupSaveFullData = AuntEditFormDataConfigHelper.formGroupSaveFullData;

        // Logs the request and posts to the fourth-step endpoint.
        mFormGroupItemData.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData mFormGroupItemData, IFormGroupSaveCallback saveFinishCallback) {
                JSONObject fullData = mFormGroupItemData.formGroupSaveFullData.saveFullData(null, mFormGroupItemData);
                Log.i(BasisConfigConstant.BM001_LOG_TAG, fullData.toString());
                // saveAuntInfo adds the record id in edit mode.
                saveAuntInfo("/b/aunt/saveAuntByFourthStep", fullData, mFormGroupItemData, saveFinishCallback);
            }
        };
        return mFormGroupItemData;
    }

    /**
     * 获取个人资料表单配置
     */
    private static FormGroupItemData initPersonalDataForm() {
        // Builds the personal data group: education, marriage, religion and optional body data
        // saved under detail; the picked address and detail text under address; language under
        // skills; labels at the top level; intro and inner remark under description. Optional
        // items are hidden and listed in a tag_flow at the end. Saving posts to the third-step
        // endpoint.
        FormGroupItemData personalDataForm = new FormGroupItemData();
        personalDataForm.name = "个人资料";
        personalDataForm.pageBtnName = "下一步";

        // 基本信息
        // 学历
        FormItemData eduFormItemData = new FormItemData();
        eduFormItemData.formType = FormItemTypeEnum.select_grid;
        eduFormItemData.needMarginTop = true;
        eduFormItemData.require = true;
        eduFormItemData.field = "education";
        eduFormItemData.title = "学历";
        eduFormItemData.needMulitChoose = false;
        // Written under detail.education; the fill event reads it back from the same node.
        eduFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                fullDataByDetail(data, dataObj, value);
            }
        };
        eduFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback callback) {
                // Options are text/value pairs from the common option education list; without it
                // the grid gets no callback.
                if(mAuntFormCommonOptionType != null && mAuntFormCommonOptionType.education != null) {
                    List<ChooseFilterItemData> dataList = new ArrayList<>(mAuntFormCommonOptionType.education.size());
                    for(AuntFormCommonOptionTypeItem item : mAuntFormCommonOptionType.education) {
                        ChooseFilterItemData data = new ChooseFilterItemData(item.text, item.value);
                        data.needCheckedTick = true;
                        dataList.add(data);
                    }
                    callback.finish(dataList);
                }
            }
        };
        personalDataForm.mFormItemDataList.add(eduFormItemData);
        // 婚姻
        FormItemData marriedFormItemData = new FormItemData();
        marriedFormItemData.formType = FormItemTypeEnum.select_grid;
        marriedFormItemData.needMarginTop = true;
        marriedFormItemData.require = true;
        marriedFormItemData.field = "married";
        marriedFormItemData.title = "婚姻";
        marriedFormItemData.needMulitChoose = false;
        marriedFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                fullDataByDetail(data, dataObj, value);
            }
        };
        marriedFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback callback) {
                if(mAuntFormCommonOptionType != null && mAuntFormCommonOptionType.marriedList != null) {
                    List<ChooseFilterItemData> dataList = new ArrayList<>(mAuntFormCommonOptionType.marriedList.size());
                    for(AuntFormCommonOptionTypeItem item : mAuntFormCommonOptionType.marriedList) {
                        ChooseFilterItemData data = new ChooseFilterItemData(item.text, item.value);
                        data.needCheckedTick = true;
                        dataList.add(data);
                    }
                    callback.finish(dataList);
                }
            }
        };
        personalDataForm.mFormItemDataList.add(marriedFormItemData);
        // 宗教信仰
        FormItemData religionFormItemData = new FormItemData();
        religionFormItemData.needMarginTop = true;
        religionFormItemData.formType = FormItemTypeEnum.input;
        religionFormItemData.field = "religion";
        religionFormItemData.title = "宗教信仰";
        religionFormItemData.enableInput = false;
        religionFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                fullDataByDetail(data, dataObj, value);
            }
        };
        religionFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefreshCallback) {
                if(mAuntFormCommonOptionType != null) {
                    // The picker lists the common option religionTextList; it is skipped only when
                    // the whole option object is missing.
                    String[] religionTextArr = mAuntFormCommonOptionType.religionTextList.toArray(new String[mAuntFormCommonOptionType.religionTextList.size()]);
                    ChooseSupportHelper.showPickerBySingle(formItemData.title + "选择", formItemData.value, religionTextArr, new IChooseSingleDataCallback() {
                        @Override
                        public void selected(String chooseData) {
                            formItemData.value = chooseData;
                            etInput.setText(chooseData);
                        }
                    });
                }
            }
        };
        personalDataForm.mFormItemDataList.add(religionFormItemData);
        // 现居地址
        FormItemData nowAddressFormItemData = new FormItemData();
        nowAddressFormItemData.formType = FormItemTypeEnum.input;
        // The display text is the address's toString, while the saved data comes from the
        // AuntInfoAddress in dataObj.
        nowAddressFormItemData.field = "nowAddress";
        nowAddressFormItemData.require = true;
        nowAddressFormItemData.title = "现住地址";
        nowAddressFormItemData.hint = "请选择";
        nowAddressFormItemData.enableInput = false;
        nowAddressFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefreshCallback) {
                // 地图选地址
                AuntInfoAddress addressData = null;
                // A location picked in this session (dataObj) wins over the one loaded with the
                // record (orgData).
                Object pickedOrLoaded = formItemData.dataObj != null ? formItemData.dataObj : formItemData.orgData;
                if(pickedOrLoaded != null) {
                    addressData = (AuntInfoAddress) pickedOrLoaded;
                }
                double latitude = 0;
                double longitude = 0;
                String city = "";
                String address = "";
                if(addressData != null) {
                    // location is [longitude, latitude] as strings. A parse failure, or an address
                    // without two coordinates, leaves both at 0.
                    if(addressData.location != null && addressData.location.length == 2) {
                        try {
                            longitude = Double.parseDouble(addressData.location[0]);
                            latitude = Double.parseDouble(addressData.location[1]);
                        } catch (NumberFormatException e) {
                        }
                    }
                    city = addressData.city;
                    address = addressData.address;
                }
                // The result handler is registered before navigating to the map picker with
                // request code 1006; the handler does not check the request code.
                ArenaBaseActivity ctx = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                ctx.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            ResponseBeanGetLocation locationResult = (ResponseBeanGetLocation) data.getSerializableExtra("mapViewSearchResult");
                            if(locationResult != null) {

                                AuntInfoAddress address = new AuntInfoAddress();
                                address.province = locationResult.getProvince();
                                address.city = locationResult.getCity();
                                address.district = locationResult.getDistrict();
                                address.address = locationResult.getAddress();
                                // Coordinates are stored only when both are non-zero; otherwise
                                // location stays unset.
                                if(locationResult.getLongitude() != 0 && locationResult.getLatitude() != 0) {
                                    address.location = new String[]{String.valueOf(locationResult.getLongitude()), String.valueOf(locationResult.getLatitude())};
                                }
                                // The detail address item is shown and prefilled with the picked
                                // street address, then the group's show/hide state is refreshed.
                                etInput.setText(address.toString());
                                formItemData.dataObj = address;
                                // 显示详细地址
                                FormItemData detailAddressFormItemData = nowAddressFormItemData.relativeFormItem;
                                // relativeFormItem is set when the detail item is built below.
                                if(detailAddressFormItemData != null) {
                                    detailAddressFormItemData.visible = true;
                                    detailAddressFormItemData.value = address.address;
                                    detailAddressFormItemData.formItemRefreshData.refreshFormData();
                                }
                                // 刷新表单上显示和隐藏
                                if(personalDataForm.formGroupRefreshItemShow != null) {
                                    personalDataForm.formGroupRefreshItemShow.refreshItemShow();
                                }
                            }
                        }
                    }
                });

                // The map picker opens centred on the current coordinates, address and city.
                ARouter.getInstance().build("/basis/mapSelectLocation")
                        .withDouble("latitude", latitude)
                        .withDouble("longitude", longitude)
                        .withString("address", address)
                        .withString("city", city)
                        .navigation(ctx, 1006);
            }
        };
        nowAddressFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                // The whole AuntInfoAddress is copied into the address node via a JSON round trip.
                // Nothing is written when no address was picked or loaded.
                if(data.dataObj != null) {
                    JSONObject addressObj;
                    if(dataObj.containsKey("address")) {
                        addressObj = dataObj.getJSONObject("address");
                    } else {
                        addressObj = new JSONObject();
                        dataObj.put("address", addressObj);
                    }
                    // Field names are those of AuntInfoAddress as serialized by fastjson.
                    JSONObject addressDataObj = JSON.parseObject(JSON.toJSONString(data.dataObj));
                    addressObj.putAll(addressDataObj);
                }
            }
        };
        personalDataForm.mFormItemDataList.add(nowAddressFormItemData);
        // 不显示 详细地址
        FormItemData detailAddressFormItemData = new FormItemData();
        // Links the detail item to the address item so a map pick can reveal and prefill it.
        nowAddressFormItemData.relativeFormItem = detailAddressFormItemData;
        detailAddressFormItemData.formType = FormItemTypeEnum.input;
        // Hidden until a location is picked, or until a loaded record has a street address.
        detailAddressFormItemData.visible = false;
        detailAddressFormItemData.field = "address";
        detailAddressFormItemData.title = "";
        detailAddressFormItemData.hint = "请输入详细地址";
        detailAddressFormItemData.needRightIcon = false;
        detailAddressFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.address != null && !TextUtils.isEmpty(auntInfo.address.address);
            }
            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                return auntInfo.address.address;
            }
            @Override
            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                super.valueSetting(formItemData, auntInfo);
                // Visible only when the record has a street address.
                formItemData.visible = ifCanSetting(auntInfo);
            }
        };
        // Runs after the address item's dataFull (list order), so the text here replaces the
        // address.address copied from the picked location, even when the text is empty.
        detailAddressFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                // 存在address对象中
                JSONObject addressObj;
                if(dataObj.containsKey("address")) {
                    addressObj = dataObj.getJSONObject("address");
                } else {
                    addressObj = new JSONObject();
                    dataObj.put("address", addressObj);
                }
                // Written as address.address in the request.
                addressObj.put(data.field, value);
            }
        };
        personalDataForm.mFormItemDataList.add(detailAddressFormItemData);

        // 技能
        // 语言
        FormItemData languageFormItemData = new FormItemData();
        languageFormItemData.formType = FormItemTypeEnum.input;
        languageFormItemData.field = "language";
        languageFormItemData.title = "语言";
        languageFormItemData.enableInput = false;
        // The language list is shown as comma-joined text.
        languageFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
            @Override
            protected List<String> getDataList(AuntInfo auntInfo) {
                return auntInfo.skills != null ? auntInfo.skills.language : null;
            }
        };
        languageFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                // Comma text becomes a list under skills.language; an empty value writes an empty
                // list.
                List<String> dataList = new ArrayList<>();
                if(value.contains(",")) {
                    String[] languages = value.split(",");
                    dataList = Arrays.asList(languages);
                } else if(!TextUtils.isEmpty(value)) {
                    dataList.add(value);
                }
                fullDataBySkills(data, dataObj, dataList);
            }
        };
        languageFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefreshCallback) {
                if(mAuntFormCommonOptionType != null) {
                    String[] selectedLanguageArr = null;
                    // Current selections are split on commas and matched to options by text.
                    if(!TextUtils.isEmpty(formItemData.value)) {
                        if (formItemData.value.contains(",")) {
                            selectedLanguageArr = formItemData.value.split(",");
                        } else {
                            selectedLanguageArr = new String[]{formItemData.value};
                        }
                    }

                    List<ChooseFilterItemData> dataList = new ArrayList<>();
                    for(AuntFormCommonOptionTypeItem commonOptionType : mAuntFormCommonOptionType.languageList) {
                        ChooseFilterItemData item = new ChooseFilterItemData(commonOptionType.text, commonOptionType.value);
                        item.needCheckedTick = true;
                        // Ticking by exact text means a stored language missing from languageList
                        // is lost on the next selection.
                        if(selectedLanguageArr != null) {
                            for(String lan : selectedLanguageArr) {
                                if(commonOptionType.text.equals(lan)) {
                                    item.checked = true;
                                    break;
                                }
                            }
                        }
                        dataList.add(item);
                    }
                    // 多选
                    SelectBoxConfig selectBoxConfig = new SelectBoxConfig();
                    // selectType 1 is the multi-select mode used for languages; the source-type
                    // box uses 0.
                    selectBoxConfig.selectType = 1;
                    selectBoxConfig.needOkBtn = true;
                    selectBoxConfig.needSelectedTick = true;

                    ChooseSupportHelper.showPickerByBox(dataList, selectBoxConfig, new ISelectBoxCallback() {
                        @Override
                        public void selectFinish(List<ChooseFilterItemData> selectedList, List<ChooseFilterItemData> unselectList) {
                            // An empty selection leaves the value as it was.
                            if(selectedList != null && selectedList.size() != 0) {
                                List<String> list = new ArrayList<>(selectedList.size());
                                for(ChooseFilterItemData item : selectedList) {
                                    list.add(item.text);
                                }
                                // 格式化
                                String finalValue = StringUtil.joinList(list, ",");
                                // The selected texts are joined with commas, the same form
                                // dataFull splits.
                                formItemData.value = finalValue;
                                etInput.setText(finalValue);

                            }
                        }
                        @Override
                        public void cancel() {
                        }
                    });
                }
            }
        };
        personalDataForm.mFormItemDataList.add(languageFormItemData);
        // 标签
        FormItemData genMarkFormItemData = new FormItemData();
        genMarkFormItemData.formType = FormItemTypeEnum.select_grid;
        genMarkFormItemData.field = "markList";
        genMarkFormItemData.title = "标签";
        genMarkFormItemData.needMulitChoose = true;
        // Labels are shown from the record's markList.
        genMarkFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
            @Override
            protected List<String> getDataList(AuntInfo auntInfo) {
                return auntInfo.markList != null ? auntInfo.markList : null;
            }
        };
        genMarkFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                // Saved at the top level as a list under markList, even when empty.
                List<String> dataList = new ArrayList<>();
                if(value.contains(",")) {
                    String[] marks = value.split(",");
                    dataList = Arrays.asList(marks);
                } else if(!TextUtils.isEmpty(value)) {
                    dataList.add(value);
                }
                dataObj.put(data.field, dataList);
            }
        };
        // Warms the label cache; a cached list is only unchecked and not passed back.
        queryLabelList(false, new IFormQueryDictionaryCallback() {
            @Override
            public void finish(List<ChooseFilterItemData> dataList) {
                mAuntLabelList = dataList;
            }
        });
        genMarkFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback callback) {
                if(mAuntLabelList != null) {
                    callback.finish(mAuntLabelList);
                } else {
                    queryLabelList(true, new IFormQueryDictionaryCallback() {
                        @Override
                        public void finish(List<ChooseFilterItemData> dataList) {
                            mAuntLabelList = dataList;
                            callback.finish(dataList);
                        }
                    });
                }
            }
        };
        // New labels are created as type 25 entries and inserted before the trailing 添加 entry in
        // the cached list.
        genMarkFormItemData.formAddCustomLabel = (newLabel, callback) -> addCustomDataLabel(DATA_TYPE_AUNT_LABEL, newLabel, mAuntLabelList, callback);
        personalDataForm.mFormItemDataList.add(genMarkFormItemData);

        // 介绍信息
        FormItemData descriptionFormItemData = new FormItemData();
        // Both text items below write into the description node, under description and innerRemark
        // respectively.
        descriptionFormItemData.formType = FormItemTypeEnum.input_desc;
        descriptionFormItemData.field = "description";
        descriptionFormItemData.title = "一句话简介";
        descriptionFormItemData.hint = "请用简短文字介绍一下自己";
        descriptionFormItemData.needRightIcon = false;
        descriptionFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.description != null && !TextUtils.isEmpty(auntInfo.description.description);
            }
            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                return auntInfo.description.description;
            }
        };
        descriptionFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                // Written as description.description; an empty value is sent as an empty string.
                fullDataToNodeObj("description", data, dataObj, value);
            }
        };
        personalDataForm.mFormItemDataList.add(descriptionFormItemData);

        // 内部备注
        FormItemData innerRemarkFormItemData = new FormItemData();
        innerRemarkFormItemData.formType = FormItemTypeEnum.input_desc;
        innerRemarkFormItemData.field = "innerRemark";
        innerRemarkFormItemData.title = "内部备注";
        // The hint inserts the configured name for aunts from the user info service.
        innerRemarkFormItemData.hint = String.format("请备注输入%s的情况", UserInfoServiceProxyImpl.getAuntCallName());
        innerRemarkFormItemData.desc = "仅对内展示，分享后不会显示在简历";
        innerRemarkFormItemData.maxLength = 200;
        innerRemarkFormItemData.needRightIcon = false;
        innerRemarkFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                return auntInfo.description != null && !TextUtils.isEmpty(auntInfo.description.innerRemark);
            }
            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                return auntInfo.description.innerRemark;
            }
        };
        innerRemarkFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                // Written as description.innerRemark.
                fullDataToNodeObj("description", data, dataObj, value);
            }
        };
        personalDataForm.mFormItemDataList.add(innerRemarkFormItemData);

        // 所有可选
        List<FormItemData> otherInfoFormItemDataList = new ArrayList<>(6);
        // 身高
        FormItemData heightFormItemData = new FormItemData();
        // Optional items start hidden; the fill event shows any with data.
        otherInfoFormItemDataList.add(heightFormItemData);
        heightFormItemData.formType = FormItemTypeEnum.input;
        heightFormItemData.visible = false;
        heightFormItemData.field = "height";
        heightFormItemData.title = "身高";
        heightFormItemData.needRightIcon = false;
        heightFormItemData.unit = "cm";
        // Height is limited to three characters and shown with a cm unit.
        heightFormItemData.maxLength = 3;
        heightFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                fullDataByDetail(data, dataObj, value);
            }
        };
        personalDataForm.mFormItemDataList.add(heightFormItemData);
        // 体重
        FormItemData weightFormItemData = new FormItemData();
        otherInfoFormItemDataList.add(weightFormItemData);
        weightFormItemData.formType = FormItemTypeEnum.input;
        weightFormItemData.visible = false;
        weightFormItemData.field = "weight";
        weightFormItemData.title = "体重";
        weightFormItemData.needRightIcon = false;
        weightFormItemData.unit = "kg";
        weightFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                fullDataByDetail(data, dataObj, value);
            }
        };
        personalDataForm.mFormItemDataList.add(weightFormItemData);
        // 血型
        FormItemData bloodTypeFormItemData = new FormItemData();
        otherInfoFormItemDataList.add(bloodTypeFormItemData);
        bloodTypeFormItemData.formType = FormItemTypeEnum.select_grid;
        bloodTypeFormItemData.visible = false;
        bloodTypeFormItemData.field = "bloodType";
        bloodTypeFormItemData.title = "血型";
        bloodTypeFormItemData.needMulitChoose = false;
        bloodTypeFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                fullDataByDetail(data, dataObj, value);
            }
        };
        // Blood type options come from the common option bloodTypeList, both for the grid and for
        // the click picker below.
        bloodTypeFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback callback) {
                if(mAuntFormCommonOptionType != null && mAuntFormCommonOptionType.bloodTypeList != null) {
                    List<ChooseFilterItemData> dataList = new ArrayList<>(mAuntFormCommonOptionType.bloodTypeList.size());
                    for(AuntFormCommonOptionTypeItem item : mAuntFormCommonOptionType.bloodTypeList) {
                        ChooseFilterItemData data = new ChooseFilterItemData(item.text, item.value);
                        data.needCheckedTick = true;
                        dataList.add(data);
                    }
                    callback.finish(dataList);
                }
            }
        };
        // The click picker is skipped only when the option object itself is missing.
        bloodTypeFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefreshCallback) {
                if(mAuntFormCommonOptionType != null) {
                    List<String> bloodList = new ArrayList<>(mAuntFormCommonOptionType.bloodTypeList.size());
                    for(AuntFormCommonOptionTypeItem item : mAuntFormCommonOptionType.bloodTypeList) {
                        bloodList.add(item.text);
                    }
                    ChooseSupportHelper.showPickerBySingle(formItemData.title + "选择", formItemData.value, bloodList.toArray(new String[bloodList.size()]), new IChooseSingleDataCallback() {
                        @Override
                        public void selected(String chooseData) {
                            formItemData.value = chooseData;
                            etInput.setText(chooseData);
                        }
                    });
                }
            }
        };
        personalDataForm.mFormItemDataList.add(bloodTypeFormItemData);
        // 紧急电话
        FormItemData emergencyPhoneFormItemData = new FormItemData();
        otherInfoFormItemDataList.add(emergencyPhoneFormItemData);
        emergencyPhoneFormItemData.formType = FormItemTypeEnum.input;
        emergencyPhoneFormItemData.visible = false;
        emergencyPhoneFormItemData.field = "emergencyPhone";
        emergencyPhoneFormItemData.title = "紧急电话";
        emergencyPhoneFormItemData.hint = "请输入紧急电话";
        emergencyPhoneFormItemData.needRightIcon = false;
        emergencyPhoneFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                fullDataByDetail(data, dataObj, value);
            }
        };
        personalDataForm.mFormItemDataList.add(emergencyPhoneFormItemData);
        // 家庭成员
        FormItemData familyMemberFormItemData = new FormItemData();
        otherInfoFormItemDataList.add(familyMemberFormItemData);
        familyMemberFormItemData.formType = FormItemTypeEnum.family_member;
        familyMemberFormItemData.visible = false;
        familyMemberFormItemData.field = "familyMemberList";
        familyMemberFormItemData.title = "家庭成员";
        familyMemberFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                // Family members are edited as a list in dataObj and appended to the request's
                // familyMemberList array when non-empty.
                if(data.dataObj != null) {
                    List<AuntInfoFamilyMember> familyMemberList = (List<AuntInfoFamilyMember>) data.dataObj;
                    if(familyMemberList != null && familyMemberList.size() != 0) {
                        JSONArray familyMemberArray;
                        if(dataObj.containsKey("familyMemberList")) {
                            familyMemberArray = dataObj.getJSONArray("familyMemberList");
                        } else {
                            familyMemberArray = new JSONArray();
                            dataObj.put("familyMemberList", familyMemberArray);
                        }
                        // The list items are added as they are and serialized with the request.
                        familyMemberArray.addAll(familyMemberList);
                    }
                }
            }
        };
        personalDataForm.mFormItemDataList.add(familyMemberFormItemData);
        // 签证
        FormItemData visaFormItemData = new FormItemData();
        otherInfoFormItemDataList.add(visaFormItemData);
        visaFormItemData.formType = FormItemTypeEnum.input;
        visaFormItemData.visible = false;
        visaFormItemData.field = "visa";
        visaFormItemData.title = "签证";
        visaFormItemData.hint = "请输入签证信息";
        visaFormItemData.needRightIcon = false;
        visaFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                fullDataByDetail(data, dataObj, value);
            }
        };
        personalDataForm.mFormItemDataList.add(visaFormItemData);

        FormItemData showOtherInfoFormItemData = new FormItemData();
        // The tag_flow item has no field, so fill events and saving skip it.
        showOtherInfoFormItemData.formType = FormItemTypeEnum.tag_flow;
        showOtherInfoFormItemData.tagList = otherInfoFormItemDataList;
        personalDataForm.mFormItemDataList.add(showOtherInfoFormItemData);

        // Handles only auntInfo. Items with a setter run it; nowAddress and familyMemberList are
        // special-cased; everything else is read from the detail node and shown when non-empty.
        // Afterwards saveFlag marks the group as loaded.
        personalDataForm.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String dataSource, Object dataObj) {
                if(dataObj == null) {
                    return;
                }
                switch (dataSource) {
                    case "auntInfo": {
                        AuntInfo auntInfoData = (AuntInfo) dataObj;
                        personalDataForm.orgData = auntInfoData;
                        // A JSON copy of the record gives access to the detail node by field name.
                        JSONObject dataObjNode = JSON.parseObject(JSON.toJSONString(auntInfoData));
                        JSONObject detailObj = dataObjNode.getJSONObject("detail");
                        JSONObject skillObj = dataObjNode.getJSONObject("skills");
                        // 给表单赋值
                        for (FormItemData data : personalDataForm.mFormItemDataList) {
                            if(TextUtils.isEmpty(data.field)) {
                                continue;
                            }
                            // 对具备值设置接口的类型设值
                            if(data.formItemValueSetting != null) {
                                // Setter items skip the switch, so their setter handles value and
                                // orgValue.
                                data.formItemValueSetting.valueSetting(data, auntInfoData);
                                continue;
                            }
                            switch (data.field) {
                                // The loaded address is kept as both orgData and dataObj, and its
                                // toString becomes value and orgValue.
                                case "nowAddress" : {
                                    if(auntInfoData.address != null) {
                                        data.orgData = auntInfoData.address;
                                        data.dataObj = auntInfoData.address;
                                        data.orgValue = data.value = auntInfoData.address.toString();
                                        // This continue moves on to the next item from inside the
                                        // switch; a record without an address reaches the break
                                        // instead.
                                        continue;
                                    }
                                } break;
                                case "familyMemberList" :{
                                    // Only a non-empty list makes the item visible; dataObj is a
                                    // JSON copy so edits do not change the loaded record.
                                    if(auntInfoData.familyMemberList != null && auntInfoData.familyMemberList.size() != 0) {
                                        data.visible = true;
                                        data.orgData = auntInfoData.familyMemberList;
                                        String nodeListStr = JSON.toJSONString(auntInfoData.familyMemberList);
                                        data.dataObj = JSON.parseArray(nodeListStr, AuntInfoFamilyMember.class);
                                        data.value = nodeListStr;
                                        data.orgValue = nodeListStr;
                                    }
                                } break;
                                default: {
                                    // Without a detail node these items keep their current values.
                                    if (detailObj != null) {
                                        // 有值时显示
                                        data.value = detailObj.getString(data.field);
                                        // value and orgValue read the same node field, so a loaded
                                        // item starts unchanged.
                                        data.orgValue = detailObj.getString(data.field);
                                        if(!TextUtils.isEmpty(data.value)) {
                                            data.visible = true;
                                        }
                                    }
                                } break;
                            }
                        }
                        personalDataForm.saveFlag = true;
                    } break;
                }
                if (personalDataForm.formRefreshData != null) {
                    personalDataForm.formRefreshData.refreshFormData();
                }
            }
        };
        personalDataForm.formGroupCheckSave = formGroupCheckSave;
        personalDataForm.formGroupSaveFullData = formGroupSaveFullData;
        personalDataForm.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData formGroupItemData, IFormGroupSaveCallback formGroupSaveCallback) {
                JSONObject saveDataObj = formGroupItemData.formGroupSaveFullData.saveFullData(null, formGroupItemData);
                Log.i(BasisConfigConstant.BM001_LOG_TAG, saveDataObj.toString());
                // Logs the request and posts to the third-step endpoint.
                saveAuntInfo("/b/aunt/saveAuntByThirdStep", saveDataObj, formGroupItemData, formGroupSaveCallback);
            }
        };
        return personalDataForm;
    }

    /**
     * XX年转日期
     */
    private static String convertYearToDate(String year) {
        // Turns an experience text such as 3年 into the year-month three years before the current
        // month; 0年 gives the current month. The 年 suffix is optional, so a plain 3 gives the same
        // result.
        Date now = DateUtil.setMinute(new Date(), 0);
        // Integer.parseInt throws for any text that is not a whole number once 年 is removed.
        int yearInt = Integer.parseInt(year.replace("年", ""));

        // Zero years returns the current month without calling addYear.
        if(yearInt == 0) {
            return simpleDateFormat.format(now);
        } else {
            Date date = DateUtil.addYear(now, -yearInt);
            return simpleDateFormat.format(date);
        }
    }

    /**
     * Builds the job-info group: intention types, schedule text and link, services, display flag,
     * live-in option, experience linked with entry month, visit count, skills and cuisines. Saving
     * posts to the second-step endpoint.
     */
    private static FormGroupItemData initJobInfoForm() {
        final FormGroupItemData jobInfoForm = new FormGroupItemData();
        jobInfoForm.name = "求职信息";
        jobInfoForm.pageBtnName = "下一步";

        {
            final FormItemData mFormItemData = new FormItemData();
            mFormItemData.formType = FormItemTypeEnum.select_grid;
            mFormItemData.needMarginTop = true;
            mFormItemData.require = true;
            // Saved at the top level as a list of the selected values.
            mFormItemData.field = "jobIntensionsList";
            mFormItemData.title = "类型";
            mFormItemData.needMulitChoose = true;
            mFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
                @Override
                protected List<String> getDataList(AuntInfo auntInfo) {
                    return auntInfo.jobIntensionsList;
                }
            };
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                    // Comma text is split into a list; a single value becomes a one-element list
                    // and an empty value an empty list.
                    List<String> list = new ArrayList<>();
                    if (s.contains(",")) {
                        list = Arrays.asList(s.split(","));
                    } else if (!TextUtils.isEmpty(s)) {
                        list.add(s);
                    }
                    jsonObject.put(formItemData.field, list);
                }
            };

            // Asynchronous warm-up of the job category cache; the result is delivered on the main
            // thread.
            queryJobCategory(true, new IFormQueryDictionaryCallback() {
                @Override
                public void finish(List<ChooseFilterItemData> dataList) {
                    mJobCategoryDataList = dataList;
                }
            });
            // Uses the cache when present, otherwise fetches and stores before forwarding.
            mFormItemData.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                    if (mJobCategoryDataList != null) {
                        queryDictionaryCallback.finish(mJobCategoryDataList);
                    } else {
                        queryJobCategory(true, new IFormQueryDictionaryCallback() {
                            @Override
                            public void finish(List<ChooseFilterItemData> dataList) {
                                mJobCategoryDataList = dataList;
                                queryDictionaryCallback.finish(mJobCategoryDataList);
                            }
                        });
                    }
                }
            };
            jobInfoForm.mFormItemDataList.add(mFormItemData);
        }

        {
            final FormItemData mFormItemData = new FormItemData();

            mFormItemData.formType = FormItemTypeEnum.input_desc;
            mFormItemData.field = "scheduleContent";
            mFormItemData.title = "档期描述";
            mFormItemData.hint = "输入如：9月以外都可接(最多只能输入50个字符)";
            mFormItemData.needRightIcon = false;
            // The same limit of 50 is also enforced by checkDataValid below with a toast.
            mFormItemData.maxLength = 50;
            mFormItemData.formTextInputCheckDataValid = new IFormTextInputCheckDataValid() {
                @Override
                public boolean checkDataValid(String data) {
                    // Longer text is rejected and the user is told the limit.
                    if (!TextUtils.isEmpty(data) && data.length() > 50) {
                        UIUtils.showToastShort("档期描述最多只能输入50个字符");
                        return false;
                    }
                    return true;
                }
            };
            jobInfoForm.mFormItemDataList.add(mFormItemData);
        }

        {
            final FormItemData mFormItemData = new FormItemData();

            mFormItemData.formType = FormItemTypeEnum.input;
            mFormItemData.field = "existSchedule";
            mFormItemData.title = "档期设置";
            // Display-only label; the fill event sets it to 已设置 or 未设置 from the record's
            // existSchedule flag.
            mFormItemData.value = "未设置";
            // Excluded from change detection because it is never saved from this form.
            mFormItemData.needCheckSave = false;
            mFormItemData.enableInput = false;
            // The label is not saved: the schedule itself is kept by the schedule page.
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                }
            };
            mFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
                @Override
                public void click(FormItemData formItemData, TextView textView, IFormTextInputClickLaterRefresh clickLaterRefresh) {

                    // Opens the schedule page through the RN service, passing the record id when a
                    // record is loaded. The data modify flag is added before the page opens.
                    Runnable runnable = () -> {
                        RNService mRNService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                        if (mRNService != null) {
                            Map<String, Object> params = new HashMap<>(1);
                            // Reaches the group via the back-link set in init; in add mode orgData
                            // is null and no id is passed.
                            AuntInfo orgData = (AuntInfo) formItemData.formGroupItemData.orgData;
                            if (orgData != null) {
                                params.put("readAuntId", orgData.id);
                            }
                            // Marks schedulingList as modified in BusDataOperationHandler before
                            // opening the page.
                            BusDataOperationHandler.getInstance().addDataModifgFlag("schedulingList");
                            mRNService.requestOpenPage("schedulingList", "档期表", params);
                        }

                    };
                    runnable.run();
                }
            };
            jobInfoForm.mFormItemDataList.add(mFormItemData);
        }

        { // 辅助服务
            final FormItemData mFormItemData = new FormItemData();
            mFormItemData.formType = FormItemTypeEnum.select_grid;
            // Service options come from the common option platformServiceList, with text and value
            // both set to the list string.
            mFormItemData.field = "platformServiceList";
            mFormItemData.title = "辅助服务";
            mFormItemData.needMulitChoose = true;
            mFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
                @Override
                protected List<String> getDataList(AuntInfo auntInfo) {
                    return auntInfo.platformServiceList;
                }
            };
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                    List<String> list = new ArrayList<>();
                    if (s.contains(",")) {
                        list = Arrays.asList(s.split(","));
                    } else if (!TextUtils.isEmpty(s)) {
                        list.add(s);
                    }
                    jsonObject.put(formItemData.field, list);
                }
            };
            mFormItemData.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                    if (mAuntFormCommonOptionType == null || mAuntFormCommonOptionType.platformServiceList == null) {
                        return;
                    }
                    // Missing options return without calling the callback.
                    List<ChooseFilterItemData> list = new ArrayList<>(mAuntFormCommonOptionType.platformServiceList.size());
                    for (String service : mAuntFormCommonOptionType.platformServiceList) {
                        ChooseFilterItemData data = new ChooseFilterItemData(service, service);
                        data.needCheckedTick = true;
                        list.add(data);
                    }
                    queryDictionaryCallback.finish(list);
                }
            };
            jobInfoForm.mFormItemDataList.add(mFormItemData);
        }

        { // 档期展示
            final FormItemData mFormItemData = new FormItemData();
            mFormItemData.formType = FormItemTypeEnum.switch_btn;
            // Shown when the record's integer flag equals 1.
            mFormItemData.field = "scheduleShowFlag";
            mFormItemData.title = "档期展示到简历";
            mFormItemData.desc = "展示";
            mFormItemData.enableInput = false;
            mFormItemData.formItemValueSetting = new BooleanFormItemValueSetting() {
                @Override
                protected boolean ifCanSetting(AuntInfo auntInfo) {
                    return auntInfo.scheduleShowFlag != null;
                }

                @Override
                protected boolean compare(FormItemData formItemData, AuntInfo auntInfo) {
                    if (auntInfo.scheduleShowFlag != null) {
                        // Only a non-null flag equal to 1 turns the switch on.
                        if (auntInfo.scheduleShowFlag == 1) {
                            return true;
                        }
                    }
                    return false;
                }
            };
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                    // Saved at the top level as 1 or 0 from the switch text.
                    jsonObject.put(formItemData.field, "true".equals(s) ? 1 : 0);
                }
            };
            jobInfoForm.mFormItemDataList.add(mFormItemData);
        }

        { // 住家
            final FormItemData mFormItemData = new FormItemData();
            mFormItemData.formType = FormItemTypeEnum.input;
            mFormItemData.field = "workTime";
            mFormItemData.require = true;
            mFormItemData.title = "住家";
            // Defaults to 住家; picked values come from workTimeList and are saved at the top level.
            mFormItemData.defaultValue = "住家";
            mFormItemData.enableInput = false;
            mFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
                @Override
                public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh clickLaterRefresh) {
                    if (mAuntFormCommonOptionType != null) {
                        // The picker is skipped when the common option object is missing.
                        ChooseSupportHelper.showPickerBySingle("住家选择",
                                formItemData.value,
                                mAuntFormCommonOptionType.workTimeList.toArray(new String[mAuntFormCommonOptionType.workTimeList.size()]),
                                new IChooseSingleDataCallback() {
                                    @Override
                                    public void selected(String optionItem) {
                                        formItemData.value = optionItem;
                                        etInput.setText(optionItem);
                                    }
                                });

                    }
                }
            };
            jobInfoForm.mFormItemDataList.add(mFormItemData);
        }

        {
            final FormItemData workingLifeFormItemData = new FormItemData();
            final FormItemData intoBusinessTimeFormItemData = new FormItemData();

            {
                final FormItemData mFormItemData = workingLifeFormItemData;

                mFormItemData.formType = FormItemTypeEnum.input;
                mFormItemData.field = "workingLife";
                mFormItemData.require = true;
                mFormItemData.title = "经验";
                // Default 3 is compared only in add mode; the record stores a bare number and the
                // item shows it with 年.
                mFormItemData.defaultValue = "3";
                mFormItemData.enableInput = false;
                mFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
                    @Override
                    protected boolean ifCanSetting(AuntInfo auntInfo) {
                        return auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.workingLife);
                    }

                    @Override
                    protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                        // 5 becomes 5年.
                        return auntInfo.skills.workingLife + "年";
                    }
                };

                // Opens a picker of whole years and keeps the entry month in step.
                mFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
                    @Override
                    public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh clickLaterRefresh) {

                        if (mAuntFormCommonOptionType != null) {
                            // Offers 0年 to 50年, which is 51 entries; the capacity of 41 is only an
                            // initial size.
                            List<String> dataList = new ArrayList<>(41);
                            for (int i = 0; i < 51; i++) {
                                dataList.add(i + "年");
                            }
                            ChooseSupportHelper.showPickerBySingle("经验选择",
                                    formItemData.value,
                                    dataList.toArray(new String[dataList.size()]),
                                    new IChooseSingleDataCallback() {
                                        @Override
                                        public void selected(String optionItem) {
                                            formItemData.value = optionItem;
                                            etInput.setText(optionItem);

                                            // 联动
                                            intoBusinessTimeFormItemData.value = convertYearToDate(optionItem);
                                            // The entry month is recomputed from the chosen years:
                                            // 5年 gives the month five years before now, and the
                                            // linked item is refreshed when bound.
                                            if (intoBusinessTimeFormItemData.formItemRefreshData != null) {
                                                intoBusinessTimeFormItemData.formItemRefreshData.refreshFormData();
                                            }
                                        }
                                    });

                        }
                    }
                };

                // Saved under skills.workingLife with 年 removed: 5年 becomes 5.
                mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                    @Override
                    public void dataFull(FormItemData formItemData, JSONObject jsonObject, String data) {
                        // An empty value still writes an empty string under skills.
                        fullDataBySkills(formItemData, jsonObject, data.replace("年", ""));
                    }
                };
                jobInfoForm.mFormItemDataList.add(mFormItemData);
            }

            { // 入行年月
                final FormItemData mFormItemData = intoBusinessTimeFormItemData;
                mFormItemData.formType = FormItemTypeEnum.input;
                mFormItemData.field = "enterProfessionTime";
                mFormItemData.title = "入行年月";
                mFormItemData.enableInput = false;
                mFormItemData.formItemValueSetting = new TimeFormItemValueSetting() {

                    /**
                     * 判断是否可以初始化数据
                     */
                    @Override
                    protected boolean ifCanSetting(AuntInfo auntInfo) {
                        // The setter runs when either a stored entry month or a work-life value
                        // exists.
                        boolean ifCan = auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.enterProfessionTime);
                        if (!ifCan) {
                            ifCan = auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.workingLife);
                        }
                        return ifCan;
                    }

                    /**
                     * 初始化数据
                     * @param formItemData 当前组件的数据model
                     * @param auntInfo 后台查询到的原始model
                     */
                    @Override
                    protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                        // A stored entry month wins; otherwise it is derived from workingLife.
                        boolean ifOk = auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.enterProfessionTime);
                        if (ifOk) {
                            return auntInfo.skills.enterProfessionTime;
                        }
                        return convertYearToDate(auntInfo.skills.workingLife);
                    }

                };
                mFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
                    @Override
                    public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh clickLaterRefresh) {
                        // Year-month picker from 49 years back (after DateUtil.setMonth(now, 0))
                        // up to today, preselecting the current text.
                        ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.year_month,
                                "YYYY-MM",
                                "请选择入行年月",
                                etInput.getText().toString(),
                                DateUtil.DATE_FORMATER_DAY.format(DateUtil.addYear(DateUtil.setMonth(new Date(), 0), -49)),
                                DateUtil.DATE_FORMATER_DAY.format(new Date()),
                                new IChooseTimeCallback() {
                                    @Override
                                    public void selected(String value, String timeStamp) {
                                        etInput.setText(value);
                                        // The picked year is compared with the current year; the
                                        // difference becomes the experience. Picking a month ten
                                        // years back gives 10年.
                                        int selectTime = DateUtil.getYear(value);
                                        int currentTime = DateUtil.getYear(new Date());
                                        // abs keeps the result non-negative regardless of the
                                        // order of the two years.
                                        int year = Math.abs(selectTime - currentTime);

                                        // 联动
                                        workingLifeFormItemData.value = year + "年";
                                        // Refreshes the experience item when it is bound to a
                                        // view.
                                        if (workingLifeFormItemData.formItemRefreshData != null) {
                                            workingLifeFormItemData.formItemRefreshData.refreshFormData();
                                        }
                                    }
                                });
                    }
                };
                mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                    @Override
                    public void dataFull(FormItemData formItemData, JSONObject jsonObject, String data) {
                        // Saved under skills.enterProfessionTime in the picker's year-month text.
                        fullDataBySkills(formItemData, jsonObject, data);
                    }
                };
                jobInfoForm.mFormItemDataList.add(mFormItemData);
            }
        }

        { // 上户个数
            final FormItemData mFormItemData = new FormItemData();

            mFormItemData.formType = FormItemTypeEnum.input;
            mFormItemData.field = "visitCount";
            mFormItemData.title = "上户个数";
            mFormItemData.hint = "请输入";
            mFormItemData.needRightIcon = false;
            mFormItemData.unit = "个";
            // Default 0 is not a change in add mode; up to 6 digits.
            mFormItemData.defaultValue = "0";
            mFormItemData.maxLength = 6;
            mFormItemData.showInputType = 2;
            mFormItemData.formTextInputCheckDataValid = new IFormTextInputCheckDataValid() {
                @Override
                public boolean checkDataValid(String data) {
                    // NumberUtil.checkPositiveNumer decides what counts as valid; a rejected value
                    // shows a toast.
                    if (!TextUtils.isEmpty(data) && !NumberUtil.checkPositiveNumer(data)) {
                        UIUtils.showToastShort("上户个数只能输入整数");
                        return false;
                    }
                    return true;
                }
            };
            jobInfoForm.mFormItemDataList.add(mFormItemData);
        }

        {
            // Warms the skill cache; a cached list is only unchecked and not passed back.
            queryCompositeList(false, new IFormQueryDictionaryCallback() {
                @Override
                public void finish(List<ChooseFilterItemData> dataList) {
                    mCompositeList = dataList;
                }
            });

            final FormItemData mFormItemData = new FormItemData();

            mFormItemData.formType = FormItemTypeEnum.select_grid;
            mFormItemData.field = "composite";
            mFormItemData.title = "技能";
            mFormItemData.needMulitChoose = true;
            mFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
                @Override
                protected List<String> getDataList(AuntInfo auntInfo) {
                    return auntInfo.skills != null ? auntInfo.skills.composite : null;
                }
            };
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                    List<String> list = new ArrayList<>();
                    if (s.contains(",")) {
                        list = Arrays.asList(s.split(","));
                    } else if (!TextUtils.isEmpty(s)) {
                        list.add(s);
                    }
                    fullDataBySkills(formItemData, jsonObject, list);
                }
            };
            mFormItemData.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                    if (mCompositeList != null) {
                        queryDictionaryCallback.finish(mCompositeList);
                    } else {
                        queryCompositeList(true, new IFormQueryDictionaryCallback() {
                            @Override
                            public void finish(List<ChooseFilterItemData> dataList) {
                                mCompositeList = dataList;
                                queryDictionaryCallback.finish(mCompositeList);
                            }
                        });
                    }
                }
            };

            // New skills are created as type 3 entries and inserted before the trailing 添加 entry
            // in mCompositeList.
            mFormItemData.formAddCustomLabel = new IFormAddCustomLabel() {
                @Override
                public void addCustomLabel(String content, IFormAddCustomLabelCallback addCustomLabelCallback) {
                    // mCompositeList is read when the label is added, so a list loaded later is
                    // the one updated.
                    addCustomDataLabel(3, content, mCompositeList, addCustomLabelCallback);
                }
            };

            jobInfoForm.mFormItemDataList.add(mFormItemData);
        }

        {
            final FormItemData mFormItemData = new FormItemData();
            mFormItemData.formType = FormItemTypeEnum.select_grid;
            mFormItemData.field = "cuisine";
            mFormItemData.title = "擅长菜系";
            mFormItemData.needMulitChoose = true;
            mFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
                @Override
                protected List<String> getDataList(AuntInfo auntInfo) {
                    return auntInfo.skills != null ? auntInfo.skills.cuisine : null;
                }
            };
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {

                @Override
                public void dataFull(FormItemData formItemData, JSONObject jsonObject, String s) {
                    List<String> list = new ArrayList<>();
                    if (s.contains(",")) {
                        list = Arrays.asList(s.split(","));
                    } else if (!TextUtils.isEmpty(s)) {
                        list.add(s);
                    }

                    fullDataBySkills(formItemData, jsonObject, list);

                }
            };

            mFormItemData.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                    // Cuisine options come from the common option cuisineTextList, with text and
                    // value both set to the list string; without it there is no callback.
                    if (mAuntFormCommonOptionType == null || mAuntFormCommonOptionType.cuisineTextList == null) {
                        return;
                    }
                    List<ChooseFilterItemData> list = new ArrayList<>(mAuntFormCommonOptionType.cuisineTextList.size());
                    for (String cuisine : mAuntFormCommonOptionType.cuisineTextList) {
                        ChooseFilterItemData data = new ChooseFilterItemData(cuisine, cuisine);
                        data.needCheckedTick = true;
                        list.add(data);
                    }
                    queryDictionaryCallback.finish(list);
                }
            };
            jobInfoForm.mFormItemDataList.add(mFormItemData);
        }

        // 表单组件内部数据全量填充事件
        jobInfoForm.formGroupFullData = new IFormGroupFullData() {
            // Handles only auntInfo. Setter items run their setter; existSchedule becomes 已设置 or
            // 未设置; the remaining fields (scheduleContent, workTime, visitCount) are read from the
            // top level of a JSON copy of the record.
            @Override
            public void fullData(String key, Object d) {
                if (d == null) {
                    return;
                }
                switch (key) {
                    case "auntInfo":
                        final AuntInfo auntInfo = (AuntInfo) d;
                        jobInfoForm.orgData = auntInfo;
                        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(auntInfo));
                        for (final FormItemData data : jobInfoForm.mFormItemDataList) {
                            // This loop does not skip items without a field, so every item here
                            // must have one.
                            if (data.formItemValueSetting != null) {
                                data.formItemValueSetting.valueSetting(data, auntInfo);
                            } else {
                                switch (data.field) {
                                    case "existSchedule":
                                        // orgValue is not set for this label, which is fine
                                        // because needCheckSave is false.
                                        data.value = (auntInfo.existSchedule) ? "已设置" : "未设置";
                                        break;
                                    default:
                                        // value and orgValue read the same top-level field, so
                                        // loaded items start unchanged.
                                        data.value = jsonObject.getString(data.field);
                                        data.orgValue = jsonObject.getString(data.field);
                                        break;
                                }
                            }
                        }
                        // Marks the loaded group as clean.
                        jobInfoForm.saveFlag = true;
                        break;
                }

                if (jobInfoForm.formRefreshData != null) {
                    jobInfoForm.formRefreshData.refreshFormData();
                }
            }
        };
        jobInfoForm.formGroupCheckSave = formGroupCheckSave;
        jobInfoForm.formGroupSaveFullData = formGroupSaveFullData;
        jobInfoForm.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData formGroupItemData, IFormGroupSaveCallback callback) {
                JSONObject jsonObject = formGroupItemData.formGroupSaveFullData.saveFullData(null, formGroupItemData);
                Log.i(BasisConfigConstant.BM001_LOG_TAG, jsonObject.toString());
                // Logs the request and posts to the second-step endpoint.
                saveAuntInfo("/b/aunt/saveAuntBySecondStep", jsonObject, formGroupItemData, callback);
            }
        };
        return jobInfoForm;
    }

    /**
     * 身份
     */
    private static FormGroupItemData initIdentityForm() {
        // Builds the identity group for either an ID card (group 1) or a passport (group 2).
        // Shared items with groupId 0 are phone, name, birthday, native place, sex, zodiac,
        // constellation and its display flag. The group has its own serializer that builds the
        // identity node, and its own save that picks the endpoint by the active group.
        FormGroupItemData identityForm = new FormGroupItemData();
        identityForm.name = "身份";
        identityForm.pageBtnName = "保存";
        // Starts in ID card mode; the passport event and loading a record with a passport number
        // switch to group 2.
        identityForm.usedGroupId = IDENTITY_GROUP_IDCARD;

        FormItemData nameFormItemData = new FormItemData();
        nameFormItemData.formType = FormItemTypeEnum.input;
        /**前面对齐*/
        nameFormItemData.needMarginTop = true;
        nameFormItemData.require = true;
        nameFormItemData.field = "name";
        nameFormItemData.title = "姓名";
        nameFormItemData.hint = "请输入家政员姓名";
        nameFormItemData.needRightIcon = false;

        FormItemData phoneFormItemData = new FormItemData();
        phoneFormItemData.formType = FormItemTypeEnum.input;
        /**前面对齐*/
        phoneFormItemData.needMarginTop = true;
        phoneFormItemData.require = true;
        phoneFormItemData.field = "phone";
        phoneFormItemData.title = "电话";
        phoneFormItemData.hint = "请输入手机号码";
        // Phone is saved at the top level, not inside the identity node.
        phoneFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {

            @Override
            public void dataFull(FormItemData formItemData, JSONObject formData, String val) {
                // Runs only when the phone is non-empty, because the identity serializer skips
                // empty values.
                formData.put(formItemData.field, val);
            }
        };
        phoneFormItemData.formTextInputSettingCallback = new IFormTextInputSettingCallback() {

            @Override
            public void configRightIcon(IconFontTextView rightIcon, EditText etInput) {
                // Turns the right icon into a contact picker button; the glyph code is passed as
                // is.
                rightIcon.setTextColor(UIUtils.getColor(com.bm001.arena.android.config.basis.R.color.app_main_theme_color));
                rightIcon.setTextImg2("e96b");
                rightIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // A tap registers the result handler first, then opens the contact picker with
                // request code 9998.
                rightIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requires an ArenaBaseActivity in front.
                        final ArenaBaseActivity foregroundActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                        foregroundActivity.setCustomActivityResult(new CustomActivityResult() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK) {
                                    String phone = data.getStringExtra("phone");
                                    String name = data.getStringExtra("name");
                                    if (!TextUtils.isEmpty(phone)) {
                                        etInput.setText(phone);
                                    }
                                    // The returned name fills the name input only when that item
                                    // is bound to a view and the name is non-empty.
                                    if (nameFormItemData != null && nameFormItemData.inputTextView != null && !TextUtils.isEmpty(name)) {
                                        nameFormItemData.inputTextView.setText(name);
                                    }
                                }
                            }
                        });
                        // The request code is not checked in the handler above.
                        ARouter.getInstance()
                                .build("/nativeAction/SelectPhone")
                                .navigation(foregroundActivity, 9998);
                    }
                });
            }
        };
        // Phone is added before name, so it appears first in the group.
        identityForm.mFormItemDataList.add(phoneFormItemData);
        identityForm.mFormItemDataList.add(nameFormItemData);

        FormItemData idcardFormItemData = new FormItemData();
        idcardFormItemData.formType = FormItemTypeEnum.input;
        idcardFormItemData.require = true;
        idcardFormItemData.field = "idcard";
        idcardFormItemData.title = "身份证";
        idcardFormItemData.hint = "请输入正确的身份证号码";
        idcardFormItemData.needRightIcon = false;
        idcardFormItemData.groupId = IDENTITY_GROUP_IDCARD;
        // Watches ID number input and looks the number up on the server, filling the form from the
        // result. Lookups are skipped for the loaded number, for a repeat of the last text, while
        // one is running, and when an ID image is already attached. Only 15 or 18 characters that
        // match the pattern trigger a lookup; numbers already looked up are not sent again.
        idcardFormItemData.formTextInputTextChangeCallback = new IFormTextInputTextChangeCallback() {
            // The last text seen, used to ignore repeated change callbacks and checked again by
            // the delayed 15-character run.
            private String value;
            /**正在识别中*/
            private boolean discerning = false;
            // 18-character form: a non-zero digit and five digits, a year starting 18, 19 or 20,
            // month 01-12, a day, three digits and a digit or X/x check character. The
            // 15-character form uses a two-digit year and ends in three digits.
            private String id_18 = "^[1-9][0-9]{5}(18|19|20)[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{3}([0-9]|(X|x))";
            private String id_15 = "^[1-9][0-9]{5}[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{2}[0-9]";
            private String id_valid = "(" + id_18 + ")|(" + id_15 + ")";
            // matches() needs the whole text to fit one of the two forms.
            private Pattern pattern = Pattern.compile(id_valid);
            //身份证号缓存
            private Map<String, IdcardInfo> idcardCache = new HashMap<>(2);

            @Override
            public void onTextChanged(FormItemData data, EditText et, String text) {
                // Identical repeated callbacks return before any state is touched.
                if (value != null && value.equals(text)) {
                    return;
                }
                // The number loaded with the record is not looked up again.
                if (!TextUtils.isEmpty(data.orgValue) && data.orgValue.equals(text)) {
                    return;
                }
                value = text;

                // An attached ID image (imgUrl in otherValues) means the data came from a scan, so
                // typing does not override it.
                if (TextUtils.isEmpty(text) || discerning || !TextUtils.isEmpty(identityForm.otherValues.getString("imgUrl"))) {
                    return;
                }
                // Only the two valid lengths are considered.
                if (text.length() == 15 || text.length() == 18) {
                    // The cache is keyed by the cardNo the server returned, so only numbers
                    // already confirmed by a lookup are skipped here.
                    if (idcardCache.containsKey(text)) {
                        return;
                    }
                    // Text of a valid length that fails the pattern is ignored.
                    if (pattern.matcher(text).matches()) {
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // discerning blocks further lookups until the response arrives.
                                discerning = true;
                                MessageManager.showProgressDialog("自动识别中...");
                                final Map<String, Object> param = new HashMap<>(1);
                                param.put("idcard", text);
                                BizNetworkHelp.getInstance().postAsyncHttp("/core/idcard/getIdCardBaseInfo", param, IdcardInfo.class, new BizNetworkHelp.HttpCallBack<IdcardInfo>() {
                                    @Override
                                    public void onSuccess(final SimpleResponseData<IdcardInfo> simpleResponseData) {
                                        MessageManager.closeProgressDialog();
                                        discerning = false;
                                        // Only a successful response with data is cached and
                                        // applied; failures just clear the running flag.
                                        if (simpleResponseData != null && simpleResponseData.isSuccess() && simpleResponseData.data != null) {
                                            // The card number from the response becomes the cache
                                            // key.
                                            idcardCache.put(simpleResponseData.data.cardNo, simpleResponseData.data);
                                            UIUtils.runInMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Filling is posted to the main thread because it
                                                    // updates values and refreshes views.
                                                    identityForm.formGroupFullData.fullData("IdCardInfo", simpleResponseData.data);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        MessageManager.closeProgressDialog();
                                        discerning = false;
                                    }
                                });
                            }
                        };
                        // A 15-character number waits one second and runs only if the latest text
                        // is still 15 characters long and no lookup is running, so typing on
                        // towards 18 cancels it.
                        if (text.length() == 15) {
                            UIUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // value holds the latest text, not the text captured when the
                                    // delay started.
                                    if (!discerning && value.length() == 15) {
                                        runnable.run();
                                    }
                                }
                            }, 1000L);
                        } else {
                            // An 18-character number is looked up at once.
                            runnable.run();
                        }
                    }
                }
            }
        };
        identityForm.mFormItemDataList.add(idcardFormItemData);

        FormItemData passportTypeFormItemData = new FormItemData();
        passportTypeFormItemData.formType = FormItemTypeEnum.input;
        passportTypeFormItemData.field = "passportType";
        passportTypeFormItemData.title = "护照类型";
        passportTypeFormItemData.hint = "请输入护照类型";
        passportTypeFormItemData.needRightIcon = false;
        // Passport-only field, saved into identity only while group 2 is active.
        passportTypeFormItemData.groupId = IDENTITY_GROUP_PASSPORT;
        identityForm.mFormItemDataList.add(passportTypeFormItemData);

        FormItemData passportNationalityFormItemData = new FormItemData();
        passportNationalityFormItemData.formType = FormItemTypeEnum.input;
        passportNationalityFormItemData.require = true;
        passportNationalityFormItemData.field = "passportNationality";
        passportNationalityFormItemData.title = "国家/地区";
        passportNationalityFormItemData.enableInput = false;
        passportNationalityFormItemData.groupId = IDENTITY_GROUP_PASSPORT;
        passportNationalityFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {

            @Override
            public void click(final FormItemData data, final TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefresh) {
                final ArenaBaseActivity foregroundActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                foregroundActivity.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                        // Accepts only RESULT_OK for request code 1010; the result is a
                        // JSON-encoded IndexDataItem whose name is used.
                        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
                            String val = intent.getStringExtra("dataItem");
                            if (!TextUtils.isEmpty(val)) {
                                IndexDataItem item = JSON.parseObject(val, IndexDataItem.class);
                                // Both the item value and the TextView are set.
                                data.value = item.name;
                                etInput.setText(item.name);
                            }
                        }
                    }
                });
                // Opens the country index picker with request code 1010.
                ARouter.getInstance()
                        .build("/nativeAction/IndexModeSelectData")
                        .withInt("dataType", BasisConfigConstant.DataType.contry)
                        .withString("pageTitle", "国家选择")
                        .navigation(foregroundActivity, 1010);
            }
        };
        identityForm.mFormItemDataList.add(passportNationalityFormItemData);

        FormItemData passportNoFormItemData = new FormItemData();
        passportNoFormItemData.formType = FormItemTypeEnum.input;
        passportNoFormItemData.require = true;
        passportNoFormItemData.field = "passportNo";
        passportNoFormItemData.title = "护照编号";
        passportNoFormItemData.hint = "请输入正确的护照编号";
        passportNoFormItemData.needRightIcon = false;
        passportNoFormItemData.groupId = IDENTITY_GROUP_PASSPORT;
        identityForm.mFormItemDataList.add(passportNoFormItemData);

        FormItemData birthdayFormItemData = new FormItemData();
        birthdayFormItemData.formType = FormItemTypeEnum.input;
        birthdayFormItemData.require = true;
        birthdayFormItemData.field = "birthday";
        birthdayFormItemData.title = "生日";
        birthdayFormItemData.enableInput = false;
        birthdayFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, final TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefresh) {
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", new IChooseTimeCallback() {
                    @Override
                    public void selected(String typeText, String type) {
                        etInput.setText(typeText);
                    }
                });
            }
        };
        identityForm.mFormItemDataList.add(birthdayFormItemData);

        FormItemData nativePlaceFormItemData = new FormItemData();
        nativePlaceFormItemData.formType = FormItemTypeEnum.input;
        nativePlaceFormItemData.field = "nativePlace";
        nativePlaceFormItemData.title = "籍贯";
        nativePlaceFormItemData.enableInput = false;
        // The native place is saved as province and city from otherValues, not as the displayed
        // text. It writes into the identity node, which the identity serializer creates before any
        // item is processed.
        nativePlaceFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {

            @Override
            public void dataFull(FormItemData formItemData, JSONObject formData, String val) {
                String province = identityForm.otherValues.getString("nativePlaceProvince");
                if (!TextUtils.isEmpty(province)) {
                    // Runs only when the displayed text is non-empty, since the identity
                    // serializer skips empty values.
                    formData.getJSONObject("identity").put("nativePlaceProvince", province);
                }

                String city = identityForm.otherValues.getString("nativePlaceCity");
                if (!TextUtils.isEmpty(city)) {
                    formData.getJSONObject("identity").put("nativePlaceCity", city);
                }
            }
        };
        nativePlaceFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            // The address manager is created on the first click and reused afterwards.
            private AddressDataManager mAddressDataManager;

            @Override
            public void click(FormItemData data, final TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefresh) {
                if (mAddressDataManager == null) {
                    mAddressDataManager = new AddressDataManager();
                }
                // The current province and city are passed as the preselection, in that order.
                final org.json.JSONArray preselected = new org.json.JSONArray();

                String province = identityForm.otherValues.getString("nativePlaceProvince");
                if (!TextUtils.isEmpty(province)) {
                    preselected.put(province);
                }

                String city = identityForm.otherValues.getString("nativePlaceCity");
                if (!TextUtils.isEmpty(city)) {
                    preselected.put(city);
                }
                // The false argument is passed to chooseAddress as is.
                mAddressDataManager.chooseAddress("籍贯选择", preselected, false, new AddressDataManager.IChooseAddressCallback() {
                    @Override
                    public void finish(List<AddressDataItem> data) {
                        // The result is read as province at index 0 and city at index 1; the
                        // display joins them without a separator.
                        String province = data.get(0).name;
                        String city = data.get(1).name;
                        etInput.setText(province + city);
                        identityForm.otherValues.put("nativePlaceProvince", province);
                        identityForm.otherValues.put("nativePlaceCity", city);
                    }
                });
            }
        };
        identityForm.mFormItemDataList.add(nativePlaceFormItemData);

        FormItemData nationFormItemData = new FormItemData();
        nationFormItemData.formType = FormItemTypeEnum.input;
        nationFormItemData.field = "nation";
        nationFormItemData.title = "民族";
        nationFormItemData.value = "汉族";
        // 汉族 is both the starting value and the default, so it is not a change in add mode.
        nationFormItemData.defaultValue = "汉族";
        nationFormItemData.enableInput = false;
        // ID card only (group 1).
        nationFormItemData.mode = FormItemModeEnum.input_single_check_box;
        nationFormItemData.groupId = IDENTITY_GROUP_IDCARD;
        nationFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {

            @Override
            public void click(final FormItemData data, final TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefresh) {
                final ArenaBaseActivity foregroundActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                foregroundActivity.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                        // Accepts only RESULT_OK for request code 1011.
                        if (resultCode == Activity.RESULT_OK && requestCode == 1011) {
                            String val = intent.getStringExtra("dataItem");
                            if (!TextUtils.isEmpty(val)) {
                                IndexDataItem item = JSON.parseObject(val, IndexDataItem.class);
                                data.value = item.name;
                                // Sets the value and refreshes the item view instead of writing
                                // the TextView.
                                data.formItemRefreshData.refreshFormData();
                            }
                        }
                    }
                });
                ARouter.getInstance()
                        .build("/nativeAction/IndexModeSelectData")
                        .withInt("dataType", BasisConfigConstant.DataType.nation)
                        .withString("pageTitle", "民族选择")
                        .navigation(foregroundActivity, 1011);
            }
        };
        identityForm.mFormItemDataList.add(nationFormItemData);

        FormItemData sexFormItemData = new FormItemData();
        sexFormItemData.formType = FormItemTypeEnum.input;
        sexFormItemData.require = true;
        sexFormItemData.field = "sex";
        sexFormItemData.title = "性别";
        // Starts as 2 (女); the options map 男 to 1 and 女 to 2.
        sexFormItemData.value = "2";      //女
        sexFormItemData.defaultValue = "2";
        sexFormItemData.needRightIcon = false;
        // The two fixed options render as a single-choice check box.
        sexFormItemData.checkItems = new ArrayList<>();
        sexFormItemData.checkItems.add(new ChooseFilterItemData("男", "1"));
        sexFormItemData.checkItems.add(new ChooseFilterItemData("女", "2"));
        sexFormItemData.enableInput = false;
        sexFormItemData.mode = FormItemModeEnum.input_single_check_box;

        identityForm.mFormItemDataList.add(sexFormItemData);

        FormItemData passportSignUnitFormItemData = new FormItemData();
        passportSignUnitFormItemData.formType = FormItemTypeEnum.input;
        passportSignUnitFormItemData.field = "passportSignUnit";
        passportSignUnitFormItemData.title = "签发机构";
        passportSignUnitFormItemData.hint = "请输入签发机构";
        passportSignUnitFormItemData.groupId = IDENTITY_GROUP_PASSPORT;
        identityForm.mFormItemDataList.add(passportSignUnitFormItemData);
        FormItemData passportSignBeginDateFormItemData = new FormItemData();
        passportSignBeginDateFormItemData.formType = FormItemTypeEnum.input;
        passportSignBeginDateFormItemData.field = "passportSignBeginDate";
        passportSignBeginDateFormItemData.title = "签发日期";
        passportSignBeginDateFormItemData.enableInput = false;
        passportSignBeginDateFormItemData.groupId = IDENTITY_GROUP_PASSPORT;
        passportSignBeginDateFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, final TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefresh) {
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", new IChooseTimeCallback() {
                    @Override
                    public void selected(String typeText, String type) {
                        etInput.setText(typeText);
                    }
                });
            }
        };
        identityForm.mFormItemDataList.add(passportSignBeginDateFormItemData);

        FormItemData passportExpireDateFormItemData = new FormItemData();
        passportExpireDateFormItemData.formType = FormItemTypeEnum.input;
        passportExpireDateFormItemData.field = "passportExpireDate";
        passportExpireDateFormItemData.title = "失效日期";
        passportExpireDateFormItemData.enableInput = false;
        passportExpireDateFormItemData.groupId = IDENTITY_GROUP_PASSPORT;
        passportExpireDateFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData data, final TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefresh) {
                ChooseSupportHelper.chooseTime(ChooseTimeTypeEnum.date, "YYYY-MM-DD", new IChooseTimeCallback() {
                    @Override
                    public void selected(String typeText, String type) {
                        etInput.setText(typeText);
                    }
                });
            }
        };
        identityForm.mFormItemDataList.add(passportExpireDateFormItemData);

        FormItemData chineseZodiacFormItemData = new FormItemData();
        chineseZodiacFormItemData.formType = FormItemTypeEnum.input;
        chineseZodiacFormItemData.field = "chineseZodiac";
        chineseZodiacFormItemData.title = "生肖";
        chineseZodiacFormItemData.enableInput = false;
        chineseZodiacFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(final FormItemData data, final TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefresh) {
                if (mAuntFormCommonOptionType != null) {
                    ChooseSupportHelper.showPickerBySingle("生肖选择", data.value, mAuntFormCommonOptionType.chineseZodiac.toArray(new String[mAuntFormCommonOptionType.chineseZodiac.size()]), new IChooseSingleDataCallback() {
                        @Override
                        public void selected(String chooseData) {
                            data.value = chooseData;
                            etInput.setText(chooseData);
                        }
                    });
                }
            }
        };
        identityForm.mFormItemDataList.add(chineseZodiacFormItemData);
        FormItemData constellationFormItemData = new FormItemData();
        constellationFormItemData.formType = FormItemTypeEnum.input;
        constellationFormItemData.field = "constellation";
        constellationFormItemData.title = "星座";
        constellationFormItemData.enableInput = false;
        constellationFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(final FormItemData data, final TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefresh) {
                if (mAuntFormCommonOptionType != null) {
                    ChooseSupportHelper.showPickerBySingle("星座选择", data.value, mAuntFormCommonOptionType.constellation.toArray(new String[mAuntFormCommonOptionType.constellation.size()]), new IChooseSingleDataCallback() {
                        @Override
                        public void selected(String chooseData) {
                            data.value = chooseData;
                            etInput.setText(chooseData);
                        }
                    });
                }
            }
        };
        identityForm.mFormItemDataList.add(constellationFormItemData);

        FormItemData constellationShowFlagFormItemData = new FormItemData();
        constellationShowFlagFormItemData.formType = FormItemTypeEnum.switch_btn;
        constellationShowFlagFormItemData.field = "constellationShowFlag";
        constellationShowFlagFormItemData.title = "星座属相展示到简历";
        constellationShowFlagFormItemData.desc = "展示";
        constellationShowFlagFormItemData.enableInput = false;
        constellationShowFlagFormItemData.formItemValueSetting = new BooleanFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo info) {
                return info.identity != null && info.identity.constellationShowFlag != null;
            }

            @Override
            protected boolean compare(FormItemData data, AuntInfo info) {
                // Shown on only when the identity flag equals 1.
                if (info.identity.constellationShowFlag != null && info.identity.constellationShowFlag == 1) {
                    return true;
                }
                return false;
            }
        };
        constellationShowFlagFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject formData, String val) {
                // Saved as 1 or 0 under identity.constellationShowFlag.
                fullDataByIdentity(formItemData, formData, "true".equals(val) ? 1 : 0);
            }
        };
        identityForm.mFormItemDataList.add(constellationShowFlagFormItemData);

        // Handles three events: IdCardInfo (ID lookup or scan), passportInfo (passport scan) and
        // auntInfo (loaded record). The group id before the event is kept so a switch between ID
        // card and passport triggers a full view refresh.
        identityForm.formGroupFullData = new IFormGroupFullData() {

            @Override
            public void fullData(String eventName, Object value) {
                if (value == null) {
                    return;
                }
                // Set when a loaded record has a document image, which also needs a full view
                // refresh.
                boolean renderFlag = false;
                // Snapshot taken before any case can change usedGroupId.
                int usedGroupId = identityForm.usedGroupId;
                switch (eventName) {
                    case "IdCardInfo":          //身份填充身份证数据
                        // Serializing first runs each item's getter, so text typed so far is
                        // captured before the lookup result overwrites values.
                        identityForm.formGroupSaveFullData.saveFullData(null, identityForm);

                        if (value instanceof IdcardInfo) {
                            JSONObject otherValues = identityForm.otherValues;
                            // otherValues is cleared, dropping any previous image and native place
                            // keys before the new ones are set.
                            otherValues.clear();
                            IdcardInfo data = (IdcardInfo) value;
                            if (!TextUtils.isEmpty(data.imgUrl)) {
                                otherValues.put("imgUrl", data.imgUrl);
                            }
                            for (FormItemData item : identityForm.mFormItemDataList) {
                                switch (item.field) {
                                    case "name":        //姓名
                                        if (!TextUtils.isEmpty(data.name)) {
                                            item.value = data.name;
                                        }
                                        break;
                                    case "sex":         //性别
                                        // Any sex text other than 男 becomes 2.
                                        item.value = String.valueOf("男".equals(data.sex) ? 1 : 2);
                                        break;
                                    case "age":
                                        item.value = String.valueOf(data.age);
                                        break;
                                    case "idcard":
                                        item.value = data.cardNo;
                                        break;
                                    case "nation":          //民族
                                        // The lookup gives the nation without 族: 满 becomes 满族; an
                                        // empty nation becomes 汉族.
                                        item.value = !TextUtils.isEmpty(data.nation) ? (data.nation + "族") : "汉族";
                                        break;
                                    case "nativePlace":     //籍贯
                                        // Missing province or city parts become empty in the
                                        // display, while otherValues receives them as given.
                                        item.value = (!TextUtils.isEmpty(data.province) ? data.province : "") + (!TextUtils.isEmpty(data.city) ? data.city : "");
                                        otherValues.put("nativePlaceProvince", data.province);
                                        otherValues.put("nativePlaceCity", data.city);
                                        break;
                                    case "birthday":
                                        item.value = data.birthday;
                                        break;
                                    case "chineseZodiac":
                                        item.value = data.chineseZodiac;
                                        break;
                                    case "constellation":           //星座
                                        item.value = data.constellation;
                                        break;
                                }
                            }
                        }
                        break;
                    case "passportInfo":            //海外证 填充
                        // As above, values typed so far are captured before the scan overwrites
                        // them.
                        identityForm.formGroupSaveFullData.saveFullData(null, identityForm);

                        // A passport scan always switches to the passport group; the refresh check
                        // below then redraws the form.
                        identityForm.usedGroupId = IDENTITY_GROUP_PASSPORT;
                        if (value instanceof PassportInfo) {
                            JSONObject otherValues = identityForm.otherValues;
                            // The passport image is kept under passportImgUrl, which the identity
                            // serializer does not add to the request.
                            otherValues.clear();
                            PassportInfo passportInfo = (PassportInfo) value;
                            if (!TextUtils.isEmpty(passportInfo.imgUrl)) {
                                otherValues.put("passportImgUrl", passportInfo.imgUrl);
                            }
                            for (FormItemData item : identityForm.mFormItemDataList) {
                                switch (item.field) {
                                    case "birthday":
                                        item.value = passportInfo.birthday;
                                        break;
                                    case "sex":         //性别
                                        // The passport sex is copied as it is.
                                        item.value = String.valueOf(passportInfo.sex);
                                        break;
                                    case "name":        //姓名
                                        if (!TextUtils.isEmpty(passportInfo.name)) {
                                            item.value = passportInfo.name;
                                        }
                                        break;
                                    case "passportType":         //护照类型
                                        // Passport type is not filled from the scan.
                                        break;
                                    case "passportNationality":     //国家地区
                                        item.value = passportInfo.nationality;
                                        break;
                                    case "passportNo":
                                        item.value = passportInfo.no;
                                        break;
                                    case "passportSignUnit":         //签发机构
                                        item.value = passportInfo.signUnit;
                                        break;
                                    case "passportSignBeginDate":         //签发时间
                                        if (!TextUtils.isEmpty(passportInfo.signBeginDate)) {
                                            try {
                                                // Dates arrive as epoch milliseconds; a value that
                                                // is not a number leaves the item as it was.
                                                item.value = DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(passportInfo.signBeginDate)));
                                            } catch (NumberFormatException ignored) {
                                            }
                                        }
                                        break;
                                    case "passportExpireDate":         //失效时间
                                        if (!TextUtils.isEmpty(passportInfo.expireDate)) {
                                            try {
                                                item.value = DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(passportInfo.expireDate)));
                                            } catch (NumberFormatException ignored) {
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                        break;
                    case "auntInfo":
                        AuntInfo auntInfo = (AuntInfo) value;
                        identityForm.orgData = auntInfo;

                        // A loaded record with a passport number opens in passport mode; otherwise
                        // in ID card mode.
                        identityForm.usedGroupId = auntInfo.identity == null || TextUtils.isEmpty(auntInfo.identity.passportNo) ? IDENTITY_GROUP_IDCARD : IDENTITY_GROUP_PASSPORT;

                        // Cleared so only keys from this record remain.
                        identityForm.otherValues.clear();
                        //大陆证
                        if (auntInfo.identity != null && !TextUtils.isEmpty(auntInfo.identity.imgUrl)) {
                            identityForm.otherValues.put("imgUrl", auntInfo.identity.imgUrl);
                            renderFlag = true;
                        }
                        //海外证
                        if (auntInfo.identity != null && !TextUtils.isEmpty(auntInfo.identity.passportImgUrl)) {
                            identityForm.otherValues.put("passportImgUrl", auntInfo.identity.passportImgUrl);
                            renderFlag = true;
                        }
                        // Identity fields are read from a JSON copy of the identity object;
                        // without one an empty object yields null values.
                        JSONObject jsonObject = auntInfo.identity == null ? new JSONObject() : JSON.parseObject(JSON.toJSONString(auntInfo.identity));

                        for (FormItemData item : identityForm.mFormItemDataList) {
                            // Items of the inactive document type are not filled.
                            if (item.groupId != 0 && item.groupId != identityForm.usedGroupId) {
                                continue;
                            }
                            //字段自定义数据填充
                            if (item.formItemValueSetting != null) {
                                // Setter items such as the constellation flag handle themselves.
                                item.formItemValueSetting.valueSetting(item, auntInfo);
                                continue;
                            }
                            switch (item.field) {
                                case "phone":
                                    // Phone lives at the top level of the record, not in identity.
                                    item.value = auntInfo.phone;
                                    item.orgValue = auntInfo.phone;
                                    break;
                                case "nation":          //民族
                                    item.value = jsonObject.getString(item.field);
                                    if (TextUtils.isEmpty(item.value)) {
                                        // An empty nation falls back to 汉族, and orgValue takes the
                                        // same value so loading counts as unchanged.
                                        item.value = "汉族";
                                    }
                                    item.orgValue = item.value;
                                    break;
                                case "birthday":
                                    if (auntInfo.identity != null && !TextUtils.isEmpty(auntInfo.identity.birthday)) {
                                        // The stored birthday is epoch milliseconds, shown as a
                                        // day.
                                        item.value = DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(auntInfo.identity.birthday)));
                                        // orgValue gets its own String copy with the same content.
                                        item.orgValue = new String(item.value);
                                    }
                                    break;
                                case "nativePlace":     //籍贯
                                    if (auntInfo.identity == null) break;
                                    // Display joins province and city; otherValues keeps the parts
                                    // for saving and for the picker's preselection.
                                    item.value = (!TextUtils.isEmpty(auntInfo.identity.nativePlaceProvince) ? auntInfo.identity.nativePlaceProvince : "") + (!TextUtils.isEmpty(auntInfo.identity.nativePlaceCity) ? auntInfo.identity.nativePlaceCity : "");
                                    item.orgValue = item.value;
                                    identityForm.otherValues.put("nativePlaceProvince", auntInfo.identity.nativePlaceProvince);
                                    identityForm.otherValues.put("nativePlaceCity", auntInfo.identity.nativePlaceCity);
                                    break;
                                case "passportSignBeginDate":
                                case "passportExpireDate":
                                    // Stored as epoch milliseconds, shown as a day, as a passport scan does.
                                    item.value = jsonObject.getString(item.field);
                                    // A value that is not a number is shown as stored.
                                    if (!TextUtils.isEmpty(item.value)) {
                                        try {
                                            item.value = DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(item.value)));
                                        } catch (NumberFormatException ignored) {
                                        }
                                    }
                                    item.orgValue = item.value;
                                    break;

                                default:
                                    item.value = jsonObject.getString(item.field);
                                    item.orgValue = jsonObject.getString(item.field);
                                    break;
                            }
                        }
                        identityForm.saveFlag = true;
                        break;

                }
                // A group switch or a document image needs the whole holder redrawn; the form data
                // refresh below runs either way.
                if (identityForm.usedGroupId != usedGroupId || renderFlag) {
                    if (identityForm.auntEditFormHolder != null) {
                        identityForm.auntEditFormHolder.refreshView();
                    }
                }
                // Refreshes item values after any event, including unknown ones.
                if (identityForm.formRefreshData != null) {
                    identityForm.formRefreshData.refreshFormData();
                }
            }
        };
        identityForm.formGroupCheckSave = formGroupCheckSave;
        // Builds the request for the identity step: a fresh identity node (replacing any existing
        // one), the ID image URL when present, and each non-empty value of the active document
        // type. Items with a dataFull handle themselves, such as phone at the top level; the rest
        // go into identity under their field.
        identityForm.formGroupSaveFullData = new IFormGroupSaveFullData() {
            @Override
            public JSONObject saveFullData(JSONObject formData, FormGroupItemData groupData) {
                if (formData == null) {
                    formData = new JSONObject();
                }
                // The node is new on every call, so values from an earlier serialization do not
                // carry over.
                JSONObject identity = new JSONObject();
                String imgUrl = groupData.otherValues.getString("imgUrl");
                if (!TextUtils.isEmpty(imgUrl)) {
                    identity.put("imgUrl", imgUrl);
                }
                // The node is attached before the item loop, so dataFull handlers such as native
                // place can fetch it with getJSONObject.
                formData.put("identity", identity);
                int usedGroupId = groupData.usedGroupId;
                for (FormItemData item : groupData.mFormItemDataList) {
                    //只保存当前证件类型的字段
                    if (item.groupId != 0 && item.groupId != usedGroupId) {
                        // Inactive document fields are left out of the request.
                        continue;
                    }
                    // Items without a getter are treated as empty and skipped.
                    String val = item.formItemGetValue == null ? null : (String) item.formItemGetValue.getFormItemValue();
                    if (!TextUtils.isEmpty(val)) {
                        // dataFull runs only for non-empty values, so an empty native place writes
                        // neither province nor city.
                        if (item.formItemDataFull != null) {
                            item.formItemDataFull.dataFull(item, formData, val);
                            continue;
                        }
                        // Typical entries are name, birthday, sex and the document numbers.
                        identity.put(item.field, val);
                    }
                }
                return formData;
            }
        };
        identityForm.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData groupData, IFormGroupSaveCallback saveFinishCallback) {
                JSONObject formJsonObject = groupData.formGroupSaveFullData.saveFullData(null, groupData);

                Log.i(BasisConfigConstant.BM001_LOG_TAG, formJsonObject.toString());
                // ID card mode posts to saveAuntByFirstStep, passport mode to
                // saveAuntPassportByFirstStep.
                String url = groupData.usedGroupId == IDENTITY_GROUP_IDCARD ? "/b/aunt/saveAuntByFirstStep" : "/b/aunt/saveAuntPassportByFirstStep";
                // A loaded record (saveFlag set by the fill event) sends its id here, in addition
                // to the id saveAuntInfo adds in edit mode.
                if (groupData.saveFlag) {
                    AuntInfo orgData = (AuntInfo) groupData.orgData;
                    if (orgData != null) {
                        formJsonObject.put("id", orgData.id);
                    }
                }
                // saveAuntInfo sets saveFlag on success and passes the saved record to the
                // callback.
                saveAuntInfo(url, formJsonObject, groupData, saveFinishCallback);
            }
        };
        return identityForm;
    }

}
