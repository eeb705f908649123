package player.listener;

import java.io.File;

/**
 * 带大小的结果回调
 */

public interface SizedResultCallback {

    /**
     * 任务完成的结果回调
     */
    void result(boolean success, File file);

    /**
     * 大小更新
     */
    void onSizeChanged(int width, int height);

}
