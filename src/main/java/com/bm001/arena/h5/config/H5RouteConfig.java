package com.bm001.arena.h5.config;

/**
 * A route of the H5/app route table (/core/modulerouteversion/queryList): the route key and the
 * address it opens.
 */
public class H5RouteConfig {
    public String routeKey;
    public String url;
}
