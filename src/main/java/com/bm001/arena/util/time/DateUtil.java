/*
 * Returns changed copies of Date values through a fresh Calendar in the default time zone, leaving
 * the input Date untouched. It also reads years from Dates or from text. set and calendar hold the
 * shared copy steps; setDay adds clamping.
 */
package com.bm001.arena.util.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. The setters return a new Date with one calendar field set.
 */
public class DateUtil {

    /** "yyyy-MM-dd" */
    public static final DateFormat DATE_FORMATER_DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * @param month 0 = January
     */
    public static Date setMonth(Date date, int month) {
        // Calendar is lenient by default, so values overflow. Setting February on January 31 gives
        // February 31, which rolls to March 3 in a non-leap year. Month 12 becomes January of the
        // next year.
        return set(date, Calendar.MONTH, month);
    }

    public static Date setDay(Date date, int day) {
        Calendar calendar = calendar(date);
        // Only the upper end is clamped: day 31 in April becomes 30. Day 0 stays lenient and
        // becomes the last day of the previous month.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar.getTime();
    }

    public static Date setMinute(Date date, int minute) {
        return set(date, Calendar.MINUTE, minute);
    }

    public static Date addYear(Date date, int years) {
        Calendar calendar = calendar(date);
        calendar.add(Calendar.YEAR, years);
        return calendar.getTime();
    }

    /**
     * The year of a text starting "yyyy" ("2020-05-01", "2020-05", "2020"); 0 when unreadable.
     */
    public static int getYear(String text) {
        // Texts shorter than four characters give 0, and "20ab" gives 0 through the parse failure.
        if (text == null || text.length() < 4) {
            return 0;
        }
        try {
            return Integer.parseInt(text.substring(0, 4));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    private static Date set(Date date, int field, int value) {
        Calendar calendar = calendar(date);
        calendar.set(field, value);
        return calendar.getTime();
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
