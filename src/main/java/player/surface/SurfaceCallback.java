/*
 * Surface lifecycle callbacks covering availability, size change, update and destruction; only the
 * destruction handler returns a value, a boolean.
 */
package player.surface;

import android.view.Surface;

/**
 * Surface 连接
 */

public interface SurfaceCallback {
    void onSurfaceAvailable(Surface surface);

    void onSurfaceSizeChanged(Surface surface, int width, int height);

    boolean onSurfaceDestroyed(Surface surface);

    void onSurfaceUpdated(Surface surface);
}
