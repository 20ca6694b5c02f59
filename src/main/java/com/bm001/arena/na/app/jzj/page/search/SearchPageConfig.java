package com.bm001.arena.na.app.jzj.page.search;

import java.util.HashMap;
import java.util.Map;

/**
 * What one kind of search page queries and where it keeps its history.
 */
public class SearchPageConfig {
    public String searchHistoryCacheKey;
    public String queryUrl;
    /**
     * Request key that carries the typed keyword.
     */
    public String keyWordSearchField;
    public Class<?> dataClass;
    public String searchInputHint;
    /**
     * Extra request params, sent with every query.
     */
    public Map<String, Object> param = new HashMap<>();
}
