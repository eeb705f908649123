package app.widget;

/**
 * {@code PullBackUtils} is a utility holder without members.
 */
public final class PullBackUtils {

    /**
     * {@code PullBackUtils} is not able to be instantiated.
     */
    private PullBackUtils() {
    }

}
