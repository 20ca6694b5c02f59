/*
 * Logs in, takes the first aunt from the backend's list, opens her detail page and drives its more
 * menu to the job-status picker. It chooses the first entry that differs from her current status
 * and waits until the server reports that status. This shows that the picker's choice reached the
 * page's callback and was saved, and it also checks that the dialog closed.
 */
package com.bm001.arena.support.choose;

import static com.bm001.arena.PageTestSupport.find;
import static com.bm001.arena.PageTestSupport.login;
import static com.bm001.arena.PageTestSupport.queryAunt;
import static com.bm001.arena.PageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.AuntDetailActivity;
import com.bm001.arena.na.app.jzj.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.bm001.arena.network.v1.BizNetworkHelp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The detail page's more menu (popup menu) and its "更改上户状态" picker: the chosen status reaches
 * the page's callback, which saves it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseSupportHelperTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void pickedJobStatusReachesCallbackAndIsSaved() {
        login("13800000001");
        JSONObject query = new JSONObject();
        query.put("pageNum", 0);
        query.put("pageSize", 1);
        // pageNum 0 with pageSize 1 asks for a single row, so the backend's data must hold at
        // least one aunt or get(0) throws.
        String auntId = BizNetworkHelp.getInstance().postHttp("/b/aunt/list", query, AuntInfo.class, true).dataList.get(0).id;
        String before = queryAunt(auntId).jobStatus;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuntDetailActivity.class).putExtra("auntId", auntId);
        AuntDetailActivity activity = Robolectric.buildActivity(AuntDetailActivity.class, intent).setup().get();

        // the menu opens once the detail (and the status options) have arrived
        PopupWindow[] menu = new PopupWindow[1];
        waitUntil(() -> AuntEditFormDataConfigHelper.mAuntFormCommonOptionType != null);
        // The click is repeated inside the wait, and each try reads the latest popup window that
        // Robolectric recorded, until one is showing.
        waitUntil(() -> {
            activity.findViewById(R.id.iftv_more).performClick();
            menu[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return menu[0] != null && menu[0].isShowing();
        });
        View stateItem = find(menu[0].getContentView(), "更改上户状态");
        assertNotNull(stateItem);
        ((View) stateItem.getParent()).performClick();
        // Idling the main looper runs the work posted by the click, so the picker dialog exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("picker shown", picker);
        int choice = 0;
        // This skips each option whose text equals the current status, so the pick must change it.
        // For example, if the current status is option 0, choice ends at 1.
        while (String.valueOf(picker.getListView().getAdapter().getItem(choice)).equals(before)) {
            choice++;
        }
        String chosen = String.valueOf(picker.getListView().getAdapter().getItem(choice));
        shadowOf(picker).clickOnItem(choice);

        // The wait is on the server's copy of the aunt, read through queryAunt, not on the page.
        waitUntil(() -> chosen.equals(queryAunt(auntId).jobStatus));
        assertNotEquals(before, chosen);
        assertEquals(false, picker.isShowing());
    }
}
