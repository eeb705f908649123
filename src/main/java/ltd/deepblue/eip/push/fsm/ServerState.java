package ltd.deepblue.eip.push.fsm;

/**
 * States of the IM connection.
 */
public enum ServerState {
    Init,
    DeallocConnect,
    ConnectingLan,
    Connected,
    Ready,
    Sending,
    Reconnecting,
    Reconnecting2,
    Offline,
    LoginFailed
}
