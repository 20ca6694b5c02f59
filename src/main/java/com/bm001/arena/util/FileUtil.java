/*
 * Takes file names from paths or URLs, writes bitmaps as PNG files, and downloads an image into
 * the shared pictures collection. saveImageToAblum does the download and the MediaStore write on
 * the long worker pool. It then hands the outcome to the ISaveImageToAblumCallback on the main
 * thread through UIUtils.runInMainThread.
 */
package com.bm001.arena.util;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Gets the outcome of saveImageToAblum, one call per request. When the early argument check
     * fails, error runs on the caller's thread; otherwise the call comes on the main thread.
     */
    public interface ISaveImageToAblumCallback {
        public void success(String fileUrl);

        public void error(String msg);
    }

    /**
     * The last path segment of a path or URL, without a query.
     */
    public static String getFileName(String pathOrUrl) {
        if (pathOrUrl == null) {
            return "";
        }
        String path = pathOrUrl;
        // The query is cut off before the last slash is searched: "a/b.png?x=c/d" gives "b.png",
        // not "d". A text without a slash is returned whole.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Writes the bitmap as dir/fileName.png; the file's path, null on failure.
     */
    public static String saveImageFile(String dir, Bitmap bmp, String fileName) {
        File folder = new File(dir);
        // Returns null when the folder is missing and cannot be created.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // The suffix check is case-sensitive: "a.PNG" is written as "a.PNG.png".
        File file = new File(folder, fileName.endsWith(".png") ? fileName : fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Downloads the image at url and saves it to the phone's pictures; cb runs on the main thread
     * with the saved image's content URI, or with an error text.
     */
    public static void saveImageToAblum(Activity activity, String url, String ext, ISaveImageToAblumCallback cb) {
        if (activity == null || TextUtils.isEmpty(url)) {
            cb.error("图片地址为空");
            return;
        }
        ThreadManager.getLongPool().execute(() -> {
            String result = null;
            try (InputStream in = BizNetworkHelp.getInstance().downloadHttp(url)) {
                if (in != null) {
                    ContentValues values = new ContentValues();
                    // The display name is the current time in milliseconds plus ext. The MIME type
                    // maps "jpg" to "image/jpeg" and uses any other ext as given, so "png" gives
                    // "image/png".
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "." + ext);
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + ("jpg".equals(ext) ? "jpeg" : ext));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // RELATIVE_PATH exists only from Android Q, so older versions set no
                        // folder here.
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    }
                    Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // A null insert result leaves result null, so the callback gets the error
                    // text.
                    if (uri != null) {
                        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        }
                        // The URI is recorded only after the copy has finished and its stream has
                        // closed. A failure while copying goes to the catch block and is reported
                        // as an error.
                        result = uri.toString();
                    }
                }
            } catch (Exception e) {
                result = null;
            }
            // This copy is effectively final, so the main-thread lambda can capture it; result
            // itself is reassigned.
            String saved = result;
            UIUtils.runInMainThread(() -> {
                if (saved != null) {
                    cb.success(saved);
                } else {
                    cb.error("保存失败");
                }
            });
        });
    }
}
