/*
 * Listener notified when something completes, with no arguments passed.
 */
package listener;

/**
 * 用于完成事件的监听器类
 */
public interface CompleteListener {

    void onComplete();
}
