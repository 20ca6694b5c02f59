package com.bm001.arena.na.app.jzj.page.aunt.edit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.action.selectData.IndexDataItem;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.cache.IBusDataPreCacheItem;
import com.bm001.arena.cache.address.AddressDataItem;
import com.bm001.arena.cache.address.AddressDataManager;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.AuntFormCommonOptionType;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.IdcardInfo;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.PassportInfo;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormGroupItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemModeEnum;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemTypeEnum;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupFullData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupSaveCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupSaveFullData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemDataFull;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormSave;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputClickCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputClickLaterRefresh;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputSettingCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputTextChangeCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.BooleanFormItemValueSetting;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.support.choose.ChooseSupportHelper;
import com.bm001.arena.support.choose.callback.IChooseSingleDataCallback;
import com.bm001.arena.support.choose.callback.IChooseTimeCallback;
import com.bm001.arena.support.choose.config.ChooseFilterItemData;
import com.bm001.arena.support.choose.config.ChooseTimeTypeEnum;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.arena.widget.message.MessageManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Supplies the form configuration for the aunt edit page. mAuntFormCommonOptionType holds the
 * shared option lists used by the zodiac and constellation pickers.
 */
public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {
    public static AuntFormCommonOptionType mAuntFormCommonOptionType;

    /**
     * 身份
     */
    private static FormGroupItemData initIdentityForm() {
        FormGroupItemData identityForm = new FormGroupItemData();
        identityForm.name = "身份";
        identityForm.pageBtnName = "保存";
        identityForm.usedGroupId = 1;

        // The name item is built before the phone item so the contact picker callback below can
        // capture it and fill in the name. It is still added to the list after phone, so phone
        // shows first.
        FormItemData finalNameFormItemData = new FormItemData();
        finalNameFormItemData.formType = FormItemTypeEnum.input;
        /**前面对齐*/
        finalNameFormItemData.neetMarringTop = true;
        finalNameFormItemData.require = true;
        finalNameFormItemData.field = "name";
        finalNameFormItemData.title = "姓名";
        finalNameFormItemData.hint = "请输入家政员姓名";
        finalNameFormItemData.needRightIcon = false;

        FormItemData phoneFormItemData = new FormItemData();
        phoneFormItemData.formType = FormItemTypeEnum.input;
        /**前面对齐*/
        phoneFormItemData.neetMarringTop = true;
        phoneFormItemData.require = true;
        phoneFormItemData.field = "phone";
        phoneFormItemData.title = "电话";
        phoneFormItemData.hint = "请输入手机号码";
        phoneFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {

            @Override
            public void dataFull(FormItemData formItemData, JSONObject formData, String val) {
                formData.put(formItemData.field, val);
            }
        };
        phoneFormItemData.formTextInputSettingCallback = new IFormTextInputSettingCallback() {

            @Override
            public void configRightIcon(IconFontTextView rightIcon, EditText etInput) {
                rightIcon.setTextColor(UIUtils.getColor(com.bm001.arena.android.config.basis.R.color.app_main_theme_color));
                rightIcon.setTextImg2("e96b");
                rightIcon.setTextSize(2, 18);
                rightIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result handler is set on the foreground activity before navigation,
                        // so the picked contact comes back to this form.
                        final ArenaBaseActivity foregroundActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                        foregroundActivity.setCustomActivityResult(new CustomActivityResult() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK) {
                                    String phone = data.getStringExtra("phone");
                                    String name = data.getStringExtra("name");
                                    // An empty phone or name from the picker leaves that field as
                                    // it is.
                                    if (!TextUtils.isEmpty(phone)) {
                                        etInput.setText(phone);
                                    }
                                    if (finalNameFormItemData != null && finalNameFormItemData.inputTextView != null && !TextUtils.isEmpty(name)) {
                                        finalNameFormItemData.inputTextView.setText(name);
                                    }
                                }
                            }
                        });
                        ARouter.getInstance()
                                .build("/nativeAction/SelectPhone")
                                .navigation(foregroundActivity, 9998);
                    }
                });
            }
        };
        identityForm.mFormItemDataList.add(phoneFormItemData);
        identityForm.mFormItemDataList.add(finalNameFormItemData);


        FormItemData idcardFormItemData = new FormItemData();
        idcardFormItemData.formType = FormItemTypeEnum.input;
        idcardFormItemData.require = true;
        idcardFormItemData.field = "idcard";
        idcardFormItemData.title = "身份证";
        idcardFormItemData.hint = "请输入正确的身份证号码";
        idcardFormItemData.needRightIcon = false;
        idcardFormItemData.groupId = 1;
        idcardFormItemData.formTextInputTextChangeCallback = new IFormTextInputTextChangeCallback() {
            private String value;
            /**正在识别中*/
            private boolean discerning = false;
            // This matches 18 characters: a non-zero first digit, five digits, a year in 18xx,
            // 19xx or 20xx, month 01–12, a day, three digits, and a final digit or X/x.
            private String id_18 = "^[1-9][0-9]{5}(18|19|20)[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{3}([0-9]|(X|x))";
            // The 15-digit form has no century: a two-digit year, month, day and three trailing
            // digits.
            private String id_15 = "^[1-9][0-9]{5}[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{2}[0-9]";
            private String id_valid = "(" + id_18 + ")|(" + id_15 + ")";
            private Pattern pattern = Pattern.compile(id_valid);
            //身份证号缓存
            private Map<String, IdcardInfo> idcardCache = new HashMap<>(2);

            @Override
            public void onTextChanged(FormItemData data, EditText et, String text) {
                if (value != null && value.equals(text)) {
                    return;
                }
                // Text equal to the loaded server value does not trigger recognition, so opening
                // an existing record does not start a lookup.
                if (!TextUtils.isEmpty(data.orgValue) && data.orgValue.equals(text)) {
                    return;
                }
                // The last text is recorded before the remaining checks, so the delayed 15-digit
                // check below reads the latest input rather than the text that scheduled it.
                value = text;

                // Recognition is skipped for empty text, while a request is in flight, or when an
                // ID card image URL is already set, since the fields then came from the card scan.
                if (TextUtils.isEmpty(text) || discerning || !TextUtils.isEmpty(identityForm.otherValues.getString("imgUrl"))) {
                    return;
                }
                if (text.length() == 15 || text.length() == 18) {
                    // The cache is keyed by the cardNo the server returns, so this check only hits
                    // when that equals the typed text exactly.
                    if (idcardCache.containsKey(text)) {
                        return;
                    }
                    if (pattern.matcher(text).matches()) {
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The busy flag is set here and cleared in both onSuccess and
                                // onFailure, so a failed request does not block later lookups.
                                discerning = true;
                                MessageManager.showProgressDialog("自动识别中...");
                                final Map<String, Object> param = new HashMap<>(1);
                                param.put("idcard", text);
                                BizNetworkHelp.getInstance().postAsyncHttp("/core/idcard/getIdCardBaseInfo", param, IdcardInfo.class, new BizNetworkHelp.HttpCallBack<IdcardInfo>() {
                                    @Override
                                    public void onSuccess(final SimpleResponseData<IdcardInfo> simpleResponseData) {
                                        MessageManager.closeProgressDialog();
                                        discerning = false;
                                        if (simpleResponseData != null && simpleResponseData.isSuccess() && simpleResponseData.data != null) {
                                            idcardCache.put(simpleResponseData.data.cardNo, (IdcardInfo) simpleResponseData.data);
                                            // Filling is posted to the main thread because it
                                            // updates form views and may trigger a refresh.
                                            UIUtils.runInMainThread(new Runnable() {
                                                @Override
                                                public void run() {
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
                        if (text.length() == 15) {
                            UIUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A 15-digit number is only looked up after one second, and
                                    // only if the field is still 15 characters long and no lookup
                                    // is running. Typing on towards 18 digits within that second
                                    // skips the 15-digit request.
                                    if (!discerning && value.length() == 15) {
                                        runnable.run();
                                    }
                                }
                            }, 1000l);
                        } else {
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
        passportTypeFormItemData.groupId = 2;
        identityForm.mFormItemDataList.add(passportTypeFormItemData);

        FormItemData passportNationalityFormItemData = new FormItemData();
        passportNationalityFormItemData.formType = FormItemTypeEnum.input;
        passportNationalityFormItemData.require = true;
        passportNationalityFormItemData.field = "passportNationality";
        passportNationalityFormItemData.title = "国家/地区";
        passportNationalityFormItemData.enableInput = false;
        passportNationalityFormItemData.groupId = 2;
        passportNationalityFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {

            @Override
            public void click(final FormItemData data, final TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefresh) {
                final ArenaBaseActivity foregroundActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                foregroundActivity.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                        // The result is used only for request code 1010, the code this navigation
                        // passes.
                        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
                            String val = intent.getStringExtra("dataItem");
                            if (!TextUtils.isEmpty(val)) {
                                IndexDataItem item = JSON.parseObject(val, IndexDataItem.class);
                                data.value = item.name;
                                etInput.setText(item.name);
                            }
                        }
                    }
                });
                ARouter.getInstance()
                        .build("/nativeAction/IndexModeSelectData")
                        .withInt("dataType", 1)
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
        passportNoFormItemData.groupId = 2;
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

        FormItemData cacheFormItemData = new FormItemData();
        cacheFormItemData.formType = FormItemTypeEnum.input;
        cacheFormItemData.field = "nativePlace";
        cacheFormItemData.title = "籍贯";
        cacheFormItemData.enableInput = false;
        cacheFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {

            // The shown text, province plus city, is not saved. Only the separate parts kept in
            // otherValues go into identity.
            @Override
            public void dataFull(FormItemData formItemData, JSONObject formData, String val) {
                String province = identityForm.otherValues.getString("nativePlaceProvince");
                if (!TextUtils.isEmpty(province)) {
                    formData.getJSONObject("identity").put("nativePlaceProvince", province);
                }

                String city = identityForm.otherValues.getString("nativePlaceCity");
                if (!TextUtils.isEmpty(city)) {
                    formData.getJSONObject("identity").put("nativePlaceCity", city);
                }
            }
        };
        cacheFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            private AddressDataManager mAddressDataManager;

            @Override
            public void click(FormItemData data, final TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefresh) {
                // The address manager is created on the first click and reused for later clicks on
                // this item.
                if (mAddressDataManager == null) {
                    mAddressDataManager = new AddressDataManager();
                }
                // The current province and city are passed in this order so the chooser opens
                // preselected. It gets an empty array if none is set.
                final org.json.JSONArray data1 = new org.json.JSONArray();

                String province = identityForm.otherValues.getString("nativePlaceProvince");
                if (!TextUtils.isEmpty(province)) {
                    data1.put(province);
                }

                String city = identityForm.otherValues.getString("nativePlaceCity");
                if (!TextUtils.isEmpty(city)) {
                    data1.put(city);
                }
                mAddressDataManager.chooseAddress("籍贯选择", data1, false, new AddressDataManager.IChooseAddressCallback() {
                    @Override
                    public void finish(List<AddressDataItem> data) {
                        // The chooser result is read as province at index 0 and city at index 1.
                        // Both go into otherValues for the save filler above.
                        String province = data.get(0).name;
                        String city = data.get(1).name;
                        etInput.setText(province + city);
                        identityForm.otherValues.put("nativePlaceProvince", province);
                        identityForm.otherValues.put("nativePlaceCity", city);
                    }
                });
            }
        };
        identityForm.mFormItemDataList.add(cacheFormItemData);

        FormItemData nationFormItemData = new FormItemData();
        nationFormItemData.formType = FormItemTypeEnum.input;
        nationFormItemData.field = "nation";
        nationFormItemData.title = "民族";
        nationFormItemData.value = "汉族";
        nationFormItemData.defaultValue = "汉族";
        nationFormItemData.enableInput = false;
        nationFormItemData.mode = FormItemModeEnum.input_single_check_box;
        nationFormItemData.groupId = 1;
        nationFormItemData.formTextInputClickCallback = new IFormTextInputClickCallback() {

            @Override
            public void click(final FormItemData data, final TextView etInput, IFormTextInputClickLaterRefresh formTextInputClickLaterRefresh) {
                final ArenaBaseActivity foregroundActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();
                foregroundActivity.setCustomActivityResult(new CustomActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent sdata) {
                        // The result is used only for request code 1011, the code this navigation
                        // passes.
                        if (resultCode == Activity.RESULT_OK && requestCode == 1011) {
                            String val = sdata.getStringExtra("dataItem");
                            if (!TextUtils.isEmpty(val)) {
                                IndexDataItem item = JSON.parseObject(val, IndexDataItem.class);
                                data.value = item.name;
                                // The nation item is refreshed through its data refresh, not by
                                // setting text, because it uses the single check box mode.
                                data.formItemRefreshData.refreshFormData();
                            }
                        }
                    }
                });
                ARouter.getInstance()
                        .build("/nativeAction/IndexModeSelectData")
                        .withInt("dataType", 2)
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
        // The default "2" must match a value in checkItems below.
        sexFormItemData.value = "2";      //女
        sexFormItemData.defaultValue = "2";
        sexFormItemData.needRightIcon = false;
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
        passportSignUnitFormItemData.groupId = 2;
        identityForm.mFormItemDataList.add(passportSignUnitFormItemData);
        FormItemData passportSignBeginDateFormItemData = new FormItemData();
        passportSignBeginDateFormItemData.formType = FormItemTypeEnum.input;
        passportSignBeginDateFormItemData.field = "passportSignBeginDate";
        passportSignBeginDateFormItemData.title = "签发日期";
        passportSignBeginDateFormItemData.enableInput = false;
        passportSignBeginDateFormItemData.groupId = 2;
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
        passportExpireDateFormItemData.groupId = 2;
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
                // The picker does nothing until common options are loaded into the static field.
                if (mAuntFormCommonOptionType != null) {
                    ChooseSupportHelper.showPickerBySingle("生肖选择", data.value, mAuntFormCommonOptionType.chineseZodiac.toArray(new String[mAuntFormCommonOptionType.chineseZodiac.size()]), new IChooseSingleDataCallback() {
                        @Override
                        public void selected(String data1) {
                            data.value = data1;
                            etInput.setText(data1);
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
                    ChooseSupportHelper.showPickerBySingle("星座选择", data.value, mAuntFormCommonOptionType.constellation.toArray(new String[mAuntFormCommonOptionType.chineseZodiac.size()]), new IChooseSingleDataCallback() {
                        @Override
                        public void selected(String data1) {
                            data.value = data1;
                            etInput.setText(data1);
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
                // The switch is set from the record only when identity and the flag are present.
                // Otherwise this item is not set from the record.
                return info.identity != null && info.identity.constellationShowFlag != null;
            }

            @Override
            protected boolean compare(FormItemData data, AuntInfo info) {
                // Only 1 counts as on. Any other value shows the switch off.
                if (info.identity.constellationShowFlag != null && info.identity.constellationShowFlag == 1) {
                    return true;
                }
                return false;
            }
        };
        constellationShowFlagFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject formData, String val) {
                // The switch text "true" is saved as 1 and anything else as 0.
                fullDataByIdentity(formItemData, formData, "true".equals(val) ? 1 : 0);
            }
        };
        identityForm.mFormItemDataList.add(constellationShowFlagFormItemData);

        identityForm.formGroupFullData = new IFormGroupFullData() {

            @Override
            public void fullData(String eventName, Object value) {
                // A null payload is ignored, and nothing is refreshed.
                if (value == null) {
                    return;
                }
                boolean renderFlag = false;
                // The group in use is saved before the switch. A change of document type then
                // forces a full refreshView, which shows or hides the group 1 and group 2 fields,
                // instead of only refreshing data.
                int usedGroupId = identityForm.usedGroupId;
                switch (eventName) {
                    case "IdCardInfo":          //身份填充身份证数据
                        identityForm.formGroupSaveFullData.saveFullData(null, identityForm);

                        if (value instanceof IdcardInfo) {
                            JSONObject otherValues = identityForm.otherValues;
                            // Old extras are cleared so an image URL or native place from an
                            // earlier fill is not saved with the new card's data.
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
                                        // Any value other than "男" maps to "2", matching the
                                        // option values in the sex item's checkItems.
                                        item.value = String.valueOf("男".equals(data.sex) ? 1 : 2);
                                        break;
                                    case "age":
                                        item.value = String.valueOf(data.age);
                                        break;
                                    case "idcard":
                                        item.value = data.cardNo;
                                        break;
                                    case "nation":          //民族
                                        // The card gives the nation without the suffix, so "汉"
                                        // becomes "汉族". An empty nation falls back to "汉族".
                                        item.value = !TextUtils.isEmpty(data.nation) ? (data.nation + "族") : "汉族";
                                        break;
                                    case "nativePlace":     //籍贯
                                        // Missing parts count as empty, so a province with no city
                                        // shows the province alone. The separate parts go into
                                        // otherValues for saving.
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
                        identityForm.formGroupSaveFullData.saveFullData(null, identityForm);

                        // Passport data always switches the form to the passport group, 2.
                        identityForm.usedGroupId = 2;
                        if (value instanceof PassportInfo) {
                            JSONObject otherValues = identityForm.otherValues;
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
                                        item.value = String.valueOf(passportInfo.sex);
                                        break;
                                    case "name":        //姓名
                                        if (!TextUtils.isEmpty(passportInfo.name)) {
                                            item.value = passportInfo.name;
                                        }
                                        break;
                                    case "passportType":         //护照类型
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
                                                // The date arrives as epoch milliseconds in a
                                                // string. A non-numeric value leaves the item's
                                                // value unchanged.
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

                        // A record with any passport number opens in the passport group, 2.
                        // Otherwise it opens in the ID card group, 1.
                        identityForm.usedGroupId = TextUtils.isEmpty(auntInfo.identity.passportNo) ? 1 : 2;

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
                        // Identity is turned into JSON so the default case can read each item by
                        // its field name. Item field names must match the identity property names.
                        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(auntInfo.identity));

                        for (FormItemData item : identityForm.mFormItemDataList) {
                            // Items with groupId 0 belong to both document types. Other items are
                            // filled only for the group in use.
                            if (item.groupId != 0 && item.groupId != identityForm.usedGroupId) {
                                continue;
                            }
                            //字段自定义数据填充
                            if (item.formItemValueSetting != null) {
                                item.formItemValueSetting.valueSetting(item, auntInfo);
                                continue;
                            }
                            switch (item.field) {
                                case "phone":
                                    // Phone is read from the top-level AuntInfo, not from
                                    // identity. orgValue keeps the loaded value so later edits can
                                    // be compared with it.
                                    item.value = auntInfo.phone;
                                    item.orgValue = auntInfo.phone;
                                    break;
                                case "nation":          //民族
                                    item.value = jsonObject.getString(item.field);
                                    if (TextUtils.isEmpty(item.value)) {
                                        item.value = "汉族";
                                    }
                                    item.orgValue = item.value;
                                    break;
                                case "birthday":
                                    if (!TextUtils.isEmpty(auntInfo.identity.birthday)) {
                                        // The stored birthday is epoch milliseconds and is shown
                                        // as a day-formatted date.
                                        item.value = DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(auntInfo.identity.birthday)));
                                        item.orgValue = new String(item.value);
                                    }
                                    break;
                                case "nativePlace":     //籍贯
                                    item.value = (!TextUtils.isEmpty(auntInfo.identity.nativePlaceProvince) ? auntInfo.identity.nativePlaceProvince : "") + (!TextUtils.isEmpty(auntInfo.identity.nativePlaceCity) ? auntInfo.identity.nativePlaceCity : "");
                                    item.orgValue = item.value;
                                    identityForm.otherValues.put("nativePlaceProvince", auntInfo.identity.nativePlaceProvince);
                                    identityForm.otherValues.put("nativePlaceCity", auntInfo.identity.nativePlaceCity);
                                    break;


                                default:
                                    item.value = jsonObject.getString(item.field);
                                    item.orgValue = jsonObject.getString(item.field);
                                    break;
                            }
                        }
                        // saveFlag marks the group as an existing record, so save attaches its id.
                        identityForm.saveFlag = true;
                        break;

                }
                // Only a group change or a newly set image needs a full view rebuild. Plain value
                // changes just refresh the data.
                if (identityForm.usedGroupId != usedGroupId || renderFlag) {
                    if (identityForm.auntEditFormHolder != null) {
                        identityForm.auntEditFormHolder.refreshView();
                    }
                }
                if (identityForm.formRefreshData != null) {
                    identityForm.formRefreshData.refreshFormData();
                }
            }
        };
        identityForm.formGroupCheckSave = formGroupCheckSave;
        // A fresh identity object is built on every call. Items with empty values are left out, so
        // cleared fields are not sent.
        identityForm.formGroupSaveFullData = new IFormGroupSaveFullData() {
            @Override
            public JSONObject saveFullData(JSONObject formData, FormGroupItemData groupData) {
                if (formData == null) {
                    formData = new JSONObject();
                }
                JSONObject identity = new JSONObject();
                // Of the extras, only the ID card image URL is copied into identity here.
                String imgUrl = groupData.otherValues.getString("imgUrl");
                if (!TextUtils.isEmpty(imgUrl)) {
                    identity.put("imgUrl", imgUrl);
                }
                // The identity object must be put into formData before the item loop, because the
                // native place filler looks it up with formData.getJSONObject("identity") and
                // writes into it.
                formData.put("identity", identity);
                int usedGroupId = groupData.usedGroupId;
                for (FormItemData item : groupData.mFormItemDataList) {
                    //只保存当前证件类型的字段
                    if (item.groupId != 0 && item.groupId != usedGroupId) {
                        continue;
                    }
                    String val = item.formItemGetValue == null ? null : (String) item.formItemGetValue.getFormItemValue();
                    if (!TextUtils.isEmpty(val)) {
                        // A custom filler decides where the value goes. Phone goes to the top
                        // level of formData, and native place writes province and city instead of
                        // the display text.
                        if (item.formItemDataFull != null) {
                            item.formItemDataFull.dataFull(item, formData, val);
                            continue;
                        }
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

                Log.i("BM001_LOG", formJsonObject.toString());
                // Group 1 saves through the ID card endpoint and group 2 through the passport
                // endpoint.
                String url = groupData.usedGroupId == 1 ? "/b/aunt/saveAuntByFirstStep" : "/b/aunt/saveAuntPassportByFirstStep";
                // The id is sent only for a record loaded through "auntInfo". Without it the
                // request has no id.
                if (groupData.saveFlag) {
                    AuntInfo orgData = (AuntInfo) groupData.orgData;
                    if (orgData != null) {
                        formJsonObject.put("id", orgData.id);
                    }
                }
                saveAuntInfo(url, formJsonObject, groupData, saveFinishCallback);
            }
        };
        return identityForm;
    }

}
