/*
 * Callback invoked with the index of the page that was selected.
 */
package callback;

/**
 * @description: 页面选中时的监听
 */
public interface PageSelectListener {
    void onPageSelected(int page);
}
