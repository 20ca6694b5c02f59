package com.bm001.arena.service.layer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.PageTestSupport.Backend;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The login state the login page stores: kept over a restart, ended by logout on the server too.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoServiceTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void loginSurvivesARestartAndLogoutEndsItOnTheServer() throws Exception {
        UserInfoService userService = (UserInfoService) ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        assertFalse(userService.isLogin());
        Map<String, Object> params = new HashMap<>();
        params.put("account", "12222222222");
        params.put("password", "123456");
        // The reply's data object supplies both the token and the user record that saveLoginInfo
        // stores.
        SimpleResponseData<JSONObject> reply = BizNetworkHelp.getInstance()
                .postHttp("/league-business/b/oauth/nameLogin", params, JSONObject.class, false);
        String token = reply.data.getString("token");
        userService.saveLoginInfo(token, reply.data);

        // a restart reads the stored login (BasisApplicationLike calls init)
        userService.init();
        assertEquals(token, userService.getToken());
        assertEquals("12222222222", userService.getUserInfo().getLoginAccout());
        // G00001 is the company id the backend holds for account 12222222222; after the restore it
        // must appear in the global ConfigConstant.
        assertEquals("G00001", ConfigConstant.getInstance().mCompanyId);
        assertTrue(BizNetworkHelp.getInstance().postHttp("/b/employee/query", JSONObject.class, true).isSuccess());

        userService.logout();
        assertFalse(userService.isLogin());
        assertNull(userService.getUserInfo());
        // The server may see the logout call only after logout returns, so this polls up to 100
        // times at 20 ms, about two seconds, before checking the header.
        for (int i = 0; i < 100 && backend.server().hits("/core/oauth/logout") == 0; i++) {
            Thread.sleep(20);
        }
        // The server must receive the token that was saved before logout, not an empty or cleared
        // value.
        assertEquals(token, backend.server().lastHeader("/core/oauth/logout", "Authorization"));
        userService.init();
        assertNull(userService.getToken());
        assertFalse(BizNetworkHelp.getInstance().postHttp("/b/employee/query", JSONObject.class, true).isSuccess());
    }
}
