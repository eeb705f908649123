package ltd.deepblue.eip.utils;

import android.content.Context;

/**
 * Converts dp to pixels with the context's display density.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
