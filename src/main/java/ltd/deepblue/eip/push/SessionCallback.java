package ltd.deepblue.eip.push;

/**
 * Receives what happens on a session's connection. Calls arrive on the session event loop.
 */
public abstract class SessionCallback {
    public abstract void OnConnected();

    public abstract void OnDataReceived(String data);

    public abstract void OnDisconnected();
}
