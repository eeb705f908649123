package ltd.deepblue.eip.push.fsm;

/**
 * Events fed into the IM connection's state machine.
 */
public enum SessionEvent {
    Connect,
    Connected,
    Disconnected,
    Timeout,
    GoTo,
    Logout,
    LoginSuccess,
    LoginFailed,
    Send,
    SendResponse,
    Reconnecting,
    Reconnecting2,
    Dealloc
}
