/*
 * Connect takes a new global handle, closes any earlier sockets and starts a daemon reader thread.
 * That thread connects the pending socket, promotes it to the live one and forwards each non-blank
 * line. sendRequest writes frames on a sender thread shared by all sessions. Connection, data and
 * disconnection reports go through SessionBase.post and are dropped once the handle they captured
 * is no longer current. mSocket and mPendingSocket are guarded by the instance lock, and
 * subclasses supply the state machine through buildStateMachine and putMessage.
 */
package ltd.deepblue.eip.push;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import logging.Logger;
import ltd.deepblue.eip.push.fsm.SessionEvent;

/**
 * One TCP link to the IM server. Frames are JSON texts, one per line (UTF-8). Each Connect gets
 * a new handle; a link that has been replaced by a later Connect reports nothing more.
 */
public abstract class EipSession extends SessionBase {
    /**
     * Connect timeout in milliseconds: 15 * 1000 = 15000 ms, passed to Socket.connect.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    /**
     * Static, so handles are unique across every session instance; the first handle is 1.
     */
    private static final AtomicInteger sNextHandle = new AtomicInteger(1);
    /**
     * One thread handles the writes of every session, so frames queued by sendRequest go out in
     * order, one at a time.
     */
    private static final ExecutorService sSender = Executors.newSingleThreadExecutor();

    /**
     * Updated when a link connects and for each non-blank line that is read.
     */
    public Date mLastTcpReceive = new Date();
    /**
     * Set when a write is queued on the sender, not when the write completes.
     */
    public Date mLastTcpSend = new Date();
    protected int mKeepOnlineTime;

    /**
     * Read only inside posted runnables, each of which checks it for null before use.
     */
    private SessionCallback mCallback;
    /**
     * Volatile because the reader thread and the posted runnables compare it with the handle they
     * captured.
     */
    private volatile int mHandle;
    /**
     * The connected socket that sendRequest writes to; null while no link is up.
     */
    private Socket mSocket;
    /**
     * Socket that Connect has created but that is not yet connected; Disconnect closes it, which
     * aborts a connect in progress.
     */
    private Socket mPendingSocket;

    public void SetCallback(SessionCallback callback) {
        mCallback = callback;
    }

    public int GetHandle() {
        return mHandle;
    }

    /**
     * Opens a new link on its own thread; the old one, if any, is closed without a report.
     */
    public void Connect(final String ip, final String port) {
        // The new handle is taken before the old link is closed, so the old link's end is never
        // reported.
        final int handle = sNextHandle.getAndIncrement();
        mHandle = handle;
        // Closes both the live and the pending socket; their reader threads then see a stale
        // handle and report nothing.
        Disconnect();
        synchronized (this) {
            // Created under the lock so that read picks up exactly this socket, provided the
            // handle is still current.
            mPendingSocket = new Socket();
        }
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(ip, port, handle);
            }
        }, "im-session-" + handle);
        // Daemon thread, so a reader blocked in readLine does not keep the process from exiting.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Clears both fields under the lock and closes the sockets after releasing it. A reader thread
     * blocked in connect or readLine then fails out.
     */
    public void Disconnect() {
        Socket socket;
        Socket pending;
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
            pending = mPendingSocket;
            mPendingSocket = null;
        }
        close(socket);
        close(pending);
    }

    /**
     * Takes a snapshot of the live socket; with no link up, the frame is dropped silently. Each
     * frame gets a trailing newline to match the one-line-per-frame reading.
     */
    public void sendRequest(final String data) {
        final Socket socket;
        synchronized (this) {
            socket = mSocket;
        }
        if (socket == null) {
            return;
        }
        mLastTcpSend = new Date();
        sSender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write((data + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    Logger.e("Session", e);
                    // Closing the socket makes the reader's readLine fail, which leads to the
                    // normal disconnect path.
                    close(socket);
                }
            }
        });
    }

    protected abstract void buildStateMachine();

    public abstract void putMessage(SessionEvent event);

    /**
     * Runs on the reader thread and uses the pending socket only if the handle is still current.
     * Otherwise it uses a fresh socket that is already closed, so connect fails at once and the
     * finally block runs the usual cleanup; the handle check then suppresses the report.
     */
    private void read(String ip, String port, final int handle) {
        Socket socket;
        synchronized (this) {
            socket = mHandle == handle ? mPendingSocket : null;
        }
        if (socket == null) {
            socket = new Socket();
            close(socket);
        }
        try {
            // Integer.parseInt throws NumberFormatException on a malformed port; it is a
            // RuntimeException and is caught below.
            socket.connect(new InetSocketAddress(ip, Integer.parseInt(port)), CONNECT_TIMEOUT);
            synchronized (this) {
                // Checked again after the blocking connect, because a newer Connect or a
                // Disconnect may have replaced or cleared the pending socket in the meantime.
                if (mHandle != handle || mPendingSocket != socket) {
                    close(socket);
                    return;
                }
                mSocket = socket;
                mPendingSocket = null;
            }
            mLastTcpReceive = new Date();
            // The runnable checks the handle again, because a newer Connect may have happened
            // between posting and running.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mHandle != handle) return;
                    putMessage(SessionEvent.Connected);
                    if (mCallback != null) mCallback.OnConnected();
                }
            });
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped and do not refresh mLastTcpReceive.
                if (line.trim().isEmpty()) continue;
                mLastTcpReceive = new Date();
                // The loop keeps reassigning line, so the runnable captures a final copy.
                final String data = line;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHandle == handle && mCallback != null) mCallback.OnDataReceived(data);
                    }
                });
            }
        } catch (IOException | RuntimeException e) {
            Logger.e("Session", e);
        } finally {
            // Runs on every exit, including the early return after a stale connect; closing an
            // already closed socket has no effect.
            close(socket);
            synchronized (this) {
                // Clears the field only if it still holds this socket, so a newer link's socket is
                // not lost.
                if (mSocket == socket) {
                    mSocket = null;
                }
            }
            // Every reader thread posts a disconnect, but it reaches the state machine and
            // callback only while its handle is still current.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mHandle != handle) return;
                    putMessage(SessionEvent.Disconnected);
                    if (mCallback != null) mCallback.OnDisconnected();
                }
            });
        }
    }

    /**
     * Close that accepts null and swallows IOException, for sockets that may already be closed.
     */
    private static void close(Socket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
