// Stand-in for the video player / screen-casting page /nativeAction/Lelink: lists the videos instead of playing them.
package com.bm001.stub.device;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bm001.arena.android.action.lelink.LelinkMediaInfo;

import java.util.List;

/**
 * Stand-in for the video player / screen-casting page /nativeAction/Lelink: lists the titles and
 * addresses of the videos in extra "videoJson" (JSON array of LelinkMediaInfo) instead of playing them.
 */
@Route(path = "/nativeAction/Lelink")
public class LelinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        Object videoJson = getIntent().getSerializableExtra("videoJson");
        if (videoJson != null) {
            List<LelinkMediaInfo> videos = JSON.parseArray(videoJson.toString(), LelinkMediaInfo.class);
            for (LelinkMediaInfo video : videos) {
                text.append(video.getTitle()).append('\n').append(video.getUrl()).append('\n');
            }
        }
        TextView tvInfo = new TextView(this);
        tvInfo.setText(text);
        setContentView(tvInfo);
    }
}
