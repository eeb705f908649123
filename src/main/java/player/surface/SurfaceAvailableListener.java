package player.surface;

import android.view.Surface;

/**
 * surface 显示可用通知
 */

public interface SurfaceAvailableListener {
    /**
     * Surface 是可用时回调
     */
    void onSurfaceAvailable(Surface surface);
}
