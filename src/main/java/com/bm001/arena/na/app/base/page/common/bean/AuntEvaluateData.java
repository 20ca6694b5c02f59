package com.bm001.arena.na.app.base.page.common.bean;

/**
 * An evaluation of an aunt (/b/auntcomment/displayList).
 */
public class AuntEvaluateData {
}
