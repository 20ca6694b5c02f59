// Stand-in for the React Native engine's page: shows the rn:// route, its title and its parameters instead of running the RN bundle.
package com.bm001.arena.rn;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class RnPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uri = getIntent().getStringExtra(RnApplication.EXTRA_URI);
        String title = getIntent().getStringExtra(RnApplication.EXTRA_TITLE);
        String params = getIntent().getStringExtra(RnApplication.EXTRA_PARAMS);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        addLine(root, TextUtils.isEmpty(title) ? "RN 页面" : title, 20);
        addLine(root, uri, 16);
        if (!TextUtils.isEmpty(params)) {
            JSONObject json = JSON.parseObject(params);
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                addLine(root, entry.getKey() + "：" + entry.getValue(), 14);
            }
        }
        setContentView(root);
        setTitle(TextUtils.isEmpty(title) ? uri : title);
    }

    private void addLine(LinearLayout root, String text, int sizeSp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(0xFF333333);
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
