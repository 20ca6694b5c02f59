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
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.AuntPhotoVideo;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.FormMediaItem;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormGroupItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemHolder;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemTypeEnum;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormCustomHolder;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupFullData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupSaveCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemDataFull;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemDelete;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemValueDelete;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormItemVisible;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormSave;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputClickCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormTextInputClickLaterRefresh;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.StringFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.setting.TimeFormItemValueSetting;
import com.bm001.arena.na.app.jzj.page.aunt.edit.holder.ChooseMovePhotoPopup;
import com.bm001.arena.na.app.jzj.page.aunt.edit.holder.IChooseMovePhotoCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.holder.custom.FormAddPhotoHolder;
import com.bm001.arena.support.choose.ChooseSupportHelper;
import com.bm001.arena.support.choose.callback.IChooseTimeCallback;
import com.bm001.arena.support.choose.config.ChooseTimeTypeEnum;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.lxj.xpopup.XPopup;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {
    /**
     * Builds the photo group: head photo, hidden album order, add-album button, then the albums,
     * each optionally preceded by a date item. It wires the fill-from-AuntInfo and save handlers.
     */
    private static FormGroupItemData initPhotoDataForm() {
        // Maps each album type id ("1" to "6", "999") to its form item. The add, move and remove
        // handlers find albums only through this map, using the id that
        // AuntPhotoVideo.mNameToTypeMapping gives for the album's display name, so every album
        // must be registered here under that id.
        Map<String, FormItemData> sortList = new HashMap<>(6);
        // Holds the head photo, the hidden order field and the add-album button, the items kept
        // ahead of the albums. The list is passed to doActionPhotoSort whenever the order changes.
        List<FormItemData> headFormItemList = new ArrayList<>(6);

        FormGroupItemData formGroupItemData = new FormGroupItemData();
        formGroupItemData.name = "照片";
        formGroupItemData.pageBtnName = "保存";

        FormItemData formItemData;

        formItemData = new FormItemData();
        formItemData.neetMarringTop = true;
        formItemData.formType = FormItemTypeEnum.head_photo;
        formItemData.field = "auntHeadPhoto";
        headFormItemList.add(formItemData);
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
        // Hidden field holding the album type ids as a comma-separated display order. The add,
        // remove, move and sort handlers all read and rewrite it.
        albumOrderFormItemData.visible = false;
        albumOrderFormItemData.usedValueFull = true;
        albumOrderFormItemData.formItemValueSetting = new StringFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo bean) {
                // The stored order is applied only when photoVideo has a non-empty albumOrder.
                return bean.photoVideo != null && !TextUtils.isEmpty(bean.photoVideo.albumOrder);
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo bean) {
                return checkValid(bean, bean.photoVideo.albumOrder);
            }
        };
        albumOrderFormItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                // An empty order is not written into the photoVideo node.
                if (!TextUtils.isEmpty(value)) {
                    // 这是要存入 node 中的数据
                    fullDataToNodeObj("photoVideo", formItemData, node, value);
                }
            }
        };

        formGroupItemData.mFormItemDataList.add(albumOrderFormItemData);

        // 添加相册按钮
        FormItemData addPhotoFormItemData = new FormItemData();
        addPhotoFormItemData.neetMarringTop = true;
        addPhotoFormItemData.formType = FormItemTypeEnum.custom;
        headFormItemList.add(addPhotoFormItemData);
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

                // A title with no mapped id reveals nothing, but it is still removed from the add
                // choices below.
                if (!TextUtils.isEmpty(photoKey)) {
                    // 在字段中添加上 id
                    String[] s = ((String) albumOrderFormItemData.formItemGetValue.getFormItemValue()).split(",");
                    albumOrderFormItemData.value = albumOrderFormItemData.value + "," + photoKey;

                    FormItemData photoDataItem = sortList.get(photoKey);
                    photoDataItem.visible = true;
                    photoDataItem.sort = (s.length + 1) * 10;
                    if (photoDataItem.preFormItemData != null) {
                        // 说明其有依赖项，需要把依赖项一起展示出来
                        photoDataItem.preFormItemData.sort = photoDataItem.sort - 1;
                        photoDataItem.preFormItemData.visible = true;
                    }

                    if (formGroupItemData.formGroupRefrshItemSort != null) {
                        formGroupItemData.formGroupRefrshItemSort.refreshItemSort();
                    }
                }

                // 从可添加的分组列表中移除
                List<String> addList = (List<String>) myFormItemData.orgData;
                addList.remove(title);
                if (myFormItemData.formItemRefreshData != null) {
                    myFormItemData.formItemRefreshData.refreshFormData();
                }
            }
        };
        addPhotoFormItemData.formItemValueSetting = new IFormItemValueSetting() {
            @Override
            public void valueSetting(FormItemData formItemData, AuntInfo bean) {
                // Only the three optional albums (上户, 体检, 保险) can be added or removed. An optional
                // album with no photos goes into this list of choices offered by the add button.
                List<String> addList = new ArrayList<>(3);

                // 收集还没有照片、可以添加的分组名称
                AuntPhotoVideo photoVideo = bean.photoVideo;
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
                formItemData.orgData = addList;

                // 隐藏还没有照片的分组
                for (String s : addList) {
                    String photoKey = AuntPhotoVideo.mNameToTypeMapping.containsKey(s) ? AuntPhotoVideo.mNameToTypeMapping.get(s) : "";
                    if (!TextUtils.isEmpty(photoKey)) {
                        // 快速筛选上对应分组
                        FormItemData photoDataItem = sortList.get(photoKey);
                        // Empty optional albums start hidden. Their date items are already hidden
                        // by default.
                        photoDataItem.visible = false;
                    }
                }

                // 需要展示照片的分组
                String albumOrder = photoVideo == null ? "" : checkValid(bean, photoVideo.albumOrder);
                // With no stored order the value defaults to "1,2,3" and no re-sort happens, so
                // the position-based sorts set at build time stay in effect.
                if (TextUtils.isEmpty(albumOrder)) {
                    // 需要设置默认的三个选项进去
                    albumOrderFormItemData.value = "1,2,3";
                } else {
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
                    // 需要根据新的排序对字段 item 进行排序
                    doActionPhotoSort(albumOrder, albumOrderFormItemData, headFormItemList, sortList, formGroupItemData);
                }
            }
        };
        addPhotoFormItemData.formCustomHolder = new IFormCustomHolder() {
            @Override
            public FormItemHolder getHolder() {
                FormAddPhotoHolder formItemHolderCustom = new FormAddPhotoHolder();
                // The result callback is registered on the foreground activity before navigating
                // with request code 123, so it is in place when the sort page returns. The cast
                // requires the foreground activity to be an ArenaBaseActivity.
                formItemHolderCustom.findViewById(R.id.tv_sort).setOnClickListener(v -> {
                    Activity activity = ArenaBaseActivity.getForegroundActivity();
                    ((ArenaBaseActivity) activity).setCustomActivityResult(new CustomActivityResult() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // A cancelled result, or an empty returned order, leaves the current
                            // order unchanged.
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

                    // orgData is the AuntInfo stored by the "auntInfo" case of fullData. Its id is
                    // passed along to the sort page.
                    AuntInfo auntInfo = (AuntInfo) formGroupItemData.orgData;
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
                                    List<FormMediaItem> originalData = (List<FormMediaItem>) myFormItemData.dataObj;
                                    int size = originalData.size();
                                    // An empty source list gives a capacity of -1, which ArrayList
                                    // rejects. The catch below reports that as a failed operation.
                                    List<FormMediaItem> photoList = new ArrayList<>(size - 1);
                                    for (FormMediaItem fi : originalData) {
                                        // Every entry with the moved photo's url is dropped, as
                                        // are entries whose url is empty.
                                        if (TextUtils.isEmpty(fi.url) || fi.url.equals(photo.url)) {
                                            // 说明是要删除的项目，不进行添加
                                            continue;
                                        }
                                        // 已添加项目
                                        photoList.add(fi);
                                    }
                                    // The list is rewritten in place so the instance held in
                                    // dataObj, and shown by the form, keeps its identity.
                                    originalData.clear();
                                    originalData.addAll(photoList);
                                    myFormItemData.formItemRefreshData.refreshFormData();

                                    // 需要把它放入对应的地方中
                                    // 用户选择了要移动的对应分组，需要把照片添加到对应的分组中
                                    String key = AuntPhotoVideo.mNameToTypeMapping.get(title);
                                    // 找到对应数据
                                    FormItemData formItemData = sortList.get(key);
                                    List<FormMediaItem> photoList2 = (List<FormMediaItem>) formItemData.dataObj;
                                    if (photoList2 == null) {
                                        photoList2 = new ArrayList<>();
                                        formItemData.dataObj = photoList2;
                                    }
                                    // Inserting at index 0 puts the moved photo first in the
                                    // target album.
                                    photoList2.add(0, photo);
                                    formItemData.formItemRefreshData.refreshFormData();
                                    UIUtils.showToastShort("成功转移到相册");
                                } catch (Exception e) {
                                    UIUtils.showToastShort("操作失败请重试");
                                }
                            }
                        });
                // The popup is destroyed on dismiss, so each delete builds a fresh one.
                builder.isDestroyOnDismiss(true)
                        .enableDrag(true)
                        .asCustom(movePhotoPopup).show();
            }
        };

        // 1: "certPhotos", // 资格证照片
        formItemData = new FormItemData();
        formItemData.neetMarringTop = true;
        formItemData.formType = FormItemTypeEnum.photo_or_video;
        formItemData.field = "certPhotos";
        formItemData.title = "资格证照片";
        formItemData.formItemValueDelete = delete;
        sortList.put("1", formItemData);
        formItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                settingPhotoData(formItemData, node);
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);

        // 2: "photos", // 生活照片
        formItemData = new FormItemData();
        formItemData.neetMarringTop = true;
        formItemData.formType = FormItemTypeEnum.photo_or_video;
        formItemData.field = "photos";
        formItemData.title = "生活照片";
        formItemData.formItemValueDelete = delete;
        sortList.put("2", formItemData);
        formItemData.formItemValueSetting = new IFormItemValueSetting() {
            @Override
            public void valueSetting(FormItemData formItemData, AuntInfo bean) {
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

                    // Photos come first, then videos flagged isVideo. value and orgValue get the
                    // same JSON only when photoVideo exists.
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
        formItemData.neetMarringTop = true;
        formItemData.formType = FormItemTypeEnum.photo_or_video;
        formItemData.field = "introduceVideos";
        formItemData.title = "添加介绍视频";
        // No value-delete handler is attached here, so photos in this album get no move popup.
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
        insuranceDateData.neetMarringTop = true;
        insuranceDateData.field = "insuranceDate";
        insuranceDateData.title = "最新保险日期";
        insuranceDateData.hint = "请选择日期";
        // 默认不显示内容
        insuranceDateData.visible = false;
        insuranceDateData.enableInput = false;
        insuranceDateData.formItemValueSetting = new TimeFormItemValueSetting() {
            @Override
            protected boolean ifCanSetting(AuntInfo bean) {
                return bean.photoVideo != null && !TextUtils.isEmpty(bean.photoVideo.insuranceDate);
            }

            @Override
            protected String getValue(FormItemData formItemData, AuntInfo bean) {
                // The stored date is an epoch-millisecond string shown as a day. ifCanSetting only
                // checks that it is non-empty, so a non-numeric value makes parseLong throw.
                return DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(bean.photoVideo.insuranceDate)));
            }
        };
        insuranceDateData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                if (!TextUtils.isEmpty(value)) {
                    // 说明是有内容的，需要进行转化成时间戳
                    try {
                        // The chosen day is turned back into epoch milliseconds for saving. Text
                        // that fails to parse is saved as an empty string.
                        value = String.valueOf(DateUtil.DATE_FORMATER_DAY.parse(value).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        value = "";
                    }
                }
                // Written under the photoVideo node even when empty, so clearing the date is also
                // saved.
                fullFormItemValueToParentJsonObj(node, "photoVideo", formItemData, value);
            }
        };
        insuranceDateData.formTextInputClickCallback = new IFormTextInputClickCallback() {
            @Override
            public void click(FormItemData myFormItemData, TextView etInput, IFormTextInputClickLaterRefresh refresh) {
                // The picked date goes straight into the text field. The refresh handle is not
                // used.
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
            @Override
            public void delete(FormItemData myFormItemData) {
                boolean canHide = true;

                if (myFormItemData.formItemGetValue != null) {
                    myFormItemData.formItemGetValue.getFormItemValue();
                }

                if (myFormItemData.dataObj != null) {
                    List<FormMediaItem> photoList = (List<FormMediaItem>) myFormItemData.dataObj;
                    if (photoList != null && !photoList.isEmpty()) {
                        // Any list longer than one entry holds real media, so the album must stay.
                        // A single entry blocks removal unless it is the add-button placeholder.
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
                if (addList != null) {
                    // Dropping "添加" turns a title such as "添加保险照片" into "保险照片". That is the form
                    // the add button lists and the name mapping expects.
                    addList.add(myFormItemData.title.replace("添加", ""));
                }
                String photoKey = AuntPhotoVideo.mNameToTypeMapping.get(myFormItemData.title.replace("添加", ""));
                // 在字段中移除上 id
                String s = (String) albumOrderFormItemData.formItemGetValue.getFormItemValue();
                // The id is removed whether it is followed or preceded by a comma. With photoKey
                // "4", "1,2,3,4" becomes "1,2,3", "4,1" becomes "1", and "1,4,2" becomes "1,2".
                String replace = s.replace(photoKey + ",", "").replace("," + photoKey, "");
                albumOrderFormItemData.value = replace;
                addPhotoFormItemData.formItemRefreshData.refreshFormData();

                // Hiding the album also hides its date item, so the two always appear and
                // disappear together.
                myFormItemData.visible = false;
                // 其依赖项就不需要展示了
                if (myFormItemData.preFormItemData != null) {
                    myFormItemData.preFormItemData.visible = false;
                }
                if (formGroupItemData.formGroupRefrshItemShow != null) {
                    formGroupItemData.formGroupRefrshItemShow.refreshItemShow();
                }
            }
        };
        // 4: "insurancePhotos", // 保险照片
        formItemData = new FormItemData();
        // Links the insurance date item to this album, so showing or removing the album also shows
        // or hides the date.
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
                removePhotoSortInfo(formItemData, node, "4");
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);

        FormItemData bodyInspectionDateData = new FormItemData();
        bodyInspectionDateData.formType = FormItemTypeEnum.input;
        bodyInspectionDateData.neetMarringTop = true;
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
                return DateUtil.DATE_FORMATER_DAY.format(new Date(Long.parseLong(bean.photoVideo.bodyInspectionDate)));
            }
        };
        bodyInspectionDateData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                if (!TextUtils.isEmpty(value)) {
                    // 说明是有内容的，需要进行转化成时间戳
                    try {
                        value = String.valueOf(DateUtil.DATE_FORMATER_DAY.parse(value).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        value = "";
                    }
                }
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
        // Links the medical-check date item to this album, in the same way as the insurance album.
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
                removePhotoSortInfo(formItemData, node, "5");
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);

        // confinementMealPhotos: [], // 上户照片
        formItemData = new FormItemData();
        // The on-duty album has no linked date item.
        formItemData.neetMarringTop = true;
        formItemData.formType = FormItemTypeEnum.photo_or_video;
        formItemData.field = "confinementMealPhotos";
        formItemData.title = "上户照片";
        formItemData.visible = false;
        formItemData.formItemDelete = formItemDelete;
        formItemData.formItemValueDelete = delete;
        sortList.put("6", formItemData);
        formItemData.formItemDataFull = new IFormItemDataFull<JSONObject, String>() {
            @Override
            public void dataFull(FormItemData formItemData, JSONObject node, String value) {
                settingPhotoData(formItemData, node);
                removePhotoSortInfo(formItemData, node, "6");
            }
        };
        formGroupItemData.mFormItemDataList.add(formItemData);

        // 999: "innerPhotos" // 内部可见照片
        formItemData = new FormItemData();
        formItemData.neetMarringTop = true;
        formItemData.formType = FormItemTypeEnum.photo_or_video;
        formItemData.field = "innerPhotos";
        formItemData.title = "添加内部可见照片";
        formItemData.formItemValueDelete = delete;
        sortList.put("999", formItemData);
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
            // Initial sort is the list position, except the last item (internal photos), which
            // gets 99999. It stays at the bottom, because albums added later receive (count + 1) *
            // 10. With these 12 items the sorts are 0 to 10, and 99999 for the last.
            inFormItemData.sort = i == size - 1 ? 99999 : i;
        }

        // 添加全量数据
        formGroupItemData.formGroupFullData = new IFormGroupFullData() {
            @Override
            public void fullData(String key, Object orgData) {

                // A null payload is ignored, and nothing is refreshed.
                if (orgData == null) {
                    return;
                }

                switch (key) {
                    case "auntInfo": {
                        AuntInfo auntInfo = (AuntInfo) orgData;
                        formGroupItemData.orgData = auntInfo;

                        // 给其赋值
                        JSONObject mainPhotoVideo = null;
                        // A JSON round-trip lets the generic path read photoVideo fields by name
                        // for items that have no value setter.
                        JSONObject info = JSON.parseObject(JSON.toJSONString(auntInfo));
                        if (info != null) {
                            mainPhotoVideo = info.getJSONObject("photoVideo");
                        }
                        for (FormItemData itemData : formGroupItemData.mFormItemDataList) {
                            // Custom items have no field but still need their valueSetting. Other
                            // items without a field are skipped.
                            if (itemData.formType != FormItemTypeEnum.custom) {
                                if (TextUtils.isEmpty(itemData.field)) {
                                    continue;
                                }
                            }

                            // 设置初始值
                            if (itemData.formItemValueSetting != null) {
                                // A value setter takes precedence. Only items without one use the
                                // generic JSON-array path below.
                                itemData.formItemValueSetting.valueSetting(itemData, auntInfo);
                            } else if (mainPhotoVideo != null) {
                                // 如果没有统一设置类，则自定义进行设置，自定义的时候需要考虑是否需要进行特殊操作
                                Object subObj = mainPhotoVideo.get(itemData.field);
                                if (subObj instanceof JSONArray) {
                                    JSONArray jsonArray = (JSONArray) subObj;
                                    if (jsonArray != null && jsonArray.size() != 0) {
                                        // value and orgValue keep the raw JSON array string, while
                                        // dataObj holds the media items the form shows. Missing or
                                        // empty arrays leave the item untouched.
                                        itemData.orgValue = itemData.value = jsonArray.toJSONString();
                                        int size = jsonArray.size();
                                        // 转变成数据，这样就是显示的结果
                                        List<FormMediaItem> mediaItems = new ArrayList<>(size);
                                        for (int i = 0; i < size; i++) {
                                            FormMediaItem formMediaItem = new FormMediaItem();
                                            formMediaItem.url = jsonArray.getString(i);

                                            // Every introduction entry is a video. Internal
                                            // entries count as video only if the url ends in
                                            // ".mp4", checked case-insensitively. Entries in all
                                            // other albums are treated as photos.
                                            if ("introduceVideos".equals(itemData.field)) {
                                                formMediaItem.isVideo = true;
                                            } else if ("innerPhotos".equals(itemData.field)) {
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

                // Refresh runs for any non-null payload, including keys not handled above.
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
                // The save body is assembled by the group's saveFullData and then posted to the
                // fifth-step save endpoint.
                JSONObject saveObj = myFormGroupItemData.formGroupSaveFullData.saveFullData(null, myFormGroupItemData);
                Log.i("BM001_LOG", saveObj.toString());
                // 需要进行提交，调用对应的接口
                saveAuntInfo("/b/aunt/saveAuntByFifthStep", saveObj, myFormGroupItemData, formGroupSaveCallback);
            }
        };

        return formGroupItemData;
    }
}
