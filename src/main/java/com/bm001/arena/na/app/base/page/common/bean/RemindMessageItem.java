package com.bm001.arena.na.app.base.page.common.bean;

/**
 * A reminder or site message.
 */
public class RemindMessageItem {
}
