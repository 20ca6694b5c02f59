/*
 * Holds an aunt's photo, video and date fields, plus a static table shared by all instances that
 * maps album display names to album ids.
 */
package com.bm001.arena.na.app.base.page.common.bean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An aunt's albums; albumOrder lists album ids ("1,2,3") in display order.
 */
public class AuntPhotoVideo {
    /** album display name -> album id */
    public static Map<String, String> mNameToTypeMapping = new LinkedHashMap<>();

    static {
        // A LinkedHashMap keeps insertion order, so iterating gives the albums in this listed
        // order; the map is static and mutable.
        mNameToTypeMapping.put("资格证照片", "1");
        mNameToTypeMapping.put("生活照片", "2");
        mNameToTypeMapping.put("介绍视频", "3");
        mNameToTypeMapping.put("保险照片", "4");
        mNameToTypeMapping.put("体检照片", "5");
        mNameToTypeMapping.put("上户照片", "6");
        mNameToTypeMapping.put("内部可见照片", "999");
    }

    /**
     * The ids in albumOrder are the values of the table above.
     */
    public String albumOrder;
    public List<String> certPhotos;
    public List<String> photos;
    public List<String> videos;
    public List<String> introduceVideos;
    public List<String> insurancePhotos;
    public List<String> bodyInspectionPhotos;
    public List<String> confinementMealPhotos;
    public List<String> innerPhotos;
    /** epoch ms text */
    public String insuranceDate;
    /** epoch ms text */
    public String bodyInspectionDate;
}
