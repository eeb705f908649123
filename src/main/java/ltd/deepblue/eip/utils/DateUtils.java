package ltd.deepblue.eip.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers for the invoice lists. Dates in the local database are "yyyy-MM-dd[ HH:mm:ss]".
 */
public class DateUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /** Today (or the given date) as "yyyy-MM-dd". */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(date);
    }

    /** Parses a "yyyy-MM-dd..." text and formats year, month and day with the printf pattern. */
    public static String formatDate(String text, String format) {
        return formatDate(text, DAY_PATTERN, format, false);
    }

    /**
     * Parses text with pattern and hands year, month and day to the printf format (a format may
     * use fewer of them). An unreadable text gives "" or, with keepOnError, the text itself.
     */
    public static String formatDate(String text, String pattern, String format, boolean keepOnError) {
        Calendar calendar = parse(text, pattern);
        if (calendar == null) {
            return keepOnError && text != null ? text : "";
        }
        return String.format(Locale.CHINA, format, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** A month key "yyyy-MM" as the list's group title "yyyy年M月". */
    public static String formatGroupDate(String month) {
        return formatDate(month, "yyyy-MM", "%d年%d月", true);
    }

    /** Year and month of a "yyyy-MM-dd..." text through the printf format. */
    public static String formatMonth(String text, String format) {
        return formatDate(text, DAY_PATTERN, format, false);
    }

    /** The current month as "yyyy-MM". */
    public static String getCurrentMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
    }

    private static Calendar parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Parses a "yyyy-MM-dd..." text; an unreadable or empty text gives null. */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** True when date lies more than a year before other; a null date is never before. */
    public static boolean isBefore(Date date, Date other) {
        if (date == null || other == null) return false;
        java.util.Calendar yearBefore = java.util.Calendar.getInstance();
        yearBefore.setTime(other);
        yearBefore.add(java.util.Calendar.YEAR, -1);
        return date.before(yearBefore.getTime());
    }

    /** True when the time (epoch milliseconds) lies less than a day before now. */
    public static boolean isRecent(long millis) {
        long age = System.currentTimeMillis() - millis;
        return age >= 0 && age < 24L * 60 * 60 * 1000;
    }
}
