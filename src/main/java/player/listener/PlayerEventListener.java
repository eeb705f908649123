package player.listener;

/**
 * 播放器事件监听器
 */

public interface PlayerEventListener {

    /**
     * 视图大小改变
     */
    void onVideoSizeChanged();

    /**
     * 准备好
     */
    void onPrepared();

    /**
     * 视频播放完成
     */
    void onCompletion();

    /**
     * 缓冲进度
     */
    void onBufferingUpdate(int percent);

    /**
     * Seek 完成
     */
    void onSeekComplete();

    /**
     * 错误时回调
     */
    void onError(int what, int extra);

    /**
     * 出现信息
     */
    void onInfo(int what, int extra);

    /**
     * 视频恢复
     */
    void onVideoResume();

    /**
     * 视频恢复
     */
    void onVideoResume(boolean seek);

    /**
     * 视频暂停
     */
    void onVideoPause();

    /**
     * 自动播放完成
     */
    void onAutoCompletion();

    /**
     * 退出全屏
     */
    void onBackFullscreen();
}
