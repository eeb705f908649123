/*
 * Callback passing a view together with a visibility flag.
 */
package player.listener;

import android.view.View;

public interface ViewToggleCallback {
    void onViewToggled(View view, boolean isVisible);
}
