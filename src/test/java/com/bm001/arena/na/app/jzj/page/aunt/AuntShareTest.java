/*
 * Robolectric test for the share sheet on an aunt's detail page. It registers a package under the
 * WeChat name, opens the detail for A0001, and taps each share button in turn through share().
 * After each tap it checks what was produced: the intent from nextStarted(), the clipboard text
 * from clipboard(), and the latest toast. Every helper polls with waitUntil, so the order of sheet
 * open, tap and sheet close is enforced before the next share.
 */
package com.bm001.arena.na.app.jzj.page.aunt;

import static com.bm001.arena.PageTestSupport.find;
import static com.bm001.arena.PageTestSupport.loginWithRouter;
import static com.bm001.arena.PageTestSupport.tap;
import static com.bm001.arena.PageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.na.app.jzj.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The aunt share sheet of the detail page. */
@RunWith(RobolectricTestRunner.class)
public class AuntShareTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        loginWithRouter();
    }

    /** Opens the share sheet from the loaded detail page and taps one of its buttons. */
    private static void share(AuntDetailActivity page, String button) {
        // The sheet's views are searched from the window's content root, not from the detail
        // layout.
        View content = page.findViewById(android.R.id.content);
        // The click sits inside the polled condition, so it is repeated until the cancel label 取消
        // shows that the sheet opened.
        waitUntil(() -> {
            page.findViewById(R.id.ll_share_aunt).performClick();
            return find(content, "取消") != null;
        });
        waitUntil(() -> find(content, button) != null);
        tap(content, button);
        // Waiting for 取消 to vanish makes sure the sheet has closed before the next share call
        // reopens it.
        waitUntil(() -> find(content, "取消") == null);
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns an empty string when there is no primary clip, so the startsWith and contains
        // checks fail as assertions instead of throwing. Only the first clip item is read.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : "";
    }

    private static Intent nextStarted() {
        // A one-element array lets the lambda store the intent, since a lambda can capture only
        // effectively final locals.
        Intent[] started = new Intent[1];
        // Each call consumes one queued intent and keeps polling until one exists.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void sheetSharesToWeChatAndMomentsCopiesTheLinkAndSendsAnSms() {
        // The package and its application info both carry the name com.tencent.mm, and metaData is
        // set to an empty Bundle rather than left null.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        AuntDetailActivity page = AuntDetailTest.openDetail("A0001");

        // Button labels are matched with their trailing line break, as in 微信 followed by a
        // newline.
        share(page, "微信\n");
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        share(page, "微信朋友圈\n");
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
        // Sharing to Moments also leaves the resume text on the clipboard, starting with the name
        // line.
        assertTrue(clipboard(), clipboard().startsWith("姓名：王秀英家政员\n"));

        share(page, "复制简历\n链接");
        // Waits until the clipboard holds a link under the backend's /s/ path, then checks the
        // text around it.
        waitUntil(() -> clipboard().contains(backend.url() + "/s/"));
        assertTrue(clipboard(), clipboard().startsWith("王秀英家政员,今年"));
        assertTrue(clipboard().contains("。这是电子简历，点击查看吧：链接" + backend.url() + "/s/"));
        assertEquals("家政员信息已复制，输入框长按粘贴", ShadowToast.getTextOfLatestToast());

        share(page, "短信\n");
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The smsto: URI carries the aunt's phone number, and the body carries the same link
        // sentence as the copy button.
        assertEquals("smsto:13700000001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("这是电子简历，点击查看吧：链接" + backend.url() + "/s/"));
    }
}
