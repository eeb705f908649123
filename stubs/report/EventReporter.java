package report;

/**
 * Stand-in for the ad-attribution reporter (sign-up and sign-in events for the ad channel): the
 * attribution service cannot be had, so events are only logged.
 */
public class EventReporter {
    public static void onRegister(String method, boolean success) {
        logging.Logger.d("EventReporter", "register", method, success);
    }

    public static void onLogin(String method, boolean success) {
        logging.Logger.d("EventReporter", "login", method, success);
    }
}
