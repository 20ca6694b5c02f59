package com.bm001.arena.na.app.base.page.common.bean;

/**
 * A work schedule entry of an aunt (/b/auntworkschedule/list).
 */
public class AuntSchedulingData {
}
