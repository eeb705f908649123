/*
 * Single-method callback reporting an integer progress value to its implementer.
 */
package player.callback;

public interface ProgressCallback {
    /**
     * 进度回调
     */
    void onProgress(int progress);
}
