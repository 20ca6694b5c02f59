package com.bm001.arena.na.app.jzj.page.home.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bm001.arena.PageTestSupport;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.XPopup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The after-sales popup of the "我的" tab, opened as SettingHolder opens it before the support
 * info is known, so that the popup asks the server itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPopupTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void showsAfterSalesManagerFromServerAndCloses() {
        PageTestSupport.login("13800000001");
        Robolectric.buildActivity(ArenaBaseActivity.class).setup();
        ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();

        ServerPopup popup = new ServerPopup(activity, null);
        new XPopup.Builder(activity)
                .isDestroyOnDismiss(true)
                .maxWidth(UIUtils.getScreenWidth())
                .asCustom(popup)
                .show();

        TextView name = popup.findViewById(R.id.tv_name);
        PageTestSupport.waitUntil(() -> "李晓婷".contentEquals(name.getText()));
        assertNotNull("shown over the page", popup.getParent());
        assertEquals(View.VISIBLE, popup.getVisibility());

        popup.findViewById(R.id.tv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup.getParent());
    }
}
