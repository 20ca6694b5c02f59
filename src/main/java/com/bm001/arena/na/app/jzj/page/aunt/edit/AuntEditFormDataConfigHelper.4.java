package com.bm001.arena.na.app.jzj.page.aunt.edit;

import android.text.TextUtils;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.cache.IBusDataPreCacheItem;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.AuntPhotoVideo;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormGroupItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuntEditFormDataConfigHelper implements IBusDataPreCacheItem {
//月子餐、体检、保险照片不存在的情况下，albumOrder清除该type
    private static String checkValid(AuntInfo data, String albumOrder) {
        AuntPhotoVideo photo = data.photoVideo;
        // Without photo data or an order string, the order is returned unchanged.
        if (photo == null || TextUtils.isEmpty(albumOrder)) return albumOrder;
        if (photo.confinementMealPhotos == null || photo.confinementMealPhotos.isEmpty()) {
            // Both replaces are needed: "6," removes the key at the start or middle, ",6" at the
            // end. "1,2,6" becomes "1,2".
            albumOrder = albumOrder.replace("6,", "").replace(",6", "");
        }
        if (photo.bodyInspectionPhotos == null || photo.bodyInspectionPhotos.isEmpty()) {
            albumOrder = albumOrder.replace("5,", "").replace(",5", "");
        }
        if (photo.insurancePhotos == null || photo.insurancePhotos.isEmpty()) {
            albumOrder = albumOrder.replace("4,", "").replace(",4", "");
        }

        return albumOrder;
    }

    /**
     * Stores the new order on the action item first, then re-sorts. The group only refreshes its
     * item order when a refresh callback has been set.
     */
    private static void doActionPhotoSort(String albumOrder, FormItemData actionForm, List<FormItemData> localPhotoItemList, Map<String, FormItemData> photoMap, FormGroupItemData formGroupItemData) {
        actionForm.value = albumOrder;

        settingPhotoSort(albumOrder, localPhotoItemList, photoMap);

        //只刷新item的排序
        if (formGroupItemData.formGroupRefrshItemSort != null) {
            formGroupItemData.formGroupRefrshItemSort.refreshItemSort();
        }
    }

    /**
     * 调整、改变照片排序调用
     */
    private static void settingPhotoSort(String albumOrder, List<FormItemData> localPhotoItemList, Map<String, FormItemData> photoMap) {

        // Baseline sort by list position, so items not named in albumOrder keep their relative
        // order.
        for (int i = 0; i < localPhotoItemList.size(); i++) {
            localPhotoItemList.get(i).sort = i;
        }

        //需要排的项
        String[] split = albumOrder.split(",");
        Set<String> preFormItemFieldSet = new HashSet<>(2);//已设为显示的前置项
        // Every key in albumOrder must exist in photoMap, or itemData is null here. Listed items
        // get sorts 10, 20, 30…; each pre item takes sort minus one so it sits directly above its
        // photo. With "3,1", 3 gets 10 and its pre item 9, and 1 gets 20 and its pre item 19.
        for (int i = 0; i < split.length; i++) {
            FormItemData itemData = photoMap.get(split[i]);
            itemData.visible = true;
            itemData.sort = (i + 1) * 10;
            if (itemData.preFormItemData != null) {
                itemData.preFormItemData.sort = itemData.sort - 1;
                itemData.preFormItemData.visible = true;
                preFormItemFieldSet.add(itemData.preFormItemData.field);
            }
        }

        //相对排序的问题非preF的放后面排
        int endIndex = (split.length + 1) * 10;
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
        // A non-list value counts as empty, the same as an empty list.
        boolean removeFlag = !(photoItemData.dataObj instanceof List) || ((List<?>) photoItemData.dataObj).isEmpty();
        if (removeFlag) {
            JSONObject jsonObject = albumItemOrderJsonObj.getJSONObject("photoVideo");
            if (jsonObject != null) {
                String albumOrder = jsonObject.getString("albumOrder");
                if (!TextUtils.isEmpty(albumOrder)) {
                    albumOrder = albumOrder.replace(photoKey + ",", "").replace("," + photoKey, "");
                    jsonObject.put("albumOrder", albumOrder);
                }
            }
        }
    }


    private static void fullFormItemValueToParentJsonObj(JSONObject jsonObject, String photoVideo, FormItemData itemData, String photoField) {
        JSONObject photoVideoJsonObj;
        // The child object is created once and reused, so later fields are added to the same
        // object.
        if (jsonObject.containsKey(photoVideo)) {
            photoVideoJsonObj = jsonObject.getJSONObject(photoVideo);
        } else {
            photoVideoJsonObj = new JSONObject();
            jsonObject.put(photoVideo, photoVideoJsonObj);
        }
        photoVideoJsonObj.put(itemData.field, photoField);
    }
}
