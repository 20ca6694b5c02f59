package com.bm001.arena.na.app.base.page.common.bean;

/**
 * Contract statistics of the workspace.
 */
public class WorkspaceContractMessageInfo {
}
