package player.listener;

import android.graphics.Bitmap;

/**
 * bitmap 回调
 */

public interface BitmapCallback {
    /**
     * 当位图捕获时回调.
     */
    void onBitmapCaptured(Bitmap bmp);
}
