/*
 * Single-method callback notified with a new integer width and height.
 */
package player.callback;

public interface SizeCallback {
    void onSizeChanged(int width, int height);
}
