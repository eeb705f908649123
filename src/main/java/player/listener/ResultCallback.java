package player.listener;

import java.io.File;

/**
 * 结果回调
 */

public interface ResultCallback {

    /**
     * 任务完成的结果回调
     */
    void result(boolean success, File file);
}
