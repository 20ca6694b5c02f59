package com.bm001.arena.util;

/**
 * String checks: null, empty and the text "null" count as no value.
 */
public class StrUtils {

    public static boolean isNull(String str) {
        return str == null || str.trim().isEmpty() || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }
}
