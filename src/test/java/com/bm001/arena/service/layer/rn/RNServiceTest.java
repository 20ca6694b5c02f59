package com.bm001.arena.service.layer.rn;

import static com.bm001.arena.PageTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.rn.RnApplication;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RN routes open the RN page (here the stand-in that shows route and parameters) unless an
 * intercept of the app serves them.
 */
@RunWith(RobolectricTestRunner.class)
public class RNServiceTest {

    @After
    public void tearDown() {
        BasisConfigConstant.setForegroundActivity(null);
    }

    @Test
    public void rnRouteOpensThePageWithItsRouteAndParams() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Started intents are read from this activity's shadow, so requestOpenPage must start
        // pages from the registered foreground activity.
        BasisConfigConstant.setForegroundActivity(home);
        RNService rnService = (RNService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        // the app's intercept declines other routes (MainActivity registers one)
        rnService.addRNRequestOpenPageIntercept((uri, title, params) -> "rn://NativeOnly".equals(uri));
        assertTrue(rnService.requestOpenPage("rn://NativeOnly", "原生", null));
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // AuntDetailActivity's "简历修改记录" menu entry
        Map<String, Object> params = new HashMap<>();
        params.put("id", "A0001");
        rnService.requestOpenPage("rn://AuntChangeHistory", "简历修改记录", params);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RnApplication.getRnPageClass().getName(), intent.getComponent().getClassName());

        // Building the page from the intent shows the title, the route and each parameter as
        // key：value, which the text search checks.
        Activity page = Robolectric.buildActivity(RnApplication.getRnPageClass(), intent).setup().get();
        List<String> texts = texts(page.getWindow().getDecorView());
        assertTrue(texts.contains("简历修改记录"));
        assertTrue(texts.contains("rn://AuntChangeHistory"));
        assertTrue(texts.contains("id：A0001"));

        // a bare route key (WorkspaceHolderV2's "signInCenter") is an rn:// route too
        rnService.requestOpenPage("signInCenter", "签到中心");
        assertEquals("rn://signInCenter", shadowOf(home).getNextStartedActivity().getStringExtra(RnApplication.EXTRA_URI));
    }
}
