// Stand-in for StatusBarCompat (com.githang:status-bar-compat): sets the status bar colour and icon shade.
package com.githang.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    /**
     * @param lightStatusBar true 时状态栏图标为深色（用于浅色背景）
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        // Unlike the library, this stub has no fallback for older Android versions or vendor ROMs.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
