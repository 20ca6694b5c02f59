/*
 * Developer page that lists the four server environments as rows. Tapping a row calls switchEnv
 * with its id, asks the user to log in again and refreshes the display. showCurrentEnv writes the
 * current environment id and server URL and marks the matching row. Row i in mHolders matches
 * ENVS[i], because the holders are added in ENVS order.
 */
package com.bm001.arena.na.app.base.page.common.page;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.bean.SettingItemData;
import com.bm001.arena.na.app.base.common.R;
import com.bm001.arena.na.app.base.holder.setting.SettingItemHolder;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Developer page: switches the server environment (production, gray, test, dev) with switchEnv.
 */
@Route(path = "/baseApp/debugEnvSwitch")
public class DebugEnvSwitchActivity extends ArenaBaseActivity {

    /**
     * Each entry is {environment id, label}. The id is what switchEnv receives and what
     * ENV_ID_VALUE is compared with.
     */
    private static final String[][] ENVS = {
            {BasisConfigConstant.ENV_ID_RELEASE, "正式环境"},
            {BasisConfigConstant.ENV_ID_GRAY, "灰度环境"},
            {BasisConfigConstant.ENV_ID_DEBUG, "测试环境"},
            {BasisConfigConstant.ENV_ID_DEVELOP, "开发环境"},
    };

    private TextView mTvCurrentEnv;
    /**
     * Filled in ENVS order in onCreate. showCurrentEnv relies on this index match.
     */
    private final List<SettingItemHolder> mHolders = new ArrayList<>(ENVS.length);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_env_switch);
        configTitleAndBackBtn("切换环境");
        mTvCurrentEnv = findViewById(R.id.tv_current_env);
        LinearLayout container = findViewById(R.id.ll_container);
        for (String[] env : ENVS) {
            // The row title shows the label followed by the id in parentheses.
            SettingItemData item = new SettingItemData(false, env[1] + "(" + env[0] + ")", "", "");
            item.click = () -> {
                // Each lambda captures its own loop entry, so a row always switches to the
                // environment it shows.
                ConfigConstant.getInstance().switchEnv(env[0]);
                UIUtils.showToastShort("已切换到" + env[1] + "，请重新登录");
                showCurrentEnv();
            };
            SettingItemHolder holder = new SettingItemHolder();
            container.addView(holder.getRootView());
            holder.setData(item);
            mHolders.add(holder);
        }
        // Runs once after all rows exist, so the first mark and the header are set.
        showCurrentEnv();
    }

    /** The current id and host; the row of the current environment is marked "当前". */
    private void showCurrentEnv() {
        mTvCurrentEnv.setText("当前环境：" + BasisConfigConstant.ENV_ID_VALUE + "\n" + BasisConfigConstant.SERVER_URL);
        for (int i = 0; i < mHolders.size(); i++) {
            SettingItemData item = mHolders.get(i).getData();
            // A row whose id differs from ENV_ID_VALUE gets an empty right text, so an old mark is
            // cleared after a switch.
            item.rightText = ENVS[i][0].equals(BasisConfigConstant.ENV_ID_VALUE) ? "当前" : "";
            mHolders.get(i).refreshView();
        }
    }
}
