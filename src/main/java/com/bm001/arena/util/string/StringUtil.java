package com.bm001.arena.util.string;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Text helpers.
 */
public class StringUtil {

    /**
     * Money with two decimals: 123.4f gives "123.40".
     */
    public static String formatMoney(float money) {
        return new BigDecimal(String.valueOf(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The items joined with sep; "" for a null or empty list.
     */
    public static String joinList(List<String> list, String sep) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        return String.join(sep, list);
    }
}
