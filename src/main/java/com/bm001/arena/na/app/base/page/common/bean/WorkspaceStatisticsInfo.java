package com.bm001.arena.na.app.base.page.common.bean;

/**
 * Business statistics of the home page.
 */
public class WorkspaceStatisticsInfo {
}
