package tracking;

import logging.Logger;

/**
 * Behaviour tracking of user actions (ad attribution). A plain stand-in: the event is only logged.
 */
public class TrackingHelper {

    public static void track(String page, String target, String extra, int action, String source,
                             String value, boolean immediate, int type) {
        Logger.d("TrackingHelper", page, target, extra, action, source, value, immediate, type);
    }
}
