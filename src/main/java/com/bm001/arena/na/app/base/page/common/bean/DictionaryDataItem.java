package com.bm001.arena.na.app.base.page.common.bean;

/**
 * An entry of a server dictionary.
 */
public class DictionaryDataItem {
}
