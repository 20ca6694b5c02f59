package com.bm001.arena.na.app.jzj.page.aunt.edit;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.cache.IBusDataPreCacheItem;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormGroupItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemTypeEnum;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormAddCustomLabel;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormAddCustomLabelCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupFullData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupSaveCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemDataFull;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormQueryDictionary;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormQueryDictionaryCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormSave;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputCheckDataValid;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputClickCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputClickLaterRefresh;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.BooleanFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.StringFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.StringListFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.TimeFormItemValueSetting;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.support.choose.ChooseSupportHelper;
import com.bm001.arena.support.choose.callback.IChooseSingleDataCallback;
import com.bm001.arena.support.choose.callback.IChooseTimeCallback;
import com.bm001.arena.support.choose.config.ChooseFilterItemData;
import com.bm001.arena.support.choose.config.ChooseTimeTypeEnum;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.number.NumberUtil;
import com.bm001.arena.util.time.DateUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the aunt job-info form group and keeps the option lists it needs in static fields, so
 * every form built here shares one cache.
 */
public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {

    public static AuntFormCommonOptionType mAuntFormCommonOptionType;

    /**
     * Filled by the callbacks of queryJobCategory; stays null until the first query finishes.
     */
    private static List<ChooseFilterItemData> mJobCategoryDataList;

    /**
     * Filled by the callbacks of queryCompositeList; the custom-label step reads it as it stands,
     * even while it is still null.
     */
    private static List<ChooseFilterItemData> mCompositeList;

    /**
     * Building the form also starts the job-category and composite queries as a side effect, so
     * their lists are often cached before the user opens a picker.
     */
    private static FormGroupItemData initJobInfoForm() {
        final FormGroupItemData jobInfoForm = new FormGroupItemData();
        jobInfoForm.name = "求职信息";
        jobInfoForm.pageBtnName = "下一步";

        {
            final FormItemData mFormItemData = new FormItemData();
            mFormItemData.formType = FormItemTypeEnum.select_grid;
            mFormItemData.neetMarringTop = true;
            mFormItemData.require = true;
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
                    List<String> list = new ArrayList<>();
                    // Turns the comma-joined selection into a list: "a,b" gives [a, b], "a" gives
                    // [a], and "" gives an empty list. s must not be null. The list from
                    // Arrays.asList is fixed-size, so later code must not add to it.
                    if (s.contains(",")) {
                        list = Arrays.asList(s.split(","));
                    } else if (!TextUtils.isEmpty(s)) {
                        list.add(s);
                    }
                    jsonObject.put(formItemData.field, list);
                }
            };

            // Warms the cache at build time so the first picker open can usually answer straight
            // from mJobCategoryDataList.
            queryJobCategory(true, new IFormQueryDictionaryCallback() {
                @Override
                public void finish(List<ChooseFilterItemData> dataList) {
                    mJobCategoryDataList = dataList;
                }
            });
            mFormItemData.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                    // A cached list answers at once. Otherwise the list is fetched, stored and
                    // then passed on, so only the first open waits.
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
            mFormItemData.maxLength = 50;
            // Checked again here on top of maxLength; empty input always passes.
            mFormItemData.formTextInputCheckDataValid = new IFormTextInputCheckDataValid() {
                @Override
                public boolean checkDataValid(String data) {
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
            // A display label only; it is replaced by "已设置" or "未设置" when aunt data is loaded.
            mFormItemData.value = "未设置";
            mFormItemData.needCheckSave = false;
            mFormItemData.enableInput = false;
            mFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
                @Override
                public void click(FormItemData formItemData, TextView textView, IFormTextInputClickLaterRefresh clickLaterRefresh) {

                    Runnable runnable = () -> {
                        RNService mRNService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                        if (mRNService != null) {
                            Map<String, Object> params = new HashMap<>(1);
                            AuntInfo orgData = (AuntInfo) formItemData.formGroupItemData.orgData;
                            // orgData is set only after fullData("auntInfo") has run. For a new
                            // aunt no readAuntId is sent and params stays empty.
                            if (orgData != null) {
                                params.put("readAuntId", orgData.id);
                            }
                            // The modify flag is raised before the page opens, so it is already
                            // set while the schedule page is showing.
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
                    // If the common options are not loaded yet, the callback is never called and
                    // the picker gets no list.
                    if (mAuntFormCommonOptionType == null || mAuntFormCommonOptionType.platformServiceList == null) {
                        return;
                    }
                    List<ChooseFilterItemData> list = new ArrayList<>(mAuntFormCommonOptionType.platformServiceList.size());
                    for (String workTime : mAuntFormCommonOptionType.platformServiceList) {
                        // The option text is used as both the key and the label, so the saved
                        // value is the text itself.
                        ChooseFilterItemData data = new ChooseFilterItemData(workTime, workTime);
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
            mFormItemData.field = "scheduleShowFlag";
            mFormItemData.title = "档期展示到简历";
            mFormItemData.desc = "展示";
            mFormItemData.enableInput = false;
            mFormItemData.formItemValueSetting = new BooleanFormItemValueSetting() {
                @Override
                protected boolean ifCanSetting(AuntInfo auntInfo) {
                    // A null flag leaves the switch at its current state instead of forcing it
                    // off.
                    return auntInfo.scheduleShowFlag != null;
                }

                @Override
                protected boolean compare(FormItemData formItemData, AuntInfo auntInfo) {
                    // Only 1 turns the switch on; 0, any other number and null all read as off.
                    if (auntInfo.scheduleShowFlag != null) {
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
                    // Only the exact string "true" saves 1; "false", "" and anything else save 0.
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
            mFormItemData.defaultValue = "住家";
            mFormItemData.enableInput = false;
            mFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
                @Override
                public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh clickLaterRefresh) {
                    // Nothing happens on click until the common options are loaded. workTimeList
                    // must then be non-null.
                    if (mAuntFormCommonOptionType != null) {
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
            // Both items are created before either is set up, so each click callback can update
            // the other.
            final FormItemData workingLifeFormItemData = new FormItemData();
            final FormItemData intoBusinessTimeFormItemData = new FormItemData();

            {
                final FormItemData mFormItemData = workingLifeFormItemData;

                mFormItemData.formType = FormItemTypeEnum.input;
                mFormItemData.field = "workingLife";
                mFormItemData.require = true;
                mFormItemData.title = "经验";
                mFormItemData.defaultValue = "3";
                mFormItemData.enableInput = false;
                mFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
                    @Override
                    protected boolean ifCanSetting(AuntInfo auntInfo) {
                        return auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.workingLife);
                    }

                    @Override
                    protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                        // Shows the stored number with the unit, for example "3" becomes "3年". The
                        // default "3" has no unit.
                        return auntInfo.skills.workingLife + "年";
                    }
                };

                mFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
                    @Override
                    public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh clickLaterRefresh) {

                        // The picker is gated on the common options even though its list is built
                        // locally.
                        if (mAuntFormCommonOptionType != null) {
                            // Offers 0年 through 50年, 51 entries. The capacity only sizes the list
                            // at first.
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
                                            if (intoBusinessTimeFormItemData.formItemRefreshData != null) {
                                                intoBusinessTimeFormItemData.formItemRefreshData.refreshFormData();
                                            }
                                        }
                                    });

                        }
                    }
                };

                mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                    @Override
                    public void dataFull(FormItemData formItemData, JSONObject jsonObject, String data) {
                        // Saves the bare number: "3年" becomes "3", and a default "3" is saved as
                        // is.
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
                        // Falls back on workingLife when no entry date is stored; getValue then
                        // derives the date from it.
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
                        boolean ifOk = auntInfo.skills != null && !TextUtils.isEmpty(auntInfo.skills.enterProfessionTime);
                        if (ifOk) {
                            return auntInfo.skills.enterProfessionTime;
                        }
                        // Reached only when enterProfessionTime is empty, which relies on
                        // ifCanSetting having passed with a non-empty workingLife.
                        return convertYearToDate(auntInfo.skills.workingLife);
                    }


                };
                mFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
                    @Override
                    public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh clickLaterRefresh) {
                        // The allowed range runs from January of the year 49 years back up to
                        // today. If the current year is Y, it runs from January of Y-49 to now.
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
                                        // Only the years are compared and the month is ignored.
                                        // Picking any month of Y-9 in year Y gives 9年, and picking
                                        // the current year gives 0年. abs keeps the result
                                        // non-negative.
                                        int selectTime = DateUtil.getYear(value);
                                        int currentTime = DateUtil.getYear(new Date());
                                        int year = Math.abs(selectTime - currentTime);

                                        // 联动
                                        workingLifeFormItemData.value = year + "年";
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
            mFormItemData.defaultValue = "0";
            mFormItemData.maxLength = 6;
            mFormItemData.showInputType = 2;
            mFormItemData.formTextInputCheckDataValid = new IFormTextInputCheckDataValid() {
                @Override
                public boolean checkDataValid(String data) {
                    // Empty input passes and the default "0" applies. Anything else must pass
                    // checkPositiveNumer, up to 6 characters.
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
            // Prefetch at build time with false. The query below fetches again with true only when
            // this left the cache empty.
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
                    // A missing skills object gives a null list rather than an empty one.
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
                    // Saved through fullDataBySkills, unlike the job-type and service lists, which
                    // are put directly under their field.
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

            mFormItemData.formAddCustomLabel = new IFormAddCustomLabel() {
                @Override
                public void addCustomLabel(String content, IFormAddCustomLabelCallback addCustomLabelCallback) {
                    // Passes the current mCompositeList, which may still be null if neither the
                    // prefetch nor a picker query has finished.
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
                    if (mAuntFormCommonOptionType == null || mAuntFormCommonOptionType.cuisineTextList == null) {
                        return;
                    }
                    List<ChooseFilterItemData> list = new ArrayList<>(mAuntFormCommonOptionType.cuisineTextList.size());
                    for (String workTime : mAuntFormCommonOptionType.cuisineTextList) {
                        ChooseFilterItemData data = new ChooseFilterItemData(workTime, workTime);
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
            @Override
            public void fullData(String key, Object d) {
                // Null data is ignored, and the form is not refreshed either.
                if (d == null) {
                    return;
                }
                switch (key) {
                    case "auntInfo":
                        final AuntInfo auntInfo = (AuntInfo) d;
                        // orgData is stored first so the schedule click can read the aunt id.
                        jobInfoForm.orgData = auntInfo;
                        // The round trip to JSON lets items without a value setting read their
                        // value by field name. Each such field must match a JSON key of AuntInfo,
                        // or it reads as null.
                        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(auntInfo));
                        for (final FormItemData data : jobInfoForm.mFormItemDataList) {
                            if (data.formItemValueSetting != null) {
                                data.formItemValueSetting.valueSetting(data, auntInfo);
                            } else {
                                // existSchedule is a boolean on AuntInfo, so it gets a label
                                // instead of its raw JSON string.
                                switch (data.field) {
                                    case "existSchedule":
                                        data.value = (auntInfo.existSchedule) ? "已设置" : "未设置";
                                        break;
                                    default:
                                        data.value = jsonObject.getString(data.field);
                                        // orgValue is recorded only for items read by field name;
                                        // items with a value setting leave it unchanged.
                                        data.orgValue = jsonObject.getString(data.field);
                                        break;
                                }
                            }
                        }
                        // Set only after a full auntInfo load, never for other keys.
                        jobInfoForm.saveFlag = true;
                        break;
                }

                // Refreshes for any non-null data, including keys other than "auntInfo" that
                // changed nothing.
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
                // Collects every item's value into one JSON object before sending it to the
                // second-step save.
                JSONObject jsonObject = formGroupItemData.formGroupSaveFullData.saveFullData(null, formGroupItemData);
                Log.i("BM001_LOG", jsonObject.toString());
                saveAuntInfo("/b/aunt/saveAuntBySecondStep", jsonObject, formGroupItemData, callback);
            }
        };
        return jobInfoForm;
    }

}
