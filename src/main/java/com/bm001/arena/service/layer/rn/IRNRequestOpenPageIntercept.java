package com.bm001.arena.service.layer.rn;

import java.util.Map;

/**
 * Lets the app serve an RN open-page request with a page of its own.
 */
public interface IRNRequestOpenPageIntercept {
    /**
     * @param uri    the route as requested ("rn://AuntChangeHistory" or a bare key like "signInCenter")
     * @param params may be null
     * @return true when the request was handled (RNService then opens nothing)
     */
    boolean intercept(String uri, String title, Map<String, Object> params);
}
