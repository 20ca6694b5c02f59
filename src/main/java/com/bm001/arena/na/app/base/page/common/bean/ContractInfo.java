package com.bm001.arena.na.app.base.page.common.bean;

/**
 * A contract shown on the workspace.
 */
public class ContractInfo {
}
