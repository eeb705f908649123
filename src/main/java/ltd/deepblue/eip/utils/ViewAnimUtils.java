package ltd.deepblue.eip.utils;

import android.view.View;

/**
 * Small view animations: the arrow of an expandable section turns as it opens and closes, and the
 * select bar and batch menu slide in and out.
 */
public class ViewAnimUtils {

    private static final long DURATION = 300;

    /** Turns the view (an arrow) to point up: the section opened. */
    public static void animateExpand(View view) {
        view.animate().rotation(180f).setDuration(DURATION).start();
    }

    /** Turns the view (an arrow) back: the section closed. */
    public static void animateCollapse(View view) {
        view.animate().rotation(0f).setDuration(DURATION).start();
    }

    /** Slides a top bar down into place. */
    public static void showBar(View view) {
        view.setTranslationY(-view.getHeight());
        view.animate().translationY(0f).setDuration(DURATION).start();
    }

    /** Slides a top bar up out of sight. */
    public static void hideBar(View view) {
        view.animate().translationY(-view.getHeight()).setDuration(DURATION).start();
    }

    /** Slides a bottom menu up into place. */
    public static void showMenu(View view) {
        view.setTranslationY(view.getHeight());
        view.animate().translationY(0f).setDuration(DURATION).start();
    }

    /** Slides a bottom menu down out of sight. */
    public static void hideMenu(View view) {
        view.animate().translationY(view.getHeight()).setDuration(DURATION).start();
    }
}
