package com.bm001.arena.na.app.jzj.page.aunt.edit;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.cache.IBusDataPreCacheItem;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfoAddress;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfoFamilyMember;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionTypeItem;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormGroupItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemTypeEnum;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupFullData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupSaveCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemDataFull;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormQueryDictionary;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormQueryDictionaryCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormSave;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputClickCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputClickLaterRefresh;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.StringFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.StringListFormItemValueSetting;
import com.bm001.arena.na.app.jzj.service.UserInfoServiceProxyImpl;
import com.bm001.arena.support.choose.ChooseSupportHelper;
import com.bm001.arena.support.choose.callback.IChooseSingleDataCallback;
import com.bm001.arena.support.choose.callback.ISelectBoxCallback;
import com.bm001.arena.support.choose.config.ChooseFilterItemData;
import com.bm001.arena.support.choose.config.SelectBoxConfig;
import com.bm001.arena.util.string.StringUtil;
import com.bm001.arena.util.time.DateUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Static builders for the aunt edit form groups, plus the option lists those groups draw from.
 */
public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {


    private static List<ChooseFilterItemData> mAuntCertList;
    private static List<ChooseFilterItemData> mAuntLabelList;

    /**
     * 获取个人资料表单配置
     */
    private static FormGroupItemData initPersonalDataForm() {
        // This builds the personal-data group. Each item pairs a way to load from AuntInfo with a
        // dataFull step that writes it into the save JSON, and the group saves through the
        // third-step endpoint.
        FormGroupItemData personalDataForm = new FormGroupItemData();
        personalDataForm.name = "个人资料";
        personalDataForm.pageBtnName = "下一步";

        // 基本信息
        // 学历
        FormItemData eduFormItemData = new FormItemData();
        eduFormItemData.formType = FormItemTypeEnum.select_grid;
        eduFormItemData.neetMarringTop = true;
        eduFormItemData.require = true;
        eduFormItemData.field = "education";
        eduFormItemData.title = "学历";
        eduFormItemData.needMulitChoose = false;
        // The default branch of fullData loads this field from the detail node by field name.
        eduFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                fullDataByDetail(data, dataObj, value);
            }
        };
        eduFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback callback) {
                // With no education options loaded, the callback is never called, so the grid gets
                // no list.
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
        marriedFormItemData.neetMarringTop = true;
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
                // Like education, there is no callback while the married options are missing.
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
        religionFormItemData.neetMarringTop = true;
        religionFormItemData.formType = FormItemTypeEnum.input;
        religionFormItemData.field = "religion";
        religionFormItemData.title = "宗教信仰";
        // The field cannot be typed into; its value comes only from the picker.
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
                    // The chosen option text, not a code, becomes the value and the displayed
                    // text.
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
        nowAddressFormItemData.field = "nowAddress";
        nowAddressFormItemData.require = true;
        nowAddressFormItemData.title = "现住地址";
        nowAddressFormItemData.hint = "请选择";
        // The field cannot be typed into; only the map picker fills it.
        nowAddressFormItemData.enableInput = false;
        nowAddressFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefreshCallback) {
                // 地图选地址
                AuntInfoAddress addressData = null;
                if(formItemData.orgData != null) {
                    addressData = (AuntInfoAddress) formItemData.orgData;
                }
                double latitude = 0;
                double longitude = 0;
                String city = "";
                String address = "";
                if(addressData != null) {
                    // The stored order is longitude first, then latitude. If parsing fails,
                    // latitude stays 0, and longitude does too when the first entry is the bad
                    // one.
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
                // The map page returns through the foreground activity's custom result hook, so
                // the hook is set before navigating. The cast fails if the foreground activity is
                // not an ArenaBaseActivity.
                ArenaBaseActivity ctx = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                ctx.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // A cancelled pick leaves the field as it was.
                        if (resultCode == Activity.RESULT_OK) {
                            ResponseBeanGetLocation walkSearchResult = (ResponseBeanGetLocation) data.getSerializableExtra("mapViewSearchResult");
                            if(walkSearchResult != null) {

                                AuntInfoAddress address = new AuntInfoAddress();
                                address.province = walkSearchResult.getProvince();
                                address.city = walkSearchResult.getCity();
                                address.district = walkSearchResult.getDistrict();
                                address.address = walkSearchResult.getAddress();
                                // A location is attached only when both coordinates are nonzero.
                                // Otherwise the saved address carries no location array.
                                if(walkSearchResult.getLongitude() != 0 && walkSearchResult.getLatitude() != 0) {
                                    address.location = new String[]{String.valueOf(walkSearchResult.getLongitude()), String.valueOf(walkSearchResult.getLatitude())};
                                }
                                etInput.setText(address.toString());
                                // This is kept for dataFull, which saves the address from dataObj,
                                // not from the displayed text.
                                formItemData.dataObj = address;
                                // 显示详细地址
                                FormItemData detailAddressFormItemData = nowAddressFormItemData.relativeFormItem;
                                if(detailAddressFormItemData != null) {
                                    detailAddressFormItemData.visible = true;
                                    // The detail row is prefilled with the picked street address
                                    // and made visible so it can be edited.
                                    detailAddressFormItemData.value = address.address;
                                    detailAddressFormItemData.formItemRefreshData.refreshFormData();
                                }
                                // 刷新表单上显示和隐藏
                                if(personalDataForm.formGroupRefrshItemShow != null) {
                                    personalDataForm.formGroupRefrshItemShow.refreshItemShow();
                                }
                            }
                        }
                    }
                });

                // The current point, address and city are passed so the map starts from the
                // previous choice. The result comes back through the hook set above, under request
                // code 1006.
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
                // This runs only when an address was picked on the map or loaded from the record.
                // The bean is round-tripped through JSON so its fields can be merged into the
                // shared "address" node. The detail-address item writes into that same node, so
                // its "address" key ends up with whichever of the two fills runs later.
                if(data.dataObj != null) {
                    JSONObject addressObj;
                    if(dataObj.containsKey("address")) {
                        addressObj = dataObj.getJSONObject("address");
                    } else {
                        addressObj = new JSONObject();
                        dataObj.put("address", addressObj);
                    }
                    JSONObject addressDataObj = JSON.parseObject(JSON.toJSONString(data.dataObj));
                    addressObj.putAll(addressDataObj);
                }
            }
        };
        personalDataForm.mFormItemDataList.add(nowAddressFormItemData);
        // 不显示 详细地址
        FormItemData detailAddressFormItemData = new FormItemData();
        // This must be set before the form is used, because the map result handler relies on it to
        // reveal and prefill this row.
        nowAddressFormItemData.relativeFormItem = detailAddressFormItemData;
        detailAddressFormItemData.formType = FormItemTypeEnum.input;
        detailAddressFormItemData.visible = false;
        detailAddressFormItemData.field = "address";
        detailAddressFormItemData.title = "";
        detailAddressFormItemData.hint = "请输入详细地址";
        detailAddressFormItemData.needRightIcon = false;
        detailAddressFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                // This requires both the address node and its detail text, so getValue never sees
                // a null address.
                return auntInfo.address != null && !TextUtils.isEmpty(auntInfo.address.address);
            }
            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                return auntInfo.address.address;
            }
            @Override
            public void valueSetting(FormItemData formItemData, AuntInfo auntInfo) {
                super.valueSetting(formItemData, auntInfo);
                // The row is visible only when the loaded record has a non-empty detail address. A
                // later map pick shows it again.
                formItemData.visible = ifCanSetting(auntInfo);
            }
        };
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
                // The typed detail is stored under this item's field, "address", inside the same
                // "address" node the map pick merges into. This value and the picked street
                // address therefore compete for one key.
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
        languageFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
            @Override
            protected List<String> getDataList(AuntInfo auntInfo) {
                return auntInfo.skills != null ? auntInfo.skills.language : null;
            }
        };
        languageFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                List<String> dataList = new ArrayList<>();
                // "a,b" becomes a fixed-size two-item list, a single non-empty value becomes a
                // one-item list, and an empty string saves an empty list.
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
                        if(selectedLanguageArr != null) {
                            for(String lan : selectedLanguageArr) {
                                // Options are matched by display text, not option value, because
                                // the field stores texts.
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
                    // This opens the box picker in multi-select mode with a confirm button.
                    selectBoxConfig.selectType = 1;
                    selectBoxConfig.needOkBtn = true;
                    selectBoxConfig.needSelectedTick = true;

                    ChooseSupportHelper.showPickerByBox(dataList, selectBoxConfig, new ISelectBoxCallback() {
                        @Override
                        public void selectFinish(List<ChooseFilterItemData> selectedList, List<ChooseFilterItemData> unselectList) {
                            // An empty selection leaves the previous value and text untouched, so
                            // deselecting every language does not clear the field.
                            if(selectedList != null && selectedList.size() != 0) {
                                List<String> list = new ArrayList<>(selectedList.size());
                                for(ChooseFilterItemData item : selectedList) {
                                    list.add(item.text);
                                }
                                // 格式化
                                String finalValue = StringUtil.joinList(list, ",");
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
        genMarkFormItemData.formItemValueSetting = new StringListFormItemValueSetting() {
            @Override
            protected List<String> getDataList(AuntInfo auntInfo) {
                return auntInfo.markList != null ? auntInfo.markList : null;
            }
        };
        genMarkFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                List<String> dataList = new ArrayList<>();
                // This splits the same way as the language field: "a,b" gives two labels, and ""
                // gives an empty list.
                if(value.contains(",")) {
                    String[] mArks = value.split(",");
                    dataList = Arrays.asList(mArks);
                } else if(!TextUtils.isEmpty(value)) {
                    dataList.add(value);
                }
                dataObj.put(data.field, dataList);
            }
        };
        // This warms the label cache while the form is built. If the cache is still empty when the
        // grid asks, query loads again with true and caches that result.
        queryLabelList(false, new IFormQueryDictionaryCallback() {
            @Override
            public void finish(List<ChooseFilterItemData> dataList) {
                mAuntLabelList = dataList;
            }
        });
        genMarkFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback callback) {
                // A null list means the labels have not been loaded yet.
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
        genMarkFormItemData.formAddCustomLabel = (newLabel, callback) -> addCustomDataLabel(25, newLabel, mAuntLabelList, callback);
        personalDataForm.mFormItemDataList.add(genMarkFormItemData);

        // 介绍信息
        FormItemData descriptionFormItemData = new FormItemData();
        descriptionFormItemData.formType = FormItemTypeEnum.input_desc;
        descriptionFormItemData.field = "description";
        descriptionFormItemData.title = "一句话简介";
        descriptionFormItemData.hint = "请用简短文字介绍一下自己";
        descriptionFormItemData.needRightIcon = false;
        descriptionFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                // This requires the description node, so getValue can read it without a null
                // check.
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
                // This is written into the "description" node, the same node the loader reads
                // from.
                fullDataToNodeObj("description", data, dataObj, value);
            }
        };
        personalDataForm.mFormItemDataList.add(descriptionFormItemData);

        // 内部备注
        FormItemData innnerRemarkFormItemData = new FormItemData();
        innnerRemarkFormItemData.formType = FormItemTypeEnum.input_desc;
        innnerRemarkFormItemData.field = "innerRemark";
        innnerRemarkFormItemData.title = "内部备注";
        // The hint uses the configured call name for the aunt.
        innnerRemarkFormItemData.hint = String.format("请备注输入%s的情况", UserInfoServiceProxyImpl.getAuntCallName());
        innnerRemarkFormItemData.desc = "仅对内展示，分享后不会显示在简历";
        // The remark is limited to 200 characters.
        innnerRemarkFormItemData.maxLength = 200;
        innnerRemarkFormItemData.needRightIcon = false;
        innnerRemarkFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo auntInfo) {
                // This requires the description node, so getValue can read it without a null
                // check.
                return auntInfo.description != null && !TextUtils.isEmpty(auntInfo.description.innerRemark);
            }
            @Override
            protected String getValue(FormItemData formItemData, AuntInfo auntInfo) {
                return auntInfo.description.innerRemark;
            }
        };
        innnerRemarkFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData data, JSONObject dataObj, String value) {
                // This shares the "description" node with the one-line intro.
                fullDataToNodeObj("description", data, dataObj, value);
            }
        };
        personalDataForm.mFormItemDataList.add(innnerRemarkFormItemData);

        // 所有可选
        List<FormItemData> otherInfoFormItemDataList = new ArrayList<>(6);
        // 身高
        FormItemData heightFormItemData = new FormItemData();
        otherInfoFormItemDataList.add(heightFormItemData);
        heightFormItemData.formType = FormItemTypeEnum.input;
        heightFormItemData.visible = false;
        heightFormItemData.field = "height";
        heightFormItemData.title = "身高";
        heightFormItemData.needRightIcon = false;
        heightFormItemData.unit = "cm";
        // Three digits cap the height at 999 cm.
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
        bloodTypeFormItemData.formQueryDictionary = new IFormQueryDictionary() {
            @Override
            public void query(IFormQueryDictionaryCallback callback) {
                // Like education, there is no callback while the blood type options are missing.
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
        bloodTypeFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData formItemData, TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefreshCallback) {
                if(mAuntFormCommonOptionType != null) {
                    // The picker offers the same bloodTypeList texts as the grid dictionary above.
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
                if(data.dataObj != null) {
                    // This expects the member list set while loading. An empty list adds nothing
                    // to the save data.
                    List<AuntInfoFamilyMember> familyMemberList = (List<AuntInfoFamilyMember>) data.dataObj;
                    if(familyMemberList != null && familyMemberList.size() != 0) {
                        JSONArray familyMemberArray;
                        if(dataObj.containsKey("familyMemberList")) {
                            familyMemberArray = dataObj.getJSONArray("familyMemberList");
                        } else {
                            familyMemberArray = new JSONArray();
                            dataObj.put("familyMemberList", familyMemberArray);
                        }
                        // This appends to an existing "familyMemberList" array instead of
                        // replacing it.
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

        // This row has no field, so loading skips it.
        FormItemData showOtherInfoFormItemData = new FormItemData();
        showOtherInfoFormItemData.formType = FormItemTypeEnum.tag_flow;
        showOtherInfoFormItemData.tagList = otherInfoFormItemDataList;
        personalDataForm.mFormItemDataList.add(showOtherInfoFormItemData);

        personalDataForm.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String dataSource, Object dataObj) {
                // A null record returns without refreshing the form.
                if(dataObj == null) {
                    return;
                }
                // Only the "auntInfo" source fills items, but any source still reaches the refresh
                // below.
                switch (dataSource) {
                    case "auntInfo": {
                        AuntInfo auntInfoData = (AuntInfo) dataObj;
                        personalDataForm.orgData = auntInfoData;
                        // The record is serialized to JSON so detail fields can be read
                        // generically by name.
                        JSONObject dataObjNode = JSON.parseObject(JSON.toJSONString(auntInfoData));
                        JSONObject detailObj = dataObjNode.getJSONObject("detail");
                        JSONObject skillObj = dataObjNode.getJSONObject("skills");
                        // 给表单赋值
                        for (FormItemData data : personalDataForm.mFormItemDataList) {
                            // The tag_flow row has no field and is skipped here.
                            if(TextUtils.isEmpty(data.field)) {
                                continue;
                            }
                            // 对具备值设置接口的类型设值
                            if(data.formItemValueSetting != null) {
                                data.formItemValueSetting.valueSetting(data, auntInfoData);
                                continue;
                            }
                            switch (data.field) {
                                // The continue applies only when an address exists. With no
                                // address, the item keeps its current value.
                                case "nowAddress" : {
                                    if(auntInfoData.address != null) {
                                        data.orgData = auntInfoData.address;
                                        data.dataObj = auntInfoData.address;
                                        data.orgValue = data.value = auntInfoData.address.toString();
                                        continue;
                                    }
                                } break;
                                case "familyMemberList" :{
                                    if(auntInfoData.familyMemberList != null && auntInfoData.familyMemberList.size() != 0) {
                                        data.visible = true;
                                        data.orgData = auntInfoData.familyMemberList;
                                        String nodeListStr = JSON.toJSONString(auntInfoData.familyMemberList);
                                        // The list is copied through JSON, so edits made through
                                        // dataObj do not touch orgData, which keeps the loaded
                                        // list as it was.
                                        data.dataObj = JSON.parseArray(nodeListStr, AuntInfoFamilyMember.class);
                                        data.value = nodeListStr;
                                        data.orgValue = nodeListStr;
                                    }
                                } break;
                                // Other fields are read from the serialized "detail" node by their
                                // field name, so each item's field must match a detail key. A
                                // non-empty value makes the item visible, and an empty one never
                                // hides it again.
                                default: {
                                    if (detailObj != null) {
                                        // 有值时显示
                                        data.value = detailObj.getString(data.field);
                                        data.orgValue = detailObj.getString(data.field);
                                        if(!TextUtils.isEmpty(data.value)) {
                                            data.visible = true;
                                        }
                                    }
                                } break;
                            }
                        }
                        // This is set only after a record has been applied to the items.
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
                // The group's fields are collected into one JSON object, logged, and posted to the
                // third-step save endpoint.
                JSONObject saveDataObj = formGroupItemData.formGroupSaveFullData.saveFullData(null, formGroupItemData);
                Log.i("BM001_LOG", saveDataObj.toString());
                saveAuntInfo("/b/aunt/saveAuntByThirdStep", saveDataObj, formGroupItemData, formGroupSaveCallback);
            }
        };
        return personalDataForm;
    }
    /**
     * This stays null until it is assigned. While it is null, the dictionary queries never call
     * back and the pickers do nothing on click.
     */
    public static AuntFormCommonOptionType mAuntFormCommonOptionType;

    /**
     * yyyy-MM
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * XX年转日期
     */
    private static String convertYearToDate(String year) {
        // This turns an "N年" count into the yyyy-MM month N years before now. For example, "3年" in
        // month M of year Y gives month M of year Y-3, and "0年" gives the current month. Text that
        // is not a number once 年 is removed throws NumberFormatException. A negative N moves
        // forward. Zeroing the minutes has no effect on the yyyy-MM output.
        Date now = DateUtil.setMinute(new Date(), 0);
        int yearInt = Integer.parseInt(year.replace("年", ""));

        if(yearInt == 0) {
            return simpleDateFormat.format(now);
        } else {
            Date date = DateUtil.addYear(now, -yearInt);
            return simpleDateFormat.format(date);
        }
    }

}
