/*
 * Wraps DeviceStandIn's album, camera and recorder calls into path lists or single paths,
 * filtering by the .mp4 suffix and capping counts, then posts each result to the main thread
 * through UIUtils.runInMainThread. uploadFile works apart from these and blocks: it posts a local
 * file's raw bytes through the shared OkHttp client, with the request passed through
 * RetrofitServiceManager.addToken, and returns the URL from the JSON reply, or null on any
 * failure.
 */
package com.bm001.arena.service.media;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.UIUtils;
import com.bm001.stub.device.DeviceStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 拍照、录像、从相册选择 (设备由 DeviceStandIn 提供), 以及把本地文件上传到服务端.
 * 回调都在主线程.
 */
public class MediaSupportHelper {

    private static final String UPLOAD_PATH = "/b/file/upload";

    public interface ISelectImageOrPhotoCallback {
        public void finish(List<String> list);
    }

    public interface ISingleItemCallback {
        public void finish(String url);
    }

    /**
     * @param fromAlbum true 从相册选择, false 拍照
     * @param allowVideo 相册中是否可选视频
     * @param maxCount 相册最多选几个
     */
    public static void selectImageOrPhoto(boolean fromAlbum, boolean allowVideo, int maxCount, ISelectImageOrPhotoCallback callback) {
        // The list is never null; when nothing is found the callback gets an empty list.
        List<String> result = new ArrayList<>(1);
        if (fromAlbum) {
            for (String path : DeviceStandIn.album()) {
                // Photos always pass and videos only with allowVideo; the cap is at least 1, so
                // maxCount 0 or negative still keeps one path, and album order decides which paths
                // are kept.
                if ((allowVideo || !isVideo(path)) && result.size() < Math.max(1, maxCount)) {
                    result.add(path);
                }
            }
        } else {
            String path = DeviceStandIn.takePhoto();
            // A null or empty path adds nothing, so the callback gets an empty list.
            if (!TextUtils.isEmpty(path)) {
                result.add(path);
            }
        }
        deliver(callback, result);
    }

    /**
     * 只从相册选照片
     *
     * @param quality 压缩质量 (1-100)
     */
    public static void selectImageOrPhoto(boolean fromAlbum, int maxCount, int quality, ISelectImageOrPhotoCallback callback) {
        selectImageOrPhoto(fromAlbum, false, maxCount, callback);
    }

    /**
     * 从相册选视频
     */
    public static void selectVideo(boolean fromAlbum, int maxCount, ISelectImageOrPhotoCallback callback) {
        List<String> result = new ArrayList<>(1);
        for (String path : DeviceStandIn.album()) {
            // Keeps only .mp4 paths, in album order, up to max(1, maxCount).
            if (isVideo(path) && result.size() < Math.max(1, maxCount)) {
                result.add(path);
            }
        }
        deliver(callback, result);
    }

    /**
     * 录一段视频
     */
    public static void video(ISingleItemCallback callback) {
        String path = DeviceStandIn.recordVideo();
        // The path, possibly null or empty, is handed over unchanged on the main thread.
        UIUtils.runInMainThread(() -> {
            if (callback != null) {
                callback.finish(path);
            }
        });
    }

    public static boolean isVideo(String path) {
        // Case-insensitive suffix test: "a.MP4" is a video, while "a.mov" and null are not.
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    private static void deliver(ISelectImageOrPhotoCallback callback, List<String> result) {
        // Even if the device call returned on another thread, the callback runs on the main
        // thread; a null callback is skipped.
        UIUtils.runInMainThread(() -> {
            if (callback != null) {
                callback.finish(result);
            }
        });
    }

    /**
     * 上传本地文件 (同步, 在后台线程调用)
     *
     * @return 文件的网址, 失败时 null
     */
    public static String uploadFile(String localPath) {
        File file = new File(localPath.startsWith("file://") ? localPath.substring(7) : localPath);
        // A missing path or a directory returns null before any network work.
        if (!file.isFile()) {
            return null;
        }
        // The file name goes in the query string as name, and the body is the raw file bytes sent
        // as application/octet-stream.
        HttpUrl url = HttpUrl.get(BizNetworkHelp.resolveUrl(UPLOAD_PATH)).newBuilder()
                .addQueryParameter("name", file.getName()).build();
        Request request = RetrofitServiceManager.addToken(new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build());
        // execute blocks the calling thread; try-with-resources closes the response on every
        // return path.
        try (Response response = RetrofitServiceManager.getInstance().getHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            // Success needs a data string that begins with "http"; a missing field or any other
            // text gives null.
            JSONObject envelope = JSON.parseObject(body.string());
            String data = envelope.getString("data");
            return TextUtils.isEmpty(data) || !data.startsWith("http") ? null : data;
        } catch (Exception e) {
            // Network and JSON parse errors both become null, so callers cannot tell which kind of
            // failure happened.
            return null;
        }
    }
}
