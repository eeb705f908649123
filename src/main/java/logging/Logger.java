/*
 * Every method builds its text once through join. log, logMessage, d, debug and logWithTag write
 * at debug level, i and info at info level, and e and error at error level. Only log and
 * logMessage use the fixed TAG.
 */
package logging;

import android.util.Log;

import java.util.Arrays;

/**
 * Debug log: every call writes its values, joined, to Logcat under the given or a default tag.
 */
public class Logger {
    private static final String TAG = "Eip";

    /**
     * Arguments are separated by single spaces, and an Object[] argument prints its elements, so
     * join("a", new Object[]{1, 2}) gives "a [1, 2]". A null argument array gives "null".
     */
    private static String join(Object... values) {
        if (values == null) return "null";
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            if (builder.length() > 0) builder.append(' ');
            builder.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
        }
        return builder.toString();
    }

    public static void log(Object... values) {
        Log.d(TAG, join(values));
    }

    public static void d(String tag, Object... values) {
        Log.d(tag, join(values));
    }

    public static void debug(String tag, Object... values) {
        Log.d(tag, join(values));
    }

    public static void i(String tag, Object... values) {
        Log.i(tag, join(values));
    }

    public static void e(String tag, Object... values) {
        Log.e(tag, join(values));
    }

    public static void info(String tag, Object... values) {
        Log.i(tag, join(values));
    }

    public static void error(String tag, Object... values) {
        Log.e(tag, join(values));
    }

    public static void logWithTag(String tag, Object... values) {
        Log.d(tag, join(values));
    }

    public static void logMessage(Object... values) {
        Log.d(TAG, join(values));
    }
}
