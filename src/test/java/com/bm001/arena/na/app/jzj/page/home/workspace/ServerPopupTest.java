/*
 * Builds a logged-in foreground activity and shows ServerPopup on it through an XPopup builder.
 * The shared helper then waits until the popup has filled its name view from the server's reply,
 * so both tests start from a loaded popup. One test checks that the close button detaches the
 * popup. The other taps the QR image. It then compares the single image in the media store, byte
 * for byte, with the file the Backend rule serves.
 */
package com.bm001.arena.na.app.jzj.page.home.workspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/**
 * The after-sales popup of the "我的" tab, opened as SettingHolder opens it before the support
 * info is known, so that the popup asks the server itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPopupTest {
    /**
     * The rule runs the server the popup queries, and its url() is also used directly to fetch the
     * expected QR bytes.
     */
    @Rule
    public final Backend backend = new Backend();

    /**
     * Returns only once the name text matches the server's record, so callers can click without
     * racing the asynchronous load; waitUntil keeps polling until then.
     */
    private ServerPopup showPopup() {
        PageTestSupport.login("13800000001");
        Robolectric.buildActivity(ArenaBaseActivity.class).setup();
        ArenaBaseActivity activity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();

        // The null second argument gives the popup no support info, which is what makes it query
        // the server itself.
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
        return popup;
    }

    @Test
    public void showsAfterSalesManagerFromServerAndCloses() {
        ServerPopup popup = showPopup();
        popup.findViewById(R.id.tv_close).performClick();
        // Idling the main looper lets the dismiss and destroy-on-dismiss steps run, after which
        // the popup must have no parent.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup.getParent());
    }

    /** A tap on the QR image saves the picture the server names into the media store. */
    @Test
    public void tapOnQrSavesItToTheAlbum() throws Exception {
        ServerPopup popup = showPopup();
        popup.findViewById(R.id.iv_server_wechat).performClick();
        PageTestSupport.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(popup.getParent());

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri saved;
        // Exactly one row is expected because no other image is saved in the test; that row's _ID
        // is appended to the collection URI to get the saved item's content URI.
        try (Cursor images = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, images.getCount());
            images.moveToFirst();
            saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.getLong(images.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
        }
        try (InputStream qr = new URL(backend.url() + "/files/seed/wechat-qr.png").openStream();
             InputStream album = resolver.openInputStream(saved)) {
            // Comparing the full contents means any change to the bytes on the way into the album
            // fails the test.
            assertArrayEquals(qr.readAllBytes(), album.readAllBytes());
        }
    }
}
