/*
 * Rescales display density so that a design width in dp fills the screen width, can restore the
 * system density, and reports the full screen height in pixels. applyScale and resetDensity write
 * the same density, scaledDensity and densityDpi into both the activity's and the App's
 * DisplayMetrics, so views built from either context use one scale. These objects are changed in
 * place, so a scale stays in effect until resetDensity runs.
 */
package ltd.deepblue.eip.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ltd.deepblue.eip.App;

public final class DisplayUtils {

    public static void adaptWidth(Activity activity, int designWidth) {
        applyScale(activity, designWidth, true);
    }

    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the App's resource metrics give the height instead.
        if (windowManager == null) {
            DisplayMetrics dm = App.getInstance().getResources().getDisplayMetrics();
            return dm.heightPixels;
        }
        Point point = new Point();
        // From API 17, getRealSize includes system decorations such as the navigation bar; earlier
        // versions fall back to getSize, which excludes them.
        if (Build.VERSION.SDK_INT >= 17) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    /**
     * Reset to the system normal density.
     */
    public static void resetDensity(Activity activity) {
        DisplayMetrics systemDm = Resources.getSystem().getDisplayMetrics();

        DisplayMetrics appDm = App.getInstance().getResources().getDisplayMetrics();
        DisplayMetrics acDm = activity.getResources().getDisplayMetrics();

        acDm.density = systemDm.density;
        acDm.scaledDensity = systemDm.scaledDensity;
        acDm.densityDpi = systemDm.densityDpi;

        appDm.density = systemDm.density;
        appDm.scaledDensity = systemDm.scaledDensity;
        appDm.densityDpi = systemDm.densityDpi;
    }

    /**
     * Adapt the screen according sizeInDp dimension.
     */
    private static void applyScale(Activity activity, int sizeInDp, boolean isWidth) {
        DisplayMetrics systemDm = Resources.getSystem().getDisplayMetrics();

        DisplayMetrics appDm = App.getInstance().getResources().getDisplayMetrics();
        DisplayMetrics acDm = activity.getResources().getDisplayMetrics();

        if (isWidth) {
            // Example: a width of 1080 px with a design width of 360 dp gives a density of 3.0.
            acDm.density = acDm.widthPixels / (float) sizeInDp;
        } else {
            acDm.density = acDm.heightPixels / (float) sizeInDp;
        }
        // Keeps the user's font scale: a system scaledDensity of 3.3 over a density of 3.0 gives
        // 1.1, so a new density of 2.0 yields 2.2.
        acDm.scaledDensity = systemDm.scaledDensity / systemDm.density * acDm.density;
        // 160 dpi is the baseline for density 1.0, so a density of 3.0 becomes 480.
        acDm.densityDpi = (int) (160 * acDm.density);

        appDm.density = acDm.density;
        appDm.scaledDensity = acDm.scaledDensity;
        appDm.densityDpi = acDm.densityDpi;
    }
}
