package com.bm001.arena.util.number;

/**
 * Number text checks.
 */
public class NumberUtil {

    /**
     * True for a whole number of digits only ("0", "12"); false for signs, points, blanks or null.
     */
    public static boolean checkPositiveNumer(String text) {
        return text != null && text.matches("\\d+");
    }
}
