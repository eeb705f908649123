/*
 * Callback that receives the new integer width and height after a size change.
 */
package callback;

/**
 * @description: 尺寸变化回调
 */
public interface SizeListener {
    void onSizeChanged(int w, int h);
}
