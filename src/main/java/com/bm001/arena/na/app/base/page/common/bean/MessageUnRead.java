package com.bm001.arena.na.app.base.page.common.bean;

/**
 * Unread message count of the brand (/b/message/queryUnRead).
 */
public class MessageUnRead {
}
