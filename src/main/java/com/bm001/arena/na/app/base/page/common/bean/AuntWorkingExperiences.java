package com.bm001.arena.na.app.base.page.common.bean;

import java.util.LinkedHashMap;

/**
 * A work or training experience of an aunt; its fields are kept as they come (name -> value).
 */
public class AuntWorkingExperiences extends LinkedHashMap<String, Object> {
}
