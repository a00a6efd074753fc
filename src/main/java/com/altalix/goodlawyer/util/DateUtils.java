/*
 * Formats a Calendar for display relative to the current day. It picks a pattern by comparing year
 * and day-of-year with today and with yesterday.
 */
package com.altalix.goodlawyer.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a date relative to today: the time for today, "昨天" and the time for yesterday, month and
 * day for this year, the full date otherwise.
 */
public class DateUtils {

    private static DateUtils sInstance;

    private DateUtils() {
    }

    /**
     * Returns one shared instance; the context argument is not stored.
     */
    public static synchronized DateUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DateUtils();
        }
        return sInstance;
    }

    public String getIntellegentDateString(Calendar date) {
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Subtracting a day crosses year ends correctly: on the first day of a year, yesterday
        // falls in the previous year, and sameDay still matches it.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        if (sameDay(date, today)) {
            pattern = "HH:mm";
        } else if (sameDay(date, yesterday)) {
            pattern = "昨天 HH:mm";
        } else if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd";
        }
        // Builds a new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date.getTime());
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Year together with day-of-year identifies one calendar day, so the time of day does not
        // affect the comparison.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
