/*
 * Callback receiving the left, top, right and bottom coordinates of a changed layout.
 */
package player.listener;

public interface LayoutCallback {
    void onLayoutChanged(int left, int top, int right, int bottom);
}
