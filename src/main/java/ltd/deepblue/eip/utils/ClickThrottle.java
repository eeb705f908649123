package ltd.deepblue.eip.utils;

import android.os.SystemClock;

/**
 * Lets one action through per second: isAllowed is false for the calls that come sooner.
 */
public class ClickThrottle {
    private static final long MIN_INTERVAL = 1000;
    private static long lastTime = -MIN_INTERVAL;

    public static synchronized boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastTime < MIN_INTERVAL) {
            return false;
        }
        lastTime = now;
        return true;
    }
}
