/*
 * Callback that reports a page number with its horizontal and vertical offsets.
 */
package callback;

/**
 * @description: 页面偏移量参数
 */
public interface OffsetListener {
    void onOffset(int page, float offsetX, float offsetY);
}
