package com.bm001.arena.na.app.jzj.page.aunt.edit;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.cache.IBusDataPreCacheItem;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.AuntWorkingExperiences;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionTypeItem;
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
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputClickCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputClickLaterRefresh;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.BooleanFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.StringFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.StringListFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.TimeFormItemValueSetting;
import com.bm001.arena.support.choose.ChooseSupportHelper;
import com.bm001.arena.support.choose.callback.IChooseMulitDataCallback;
import com.bm001.arena.support.choose.callback.IChooseSingleDataCallback;
import com.bm001.arena.support.choose.callback.IChooseTimeCallback;
import com.bm001.arena.support.choose.callback.ISelectBoxCallback;
import com.bm001.arena.support.choose.config.ChooseFilterItemData;
import com.bm001.arena.support.choose.config.ChooseTimeTypeEnum;
import com.bm001.arena.support.choose.config.CustomDataHandlerConfig;
import com.bm001.arena.support.choose.config.SelectBoxConfig;
import com.bm001.arena.util.time.DateUtil;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 阿姨编辑表单 数据配置 帮助类
 */
public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {

    /**
     * Static caches are shared by every form built by this class. They stay set until reassigned
     * by a later query.
     */
    private static List<ChooseFilterItemData> mSalaryLevel;
    private static List<ChooseFilterItemData> mSourceTypeList;
    private static List<ChooseFilterItemData> mAuntCertList;

    public static AuntFormCommonOptionType mAuntFormCommonOptionType;

    /**
     * 人力 表单
     */
    private static FormGroupItemData initManpowerDataForm() {
        // Builds the manpower step of the aunt form: salary fields, status, experiences and a
        // folded group of optional tags, saved through the fourth-step request.
        FormGroupItemData mFormGroupItemData = new FormGroupItemData();
        mFormGroupItemData.name = "人力";
        mFormGroupItemData.pageBtnName = "下一步";

        // 查询字典
        querySalaryLevel(false, new IFormQueryDictionaryCallback() {
            @Override
            public void finish(List<ChooseFilterItemData> choosefilteritemdatas) {
                mSalaryLevel = choosefilteritemdatas;
            }
        });

        // 阿姨级别
        {
            FormItemData mFormItemData = new FormItemData();
            mFormItemData.formType = FormItemTypeEnum.input;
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
                    // dataObj keeps the level code, while the text returned here becomes the
                    // display value. Saving reads dataObj, never the display text.
                    mFormItemData.dataObj = auntInfo.skills.salaryLevel;
                    if (mSalaryLevel != null) {
                        for (ChooseFilterItemData itemData : mSalaryLevel) {
                            // The stored level code is matched to a dictionary entry whose text
                            // starts with that code followed by "(", so an entry "X(detail)" is
                            // shown for code "X". When nothing matches, or the dictionary is not
                            // loaded yet, the bare code is shown instead.
                            if (itemData.text.startsWith(auntInfo.skills.salaryLevelValue + "(")) {
                                return itemData.text;
                            }
                        }
                    }
                    return auntInfo.skills.salaryLevelValue;
                }
            };
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                    // Nothing is written to skills when no level was loaded or picked, so the
                    // saved payload leaves salaryLevel out.
                    if (mFormItemData.dataObj == null)
                        return;
                    String salaryLevel = mFormItemData.dataObj.toString();
                    // Only the part before the first "(" is saved, so "X(detail)" becomes "X" and
                    // a plain "X" is kept unchanged.
                    if (salaryLevel.contains("(")) {
                        salaryLevel = salaryLevel.split("\\(")[0];
                    }

                    fullDataBySkills(mFormItemData, saveFullData, salaryLevel);
                }
            };
            mFormItemData.formTextInputClickCallback =
                new IFormTextInputClickCallback() {
                    private void showPicker(FormItemData mFormItemData, TextView tvInput) {
                        List<String> salaryLevelArray = new ArrayList<>(mSalaryLevel.size());
                        for (ChooseFilterItemData itemData : mSalaryLevel) {
                            salaryLevelArray.add(itemData.text);
                        }

                        // The current value is preselected if there is one. Otherwise the first
                        // dictionary entry is preselected.
                        ChooseSupportHelper.showPickerBySingle(mFormItemData.title + "选择", !TextUtils.isEmpty(mFormItemData.value) ? mFormItemData.value : salaryLevelArray.get(0),
                            salaryLevelArray.toArray(new String[salaryLevelArray.size()]), new IChooseSingleDataCallback() {
                                @Override
                                public void selected(String text) {
                                    List<ChooseFilterItemData> found = new ArrayList<>();
                                    for (ChooseFilterItemData itemData : mSalaryLevel) {
                                        if (itemData.text.equals(text)) {
                                            found.add(itemData);
                                        }
                                    }

                                    // Text with no matching dictionary entry leaves the field
                                    // unchanged. When texts repeat, the first match wins.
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
                        // When the dictionary is not cached yet, it is fetched first and the
                        // picker opens from the callback. When it is already cached, the picker
                        // opens directly below.
                        if (mSalaryLevel == null)
                            querySalaryLevel(true, new IFormQueryDictionaryCallback() {
                                @Override
                                public void finish(List<ChooseFilterItemData> choosefilteritemdatas) {
                                    mSalaryLevel = choosefilteritemdatas;
                                    showPicker(mFormItemData, tvInput);
                                }
                            });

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
                    return "1".equals(auntInfo.skills.salaryLevelShowFlag);
                }
            };
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                    // The switch sends "true" as 1 and anything else as 0, matching the "1" check
                    // used when loading.
                    value = String.valueOf("true".equals(value) ? 1 : 0);
                    fullDataBySkills(mFormItemData, saveFullData, value);
                }
            };
            mFormGroupItemData.mFormItemDataList.add(mFormItemData);
        }

        // 期望薪资
        {
            FormItemData mFormItemData = new FormItemData();
            mFormItemData.neetMarringTop = true;

            mFormItemData.formType = FormItemTypeEnum.input;
            mFormItemData.field = "expectSalary";
            mFormItemData.title = "期望薪资";
            mFormItemData.hint = "请选择";
            mFormItemData.enableInput = false;
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                    // dataObj holds the JSON built at load time or by the picker. It stays null if
                    // the aunt had no minimum salary and the picker was never used.
                    JSONObject expectSalaryJson = (JSONObject) mFormItemData.dataObj;
                    JSONObject skillsObj = saveFullData.containsKey("skills") ? saveFullData.getJSONObject("skills") : new JSONObject();
                    if (!saveFullData.containsKey("skills"))
                        saveFullData.put("skills", skillsObj);

                    if (expectSalaryJson != null) {
                        // The min, max and type keys are merged straight into the shared skills
                        // object instead of a nested node. The skills object is created only if no
                        // earlier field has created it.
                        skillsObj.putAll(expectSalaryJson);
                    }
                }
            };
            mFormItemData.formTextInputClickCallback =
                new IFormTextInputClickCallback() {
                    @Override
                    public void click(FormItemData mFormItemData, TextView tvInput, IFormTextInputClickLaterRefresh mIFormTextInputClickLaterRefresh) {

                        // Tapping does nothing until the shared option lists have loaded the
                        // salary list.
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

                        // Builds the picker's preselection from the stored fields. min 3000 and
                        // max 5000 give "3000-5000". With type "1" it gives "3000-左右". With
                        // nothing stored it gives "-".
                        String salary = ((minExpectSalary == null) ? "" : minExpectSalary)
                            + "-" + ((maxExpectSalary == null) ? "" : maxExpectSalary);
                        if ("1".equals(expectSalaryType)) {
                            salary = ((minExpectSalary == null) ? "" : minExpectSalary) + "-左右";
                        }

                        List<List<String>> salaryArray = new ArrayList<>(2);
                        List<String> salaryMinArray = new ArrayList<>(2);
                        List<String> salaryMaxArray = new ArrayList<>(2);
                        // "左右" is always the first choice in the maximum column. Picking it saves
                        // an empty maximum and sets expectSalaryType to 1 instead of a real upper
                        // bound.
                        salaryMaxArray.add("左右");
                        salaryArray.add(salaryMinArray);
                        salaryArray.add(salaryMaxArray);

                        // Only entries that contain "-" feed the picker. The left side fills the
                        // minimum column and the right side fills the maximum column, so
                        // "3000-5000" adds 3000 and 5000. Entries without "-" are skipped.
                        for (String s : mAuntFormCommonOptionType.salaryList) {
                            if (s.contains("-")) {
                                String[] split = s.split("-");
                                salaryMinArray.add(split[0]);
                                salaryMaxArray.add(split[1]);
                            }
                        }
                        // The anonymous callback needs an effectively final reference to the same
                        // JSON object.
                        JSONObject finalExpectSalaryJson = expectSalaryJson;
                        ChooseSupportHelper.showPickerByArray("", "", 1, new String[]{"最低薪资(元)", "最高薪资(元)"}, salary, salaryArray, new IChooseMulitDataCallback() {
                            @Override
                            public void selected(String... values) {
                                // Only a two-column result updates the field. Any other length
                                // leaves both the value and the JSON unchanged.
                                if (values.length == 2) {
                                    finalExpectSalaryJson.put("minExpectSalary", values[0]);
                                    if ("左右".equals(values[1])) {
                                        finalExpectSalaryJson.put("maxExpectSalary", "");
                                        // The type is stored as a number, but it is read back
                                        // through getString, so the comparison below still matches
                                        // the string "1".
                                        finalExpectSalaryJson.put("expectSalaryType", 1);
                                    } else {
                                        finalExpectSalaryJson.put("maxExpectSalary", values[1]);
                                        finalExpectSalaryJson.put("expectSalaryType", 0);
                                    }

                                    String _minExpectSalary = finalExpectSalaryJson.getString("minExpectSalary");
                                    String _maxExpectSalary = finalExpectSalaryJson.getString("maxExpectSalary");
                                    String _expectSalaryType = finalExpectSalaryJson.getString("expectSalaryType");

                                    // The display text is rebuilt from the JSON just written, so
                                    // it follows the same "min-max" or "min-左右" format used at
                                    // load time.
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
            mFormItemData.neetMarringTop = true;

            mFormItemData.formType = FormItemTypeEnum.select_grid;
            mFormItemData.neetMarringTop = true;
            mFormItemData.require = true;
            mFormItemData.field = "jobStatus";
            mFormItemData.title = "状态";
            mFormItemData.needMulitChoose = false;
            mFormItemData.formQueryDictionary = new IFormQueryDictionary() {
                @Override
                public void query(IFormQueryDictionaryCallback queryDictionaryCallback) {
                    // The callback is called only when the shared options are loaded. If they are
                    // not, finish is never called and the grid receives no choices.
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
            mFormItemData.neetMarringTop = true;
            mFormItemData.formType = FormItemTypeEnum.train;
            mFormItemData.field = "workingExperiencesList";
            mFormItemData.title = "工作经历";
            //当前阿姨工作经历
            mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                @Override
                public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                    if (mFormItemData.dataObj == null)
                        return;
                    // dataObj holds the deep-copied list created at load time or by the editor.
                    // The cast relies on that type.
                    List<AuntWorkingExperiences> workingExperiences = (List<AuntWorkingExperiences>) mFormItemData.dataObj;
                    if (workingExperiences != null && workingExperiences.size() != 0) {
                        // Entries are appended to any array already present under this key, not
                        // swapped in for it.
                        JSONArray workingExperiencesJsonArray = saveFullData.containsKey("workingExperiencesList") ? saveFullData.getJSONArray("workingExperiencesList") : new JSONArray();
                        if (!saveFullData.containsKey("workingExperiencesList"))
                            saveFullData.put("workingExperiencesList", workingExperiencesJsonArray);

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
                tagFormItemDataList.add(mFormItemData);
                mFormItemData.formType = FormItemTypeEnum.input;
                mFormItemData.visible = false;
                mFormItemData.field = "sittingMonthNum";
                mFormItemData.title = "月子个数";
                mFormItemData.hint = "请输入月子个数";
                mFormItemData.showInputType = 2;
                mFormItemData.needRightIcon = (false);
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
                @Override
                public void finish(List<ChooseFilterItemData> choosefilteritemdatas) {
                    mAuntCertList = choosefilteritemdatas;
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
                mFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
                    @Override
                    protected List<String> getDataList(AuntInfo auntInfo) {
                        return auntInfo.skills != null ? auntInfo.skills.auntCert : null;
                    }

                    @Override
                    public void valueSetting(FormItemData mFormItemData, AuntInfo auntInfo) {
                        super.valueSetting(mFormItemData, auntInfo);
                        List<String> dataList = getDataList(auntInfo);
                        // Visibility is recomputed on every load, so the certificate row stays
                        // folded whenever the aunt has no certificates.
                        mFormItemData.visible = dataList != null && !dataList.isEmpty();
                    }
                };
                mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                    @Override
                    public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                        List<String> dataList = new ArrayList<>();
                        // The grid value is a comma-joined string. "a,b" becomes [a, b], "a"
                        // becomes [a], and an empty string becomes no list.
                        if (value.contains(",")) {
                            dataList = Arrays.asList(value.split(","));
                        } else if (!TextUtils.isEmpty(value)) {
                            dataList.add(value);
                        }

                        JSONObject skillsObj = saveFullData.containsKey("skills") ? saveFullData.getJSONObject("skills") : new JSONObject();
                        if (!saveFullData.containsKey("skills"))
                            saveFullData.put("skills", skillsObj);

                        // A cleared selection removes the key from skills, so an empty list is
                        // never sent.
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
                        // The cached list is reused when present. Otherwise it is fetched, cached,
                        // and then handed to the grid.
                        if (mAuntCertList != null) {
                            queryDictionaryCallback.finish(mAuntCertList);
                        } else {
                            queryCertList(true, new IFormQueryDictionaryCallback() {
                                @Override
                                public void finish(List<ChooseFilterItemData> choosefilteritemdatas) {
                                    mAuntCertList = choosefilteritemdatas;
                                    queryDictionaryCallback.finish(mAuntCertList);
                                }
                            });
                        }
                    }
                };
                mFormItemData.formAddCustomLabel = new IFormAddCustomLabel() {
                    @Override
                    public void addCustomLabel(String value, IFormAddCustomLabelCallback formAddCustomLabelCallback) {
                        addCustomDataLabel(4, value, mAuntCertList, formAddCustomLabelCallback);
                    }
                };
                mFormGroupItemData.mFormItemDataList.add(mFormItemData);
            }

            // 培训经历
            {
                FormItemData mFormItemData = new FormItemData();
                tagFormItemDataList.add(mFormItemData);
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
                mFormItemData.field = "healthCertDate";
                mFormItemData.title = "健康证日期";
                mFormItemData.enableInput = (false);
                mFormItemData.formItemValueSetting = new TimeFormItemValueSetting() {
                    @Override
                    protected boolean ifCanSetting(AuntInfo auntInfo) {
                        return auntInfo.healthCert != null && !TextUtils.isEmpty(auntInfo.healthCert.healthCertDate);
                    }

                    @Override
                    protected String getValue(FormItemData mFormItemData, AuntInfo auntInfo) {
                        // The date is stored as a millisecond timestamp string and shown as a day
                        // string. A non-numeric value makes parseLong throw.
                        return DateUtil.DATE_FORMATER_DAY.format(Long.parseLong(auntInfo.healthCert.healthCertDate));
                    }

                    @Override
                    public void valueSetting(FormItemData mFormItemData, AuntInfo auntInfo) {
                        super.valueSetting(mFormItemData, auntInfo);
                        mFormItemData.visible = ifCanSetting(auntInfo);
                    }
                };
                mFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
                    @Override
                    public void dataFull(FormItemData mFormItemData, JSONObject saveFullData, String value) {
                        try {
                            if (!TextUtils.isEmpty(value)) {
                                // The day string is parsed back to milliseconds with the same
                                // formatter used for display. An empty value skips the key, so no
                                // date is sent.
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
                            // The upper bound is built from today with month index 12 - 1 and day
                            // 31. No lower bound is passed.
                            Date dataMonthMax = DateUtil.setMonth(new Date(), 12 - 1);
                            Date dataDayMax = DateUtil.setDay(dataMonthMax, 31);
                            // 选择时间
                            ChooseSupportHelper.chooseTime(
                                ChooseTimeTypeEnum.date, "YYYY-MM-DD", "请选择最近体检日期", tvInput.getText().toString(), null, DateUtil.DATE_FORMATER_DAY.format(dataDayMax),
                                new IChooseTimeCallback() {
                                    @Override
                                    public void selected(String text, String value) {
                                        // The picker only updates the text view here. The stored
                                        // value is not touched in this callback.
                                        tvInput.setText(text);
                                    }
                                });
                        }
                    };
                mFormGroupItemData.mFormItemDataList.add(mFormItemData);
            }

            // 查询来源类型
            querySourceTypeList(false, new IFormQueryDictionaryCallback() {
                @Override
                public void finish(List<ChooseFilterItemData> choosefilteritemdatas) {
                    mSourceTypeList = choosefilteritemdatas;
                }
            });
            // 来源类型
            {
                FormItemData mFormItemData = new FormItemData();
                tagFormItemDataList.add(mFormItemData);
                mFormItemData.visible = (false);
                mFormItemData.formType = FormItemTypeEnum.input;
                mFormItemData.field = "sourceType";
                mFormItemData.title = "来源类型";
                mFormItemData.enableInput = (false);
                mFormItemData.formItemValueSetting = new TimeFormItemValueSetting() {
                    @Override
                    protected boolean ifCanSetting(AuntInfo auntInfo) {
                        return !TextUtils.isEmpty(auntInfo.sourceType);
                    }

                    @Override
                    protected String getValue(FormItemData mFormItemData, AuntInfo auntInfo) {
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
                            if (mSourceTypeList == null)
                                return;

                            // Only the entry equal to the current value stays checked, which
                            // clears checks left on the shared static list by earlier opens.
                            for (ChooseFilterItemData data : mSourceTypeList) {
                                data.checked = (data.text.equals(mFormItemData.value));
                            }

                            SelectBoxConfig selectBoxConfig = new SelectBoxConfig();
                            selectBoxConfig.selectType = 0;
                            selectBoxConfig.needOkBtn = true;
                            selectBoxConfig.needSelectedTick = true;
                            selectBoxConfig.mCustomDataHandlerConfigs = new ArrayList<>(1);
                            CustomDataHandlerConfig customDataHandlerConfig = new CustomDataHandlerConfig();
                            customDataHandlerConfig.type = "input";
                            customDataHandlerConfig.matchValue = "-999";
                            customDataHandlerConfig.title = "新建来源";
                            customDataHandlerConfig.desc = "最多10个字哦～";
                            customDataHandlerConfig.placeholder = "请输入内容";
                            // Input is capped at 10 characters, matching the hint shown to the
                            // user.
                            customDataHandlerConfig.maxInputLength = 10;
                            selectBoxConfig.mCustomDataHandlerConfigs.add(customDataHandlerConfig);

                            ChooseSupportHelper.showPickerByBox(mSourceTypeList, selectBoxConfig, new ISelectBoxCallback() {
                                @Override
                                public void selectFinish(List<ChooseFilterItemData> chooseFilterItemData, List<ChooseFilterItemData> inputValList) {
                                    if (chooseFilterItemData == null || chooseFilterItemData.size() == 0)
                                        return;

                                    // selectType 0 makes this a single choice, so only the first
                                    // returned item is used.
                                    ChooseFilterItemData selectItem = chooseFilterItemData.get(0);
                                    String selectText = selectItem.text;
                                    // A typed-in source is registered with addCustomDataLabel
                                    // first. The field takes the text only once addFinish is
                                    // called.
                                    if (selectItem.inputAddFlag) {
                                        addCustomDataLabel(26, selectItem.text, mSourceTypeList, new IFormAddCustomLabelCallback() {
                                            @Override
                                            public void addFinish(ChooseFilterItemData addResult) {
                                                mFormItemData.value = selectText;
                                                tvInput.setText(selectText);
                                            }
                                        });
                                    } else {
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
                mFormItemData.needRightIcon = (false);
                mFormItemData.maxLength = 5;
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
            // The tag_flow holder has no field, so the load loop skips it, and the tagged items
            // are filled through their own entries.
            FormItemData mFormItemData = new FormItemData();
            mFormItemData.formType = FormItemTypeEnum.tag_flow;
            mFormItemData.tagList = tagFormItemDataList;
            mFormGroupItemData.mFormItemDataList.add(mFormItemData);
        }

        mFormGroupItemData.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String objKey, Object obj) {
                // A null object is ignored entirely, and no refresh is triggered.
                if (obj == null) return;
                switch (objKey) {
                    case "auntInfo":
                        AuntInfo mAuntInfo = (AuntInfo) obj;
                        mFormGroupItemData.orgData = mAuntInfo;

                        // The aunt is round-tripped through JSON so the default case can look up
                        // skills fields by name.
                        JSONObject auntInfoObj = JSON.parseObject(JSON.toJSONString(mAuntInfo));
                        auntInfoObj.getJSONObject("detail");
                        JSONObject skillsObj = auntInfoObj.getJSONObject("skills");

                        for (FormItemData formItemData : mFormGroupItemData.mFormItemDataList) {
                            if (TextUtils.isEmpty(formItemData.field)) {
                                continue;
                            }
                            // Items with their own value setting are filled only by it, and the
                            // switch below is skipped for them.
                            if (formItemData.formItemValueSetting != null) {
                                formItemData.formItemValueSetting.valueSetting(formItemData, mAuntInfo);
                                continue;
                            }
                            switch (formItemData.field) {
                                case "expectSalary":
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
                                    if (mAuntInfo.workingExperiencesList != null && mAuntInfo.workingExperiencesList.size() != 0) {
                                        formItemData.visible = true;
                                        formItemData.orgData = mAuntInfo.workingExperiencesList;

                                        // Serialising and reparsing gives dataObj a separate copy,
                                        // so edits in the form leave orgData untouched.
                                        String workingExperiencesStr = JSON.toJSONString(mAuntInfo.workingExperiencesList);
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
                                    // Fields with no match come from skills by name. A non-empty
                                    // value shows the item, but an empty value never hides one
                                    // that is already visible.
                                    if (skillsObj == null) {
                                        break;
                                    }
                                    formItemData.value = skillsObj.getString(formItemData.field);
                                    formItemData.orgValue = skillsObj.getString(formItemData.field);

                                    if (!TextUtils.isEmpty(formItemData.value)) {
                                        formItemData.visible = true;
                                    }
                                    break;
                            }
                        }
                        // The group is marked saved once existing aunt data has been loaded into
                        // it.
                        mFormGroupItemData.saveFlag = true;
                        break;
                }
                // The form is refreshed for any non-null object, even under an unknown key.
                if (mFormGroupItemData.formRefreshData != null) {
                    mFormGroupItemData.formRefreshData.refreshFormData();
                }
            }
        };

        mFormGroupItemData.formGroupCheckSave = AuntEditFormDataConfigHelper.formGroupCheckSave;

        mFormGroupItemData.formGroupSaveFullData = AuntEditFormDataConfigHelper.formGroupSaveFullData;

        mFormGroupItemData.formSave = new IFormSave() {
            @Override
            public void save(FormGroupItemData mFormGroupItemData, IFormGroupSaveCallback saveFinishCallback) {
                // The full payload is built from this group alone, since null is passed as the
                // starting object, and it is logged before the request.
                JSONObject fullData = mFormGroupItemData.formGroupSaveFullData.saveFullData(null, mFormGroupItemData);
                Log.i("BM001_LOG", fullData.toString());
                saveAuntInfo("/b/aunt/saveAuntByFourthStep", fullData, mFormGroupItemData, saveFinishCallback);
            }
        };
        return mFormGroupItemData;
    }

}
