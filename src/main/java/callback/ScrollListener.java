/*
 * Callback reporting the current page together with a single scroll offset.
 */
package callback;

/**
 * @description: 页面滚动时的监听
 */
public interface ScrollListener {
    void onScroll(int page, float offset);
}
