/*
 * Single-method listener notified of an action, with no data passed.
 */
package listener;

/**
 * 事件监听器
 */
public interface ActionListener {
    void onAction();
}
