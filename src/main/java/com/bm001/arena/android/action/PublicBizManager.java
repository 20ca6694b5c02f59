package com.bm001.arena.android.action;

import java.util.HashMap;
import java.util.Map;

import com.bm001.arena.network.v1.BizNetworkHelp;

/**
 * App-wide business actions.
 */
public class PublicBizManager {

    /**
     * Asks the server for the points a share earns (type: the kind of share, 12 = app invitation).
     */
    public static void shareAddIntegrateAward(int type) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("type", type);
        BizNetworkHelp.getInstance().postAsyncHttp("/b/integral/shareAward", params, null);
    }
}
