package com.bm001.arena.na.app.base.page.common.bean;

import android.text.TextUtils;

import com.bm001.arena.android.config.BasisConfigConstant;

import java.util.Map;

/**
 * 业务联盟信息 (reply of /league-business/b/businessleague/queryMyLeague).
 */
public class BusinessAllianceInfo {
    /**
     * Request key that marks a query over the alliance's shared aunts instead of the own shop's.
     */
    public static final String PARAM_LEAGUE_ID = "leagueId";

    public String id;
    public String name;

    /**
     * Returns the path to request: a query that carries a league id goes to the alliance
     * service (under /league-business), every other query keeps the given path.
     */
    public static String replaceUrl(Map<String, Object> params, String url) {
        if (params != null && params.get(PARAM_LEAGUE_ID) != null
                && !TextUtils.isEmpty(String.valueOf(params.get(PARAM_LEAGUE_ID)))
                && !url.startsWith(BasisConfigConstant.Api.league_bussiness)) {
            return BasisConfigConstant.Api.league_bussiness + url;
        }
        return url;
    }
}
