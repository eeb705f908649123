package ltd.deepblue.eip.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Checks made before a dialog is shown.
 */
public class DialogHelper {

    /** True when the context is an activity that is finishing or already destroyed. */
    public static boolean isActivityFinishing(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /** True when an activity of the class named className is in one of the app's tasks. */
    public static boolean isActivityRunning(Context context, String className) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (android.app.ActivityManager.AppTask task : manager.getAppTasks()) {
            android.app.ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if ((info.baseActivity != null && className.equals(info.baseActivity.getClassName()))
                    || (info.topActivity != null && className.equals(info.topActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }
}
