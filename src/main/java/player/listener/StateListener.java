package player.listener;

/**
 * 状态监听器
 */

public interface StateListener {
    /**
     * 当回调状态变化时调用
     */
    void onStateChanged(int state);

}
