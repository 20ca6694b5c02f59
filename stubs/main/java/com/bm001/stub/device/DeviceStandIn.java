// Stand-in for the device camera, gallery, contacts and map: returns what system properties name.
package com.bm001.stub.device;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the device's camera, gallery, contacts and map: each returns what a system property
 * names (unset = the user cancelled).
 * <ul>
 * <li>{@link #CAMERA_PHOTO}: path of the photo the camera takes</li>
 * <li>{@link #CAMERA_VIDEO}: path of the video the camera records</li>
 * <li>{@link #ALBUM}: comma-separated paths the gallery offers (".mp4" = video)</li>
 * <li>{@link #CONTACT}: "name,phone" of the contact picked</li>
 * <li>{@link #LOCATION}: JSON of the place picked on the map
 * ({province, city, district, address, latitude, longitude})</li>
 * </ul>
 */
public final class DeviceStandIn {
    public static final String CAMERA_PHOTO = "stub.device.camera.photo";
    public static final String CAMERA_VIDEO = "stub.device.camera.video";
    public static final String ALBUM = "stub.device.album";
    public static final String CONTACT = "stub.device.contact";
    public static final String LOCATION = "stub.device.location";

    private DeviceStandIn() {
    }

    public static String takePhoto() {
        return System.getProperty(CAMERA_PHOTO);
    }

    public static String recordVideo() {
        return System.getProperty(CAMERA_VIDEO);
    }

    public static List<String> album() {
        String paths = System.getProperty(ALBUM);
        if (TextUtils.isEmpty(paths)) {
            return Collections.emptyList();
        }
        return new ArrayList<>(Arrays.asList(paths.split(",")));
    }

    /**
     * @return {name, phone}, or null
     */
    public static String[] contact() {
        String contact = System.getProperty(CONTACT);
        if (TextUtils.isEmpty(contact)) {
            return null;
        }
        String[] parts = contact.split(",", 2);
        return parts.length == 2 ? parts : new String[]{"", parts[0]};
    }

    public static String location() {
        return System.getProperty(LOCATION);
    }
}
