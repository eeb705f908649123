/*
 * Turns a server timestamp into a short label by comparing its calendar day with the device's
 * current day.
 */
package ltd.deepblue.eip.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Message times on the home page: "HH:mm" for today, "MM-dd" before.
 */
public class DateFormatUtils {

    public static String formatTime(String time) {
        // Null or empty input gives an empty label, not an exception.
        if (time == null || time.isEmpty()) {
            return "";
        }
        try {
            // Replacing 'T' lets values with a T separator fit the space pattern. Input that still
            // doesn't fit throws ParseException and is returned unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time.replace('T', ' '));
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            // Both days are formatted the same way, so the string comparison matches calendar days
            // only.
            return new SimpleDateFormat(day.equals(today) ? "HH:mm" : "MM-dd", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
