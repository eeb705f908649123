/*
 * Callback that receives the Throwable when an operation fails.
 */
package callback;

/**
 * @description: 操作失败回调
 */
public interface ErrorListener {
    void onError(Throwable error);
}
