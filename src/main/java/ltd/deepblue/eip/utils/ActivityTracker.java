package ltd.deepblue.eip.utils;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Remembers the screen last resumed, and lays out the screens that draw under the status bar.
 */
public class ActivityTracker {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void track(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static void trackResume(Activity activity) {
        track(activity);
    }

    /**
     * The screen last resumed, or null once it is released or collected.
     */
    public static Activity getCurrent() {
        return current.get();
    }

    /**
     * Forgets the screen if it is the one remembered.
     */
    public static void release(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    /**
     * Keeps the given number of pixels free at the top of a full-screen page, so its content
     * clears the status bar (and a notch).
     */
    public static void applyTopInset(Activity activity, int px) {
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(content.getPaddingLeft(), px, content.getPaddingRight(),
                    content.getPaddingBottom());
        }
    }
}
