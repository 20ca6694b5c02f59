// Stand-in for React Native's DevSettingsActivity (com.facebook.react:react-android): a plain page saying RN dev settings are not available here.
package com.facebook.react.devsupport;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class DevSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("RN 调试设置（此构建未包含 React Native 引擎）");
        setContentView(text);
    }
}
