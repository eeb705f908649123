/*
 * Receives the new width and height when a size changes.
 */
package listener;

public interface SizeListener {
    void onSizeChanged(int width, int height);
}
