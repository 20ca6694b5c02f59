/*
 * Checks the static configuration in BasisConfigConstant and the ConfigConstant singleton under
 * Robolectric. The areas covered are environment switching that rewrites the server URLs, the
 * gateway rewrite of league and brand-owner requests, network-status callback dispatch,
 * theme-colour parsing and the project-tag helpers. All tests share the one singleton and the
 * static fields, so state carries from one test to the next; restore switches back to the release
 * environment after each test.
 */
package com.bm001.arena.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.bm001.arena.android.config.net.NetType;
import com.bm001.arena.android.config.net.NetworkStatusCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class BasisConfigConstantTest {
    /**
     * The singleton whose setters the tests drive; switchEnv writes static fields that are read
     * back through BasisConfigConstant.
     */
    private final ConfigConstant config = ConfigConstant.getInstance();

    @After
    public void restore() {
        // Runs after every test so a test that ends on a dev or debug environment does not leave
        // the server URLs and environment id pointing at a non-production host.
        config.switchEnv(BasisConfigConstant.ENV_ID_RELEASE);
    }

    @Test
    public void switchEnvPicksTheHostByEnvironmentId() {
        // Seeding RouteUrl lets the test see that switchEnv clears it, which the null check below
        // asserts.
        BasisConfigConstant.RouteUrl = "cached";
        // The id "16-0" selects the dev gateway host, marks the environment as non-production and
        // is stored unchanged as ENV_ID_VALUE.
        config.switchEnv("16-0");
        assertFalse(BasisConfigConstant.isProductionEnv);
        assertEquals("https://gateway-dev.dev.service.example/ehome-cloud", BasisConfigConstant.SERVER_URL);
        // In each case checked here, SERVER_FW_URL is SERVER_URL with "/fw" appended.
        assertEquals("https://gateway-dev.dev.service.example/ehome-cloud/fw", BasisConfigConstant.SERVER_FW_URL);
        assertEquals("16-0", BasisConfigConstant.ENV_ID_VALUE);
        assertNull(BasisConfigConstant.RouteUrl);

        config.switchEnv(BasisConfigConstant.ENV_ID_DEBUG);
        assertEquals("https://apitest.service.example", BasisConfigConstant.SERVER_URL);
        assertEquals("https://apitest.service.example/fw", BasisConfigConstant.SERVER_FW_URL);

        // The gray id maps to the production API host and counts as production, with "18" as its
        // id value.
        config.switchEnv(BasisConfigConstant.ENV_ID_GRAY);
        assertTrue(BasisConfigConstant.isProductionEnv);
        assertEquals("https://api.service.example", BasisConfigConstant.SERVER_URL);
        assertEquals("18", BasisConfigConstant.ENV_ID_VALUE);
        assertEquals("https://api.service.example/fw", BasisConfigConstant.SERVER_FW_URL);

        // An empty id and a null id are both ignored, so the gray values set above are still in
        // place afterwards.
        config.switchEnv("");
        config.switchEnv(null);
        assertEquals("18", BasisConfigConstant.ENV_ID_VALUE);
        assertEquals("https://api.service.example", BasisConfigConstant.SERVER_URL);
    }

    @Test
    public void leagueAndBrandOwnerRequestsMoveToTheGatewayOnlyOnTheProductionHost() {
        // A league-business path on the production API host moves to the gateway host, and its
        // path is kept as it was.
        Request league = new Request.Builder().url("https://api.service.example/league-business/b/oauth/nameLogin").build();
        assertEquals("https://gateway.service.example/league-business/b/oauth/nameLogin",
                BasisConfigConstant.configBusinessAllianceRequestUrl(league).url().toString());

        Request owner = new Request.Builder().url("https://api.service.example/brand-bff-owner/x").build();
        // The brand-bff-owner prefix is moved as well; only the resulting host is checked.
        assertEquals("gateway.service.example", BasisConfigConstant.configBusinessAllianceRequestUrl(owner).url().host());

        Request other = new Request.Builder().url("http://127.0.0.1:8080/league-business/b/x").build();
        // The same path prefix on another host keeps its URL; URL equality is checked, not request
        // identity.
        assertEquals(other.url(), BasisConfigConstant.configBusinessAllianceRequestUrl(other).url());

        Request plain = new Request.Builder().url("https://api.service.example/b/aunt/query").build();
        // A path with neither prefix returns the very same Request object.
        assertSame(plain, BasisConfigConstant.configBusinessAllianceRequestUrl(plain));
    }

    @Test
    public void networkCallbacksFireOnAChangeAndSingleUseOnesAreDropped() {
        // Records one "name:isNet:netType" entry per callback call, in call order.
        List<String> calls = new ArrayList<>();
        // Going online before registration means the setNet(true) below is not a change.
        config.setNet(true);
        // Three callbacks are registered: enabled and kept, enabled and single-use, and disabled.
        config.registerNetworkStatusCallback(callback(calls, "kept", true, false));
        config.registerNetworkStatusCallback(callback(calls, "once", true, true));
        config.registerNetworkStatusCallback(callback(calls, "off", false, false));

        // Setting the same state again notifies no callback.
        config.setNet(true);
        assertTrue(calls.isEmpty());

        // The net type is set before the change so that the notification carries WIFI.
        config.setNetType(NetType.WIFI);
        // Going offline notifies the enabled callbacks in registration order, and the disabled
        // "off" callback is skipped.
        config.setNet(false);
        assertEquals(List.of("kept:false:WIFI", "once:false:WIFI"), calls);

        calls.clear();
        config.setNet(true);
        // Only "kept" fires this time because the single-use callback was dropped after its first
        // call.
        assertEquals(List.of("kept:true:WIFI"), calls);
    }

    @Test
    public void anInvalidThemeColourKeepsTheOldOne() {
        // A "#RRGGBB" string is parsed into the colour int.
        config.setMainThemeColorValue("#F6692E");
        assertEquals(Color.parseColor("#F6692E"), config.mMainThemeColorValue);
        // A value without "#" and a null value must both be rejected without throwing, and neither
        // changes the parsed colour.
        config.setMainThemeColorValue("F6692E");
        config.setMainThemeColorValue(null);
        assertEquals(Color.parseColor("#F6692E"), config.mMainThemeColorValue);
    }

    @Test
    public void projectTagHelpers() {
        // In this build the project tag accepts "partner_" but not "partner_main_x", and the build
        // reports itself as the partner app rather than the brand app.
        assertTrue(BasisConfigConstant.checkProjectTag("partner_"));
        assertFalse(BasisConfigConstant.checkProjectTag("partner_main_x"));
        assertTrue(BasisConfigConstant.isPartnerApp());
        assertFalse(BasisConfigConstant.isBrandApp());
        // The image name is built as prefix + name + "_partner_main" + extension, so "a/" and "b"
        // give "a/b_partner_main.png"; the webp variant changes only the extension.
        assertEquals("a/b_partner_main.png", BasisConfigConstant.joinImageUrlByProjectName("a/", "b"));
        assertEquals("a/b_partner_main.webp", BasisConfigConstant.joinImageUrlByProjectNameByWebp("a/", "b"));
    }

    /**
     * Builds a callback with fixed enable and single-use answers that appends name:isNet:netType
     * to calls on each change.
     */
    private static NetworkStatusCallback callback(List<String> calls, String name, boolean enable, boolean singleUse) {
        return new NetworkStatusCallback() {
            @Override
            public boolean isEnable() {
                return enable;
            }

            @Override
            public void networkChange(boolean isNet, NetType netType) {
                calls.add(name + ":" + isNet + ":" + netType);
            }

            @Override
            public boolean isSingleUse() {
                return singleUse;
            }
        };
    }
}
