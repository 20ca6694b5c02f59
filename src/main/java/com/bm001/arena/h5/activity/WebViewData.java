package com.bm001.arena.h5.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * WebViewHolder 的入参：isRemoteUrl 为 true 时 intentUri 是网址，否则是本地文件
 * （"file://..." 或 assets 下的路径）。
 */
public class WebViewData {
    public boolean isRemoteUrl;
    public String intentUri;
    public Activity activity;
    public Intent intent;
}
