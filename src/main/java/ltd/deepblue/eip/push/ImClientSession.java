/*
 * Keeps one long-lived IM TCP session per process and drives it with a state machine whose states
 * each have a delegate that acts on entry. Events posted through putMessage, including the Timeout
 * that onTimer produces when a state's timer expires, move the session from Init to ConnectingLan
 * to Connected. In Connected a JSON login request is sent; the session then reaches Ready, which
 * re-arms a 5-second timer and drops the socket after 230 seconds without received data. Failures
 * land in Offline, which alternates with ReConnecting or ReConnecting2 to wait through growing
 * delays. The static RECONNECT_COUNT, IS_RECONNECTING and mIsNetStateChange fields are shared by
 * those states, and onExit stops the timer on every state change.
 */
package ltd.deepblue.eip.push;

import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import ltd.deepblue.eip.push.fsm.ServerState;
import ltd.deepblue.eip.push.fsm.SessionEvent;
import ltd.deepblue.eip.push.fsm.State;
import ltd.deepblue.eip.push.fsm.StateMachine;
import ltd.deepblue.eip.push.fsm.StateMachineDelegate;
import ltd.deepblue.eip.push.fsm.Transition;
import ltd.deepblue.eip.push.fsm.TransitionDelegate;
import ltd.deepblue.eip.utils.DeviceIdUtils;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.NetworkUtils2;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;
import ltd.deepblue.eip.utils.user.UserSession;

import logging.Logger;

/**
 * 创建描述：长连接消息业务
 */

public class ImClientSession extends EipSession
        implements StateMachineDelegate<ServerState, SessionEvent> {
    /**
     * Index into whichever delay table the current reconnect state uses; shared by ReConnecting
     * and ReConnecting2 and reset to 0 when Connected is entered.
     */
    public static int RECONNECT_COUNT;
    /**
     * Waits in milliseconds for ReConnecting; the index stops at 3, so successive waits run 5, 10,
     * 15, 60, 60 seconds and so on.
     */
    private final int[] mReconnectDelays = {5 * 1000, 10 * 1000, 15 * 1000, 60 * 1000};
    /**
     * Shorter waits in milliseconds for ReConnecting2, used at index 0 and 1; once the index
     * passes 1 that state resets its counters instead of waiting.
     */
    private final int[] mNetworkChangeReconnectDelays = {500, 2000};
    /**
     * 是否正在重连状态
     */
    public static boolean IS_RECONNECTING;
    /**
     * When set, Offline posts Reconnecting2 instead of Reconnecting; ReConnecting2 clears it after
     * both of its delays are used.
     */
    public static boolean mIsNetStateChange;
    /**
     * 是否手动退出
     */
    public static boolean IS_MANUAL_LOGOUT;
    /**
     * Server host; when null or empty, ConnectingLan skips the connect and falls back to Offline
     * through GoTo.
     */
    private String mIp;
    private String mPort;
    /**
     * Refilled on each ConnectingLan entry; holds at most one local address, and only while Wi-Fi
     * is connected.
     */
    private final ArrayList<String> mLanList = new ArrayList<>();
    private final StateMachine<ServerState, SessionEvent> mMachine = new StateMachine<>();

    /**
     * Class-initialisation holder: the singleton is built on the first instance() call and reads
     * the stored ip and port at that moment, so later changes need setIpAndPort.
     */
    private static class ImClientSessionHolder {
        static ImClientSession gInstance =
                new ImClientSession(LoginPreference.getInstance().getIp(), String.valueOf(LoginPreference.getInstance().getPort()));
    }

    /**
     * Leaves ip, port and callback unset; only the two-argument constructor registers ImManage as
     * the callback.
     */
    ImClientSession() {
        buildStateMachine();
    }

    ImClientSession(String ip, String port) {
        mIp = ip;
        mPort = port;
        SetCallback(ImManage.Instance());
        buildStateMachine();
    }

    /**
     * Only stores the values; they are used the next time ConnectingLan calls connet.
     */
    public void setIpAndPort(String ip, String port) {
        mIp = ip;
        mPort = port;
    }

    /**
     * define a state, and it's delegate
     *
     * @param enter 当前状态
     * @param delegate 状态事件委托
     * @return 当前状态实例
     */
    private State<ServerState, SessionEvent> ServerState(
            ServerState enter, TransitionDelegate<ServerState, SessionEvent> delegate) {
        return new State<>(enter, delegate);
    }

    /**
     * event, and which state it will transite
     *
     * @param msgType Event
     * @param nextState 下一个状态
     * @return 当前对象的事件实例
     */
    private Transition<ServerState, SessionEvent> ServerTransition(
            SessionEvent msgType, ServerState nextState) {
        return new Transition<>(msgType, nextState);
    }

    /**
     * 获取当前Ip
     */
    private void getIPAddress() {
        // Clearing first means the list never keeps an address from an earlier network.
        mLanList.clear();
        if (NetworkUtils2.isWifiConnected()) {
            mLanList.add(getLocalIpAddress());
        }
    }

    /**
     * Returns the first non-loopback address found across all interfaces, IPv4 or IPv6 depending
     * on enumeration order. Returns an empty string when there is none or when enumeration throws
     * SocketException.
     */
    private String getLocalIpAddress() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements();
                    ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses();
                        enumIpAddr.hasMoreElements();
                        ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        return "";
    }

    /**
     * IM长连接消息入口
     *
     * @return instance
     */
    public static ImClientSession instance() {
        return ImClientSessionHolder.gInstance;
    }

    /**
     * 连接tcp
     */
    public void connet() {
        // Uses whatever mIp and mPort hold at call time; ConnectingLan checks mIp before calling
        // this.
        Connect(mIp, mPort);
    }

    /**
     * 网络连接消息
     */
    public void networkConnected() {
        if (ImManage.Instance().isConnected()) {
            ImManage.Instance().connectServer();
        }
    }

    /**
     * state machine rule builder
     */
    @Override
    protected void buildStateMachine() {
        // The current state is set to Init before any state is registered; Init accepts only
        // Connect, so nothing moves until a Connect event is posted.
        mMachine.setCurrentState(ServerState.Init);
        mMachine.setDelegate(this);

        State<ServerState, SessionEvent> init =
                ServerState(ServerState.Init, null);
        init.AddTransition(ServerTransition(SessionEvent.Connect, ServerState.ConnectingLan));
        mMachine.addState(init);

        // DeallocConnect reuses the Offline delegate and has no entries in its transition table.
        State<ServerState, SessionEvent> deallocConnect =
                ServerState(ServerState.DeallocConnect, new Offline());
        mMachine.addState(deallocConnect);

        State<ServerState, SessionEvent> connectingLan =
                ServerState(ServerState.ConnectingLan, new ConnectingLan());
        connectingLan.AddTransition(ServerTransition(SessionEvent.Connected, ServerState.Connected));
        connectingLan.AddTransition(ServerTransition(SessionEvent.Timeout, ServerState.Offline));
        connectingLan.AddTransition(ServerTransition(SessionEvent.Disconnected, ServerState.Offline));
        connectingLan.AddTransition(ServerTransition(SessionEvent.GoTo, ServerState.Offline));
        connectingLan.AddTransition(ServerTransition(SessionEvent.Logout, ServerState.Offline));
        mMachine.addState(connectingLan);

        State<ServerState, SessionEvent> connected =
                ServerState(ServerState.Connected, new Connected());
        connected.AddTransition(ServerTransition(SessionEvent.Disconnected, ServerState.Offline));
        connected.AddTransition(ServerTransition(SessionEvent.LoginSuccess, ServerState.Ready));
        connected.AddTransition(
                ServerTransition(SessionEvent.LoginFailed, ServerState.LoginFailed));
        connected.AddTransition(ServerTransition(SessionEvent.Timeout, ServerState.Offline));
        connected.AddTransition(ServerTransition(SessionEvent.Logout, ServerState.Offline));
        // GoTo here comes from Connected's entry when ImManage reports a logout, so login is
        // skipped.
        connected.AddTransition(ServerTransition(SessionEvent.GoTo, ServerState.Ready));
        mMachine.addState(connected);

        State<ServerState, SessionEvent> ready =
                ServerState(ServerState.Ready, new Ready());
        ready.AddTransition(ServerTransition(SessionEvent.Send, ServerState.Sending));
        ready.AddTransition(ServerTransition(SessionEvent.Disconnected, ServerState.Offline));
        ready.AddTransition(ServerTransition(SessionEvent.Logout, ServerState.Offline));
        // Timeout in Ready targets Ready itself, so the 5-second timer armed on entry leads back
        // into Ready's liveness check.
        ready.AddTransition(ServerTransition(SessionEvent.Timeout, ServerState.Ready));
        mMachine.addState(ready);

        State<ServerState, SessionEvent> sending =
                ServerState(ServerState.Sending, new Sending());
        sending.AddTransition(ServerTransition(SessionEvent.SendResponse, ServerState.Ready));
        sending.AddTransition(ServerTransition(SessionEvent.Timeout, ServerState.Offline));
        sending.AddTransition(ServerTransition(SessionEvent.Disconnected, ServerState.Offline));
        sending.AddTransition(ServerTransition(SessionEvent.Logout, ServerState.Offline));
        mMachine.addState(sending);

        State<ServerState, SessionEvent> reconnecting =
                ServerState(ServerState.Reconnecting, new ReConnecting());
        // Each reconnect state only waits: the Timeout from its timer leads to Offline, which
        // decides the next step.
        reconnecting.AddTransition(ServerTransition(SessionEvent.Timeout, ServerState.Offline));
        mMachine.addState(reconnecting);

        State<ServerState, SessionEvent> reconnectingTwo =
                ServerState(ServerState.Reconnecting2, new ReConnecting2());
        reconnectingTwo.AddTransition(ServerTransition(SessionEvent.Timeout, ServerState.Offline));
        mMachine.addState(reconnectingTwo);

        State<ServerState, SessionEvent> offline =
                ServerState(ServerState.Offline, new Offline());
        // From Offline, Connect starts a fresh attempt, while the two Reconnecting events lead
        // into one of the waiting states.
        offline.AddTransition(ServerTransition(SessionEvent.Connect, ServerState.ConnectingLan));
        offline.AddTransition(ServerTransition(SessionEvent.Timeout, ServerState.Offline));
        offline.AddTransition(
                ServerTransition(SessionEvent.Reconnecting, ServerState.Reconnecting));
        offline.AddTransition(
                ServerTransition(SessionEvent.Reconnecting2, ServerState.Reconnecting2));
        offline.AddTransition(ServerTransition(SessionEvent.GoTo, ServerState.ConnectingLan));
        mMachine.addState(offline);

        State<ServerState, SessionEvent> loginFailed =
                ServerState(ServerState.LoginFailed, new LoginFailed());
        loginFailed.AddTransition(ServerTransition(SessionEvent.Connect,
                ServerState.ConnectingLan));
        loginFailed.AddTransition(ServerTransition(SessionEvent.Logout, ServerState.Offline));
        mMachine.addState(loginFailed);
    }

    public StateMachine<ServerState, SessionEvent> getMachine() {
        return mMachine;
    }

    @Override public void onEnter(StateMachine<ServerState, SessionEvent> state,
            ServerState curState, Transition<ServerState, SessionEvent> event) {
        Logger.d("im",
                String.format("[%d] Server -> %s", GetHandle(), curState.name()));
    }

    @Override public void onExit(StateMachine<ServerState, SessionEvent> fsm,
            ServerState fromState, Transition<ServerState, SessionEvent> event) {
        // Stopping the timer on every exit keeps a delay started in one state from producing a
        // Timeout in the next one.
        mMachine.stopTimer();
    }

    @Override public void onTimer(StateMachine<ServerState, SessionEvent> fsm) {
        // Timer expiry becomes an ordinary Timeout event, so each state's Timeout transition
        // decides its effect.
        putMessage(SessionEvent.Timeout);
    }

    @Override public void putMessage(SessionEvent event) {
        Logger.d("im",
                String.format("[%d] Server event %s", GetHandle(), event.name()));
        mMachine.putMessage(event);
    }

    @Override public boolean onEvent(StateMachine<ServerState, SessionEvent> state,
            SessionEvent e) {
        Logger.d("im",
                String.format("[%d] event [%s]", GetHandle(), e.name()));
        // Dealloc is checked here for every state, so it reaches DeallocConnect from anywhere;
        // every other event returns false.
        if (SessionEvent.Dealloc.equals(e)) {
            state.setState(ServerState.DeallocConnect, SessionEvent.Dealloc);
            return true;
        }
        return false;
    }

    /* 表示当前连接已经被释放，但他的旧连接还没有被释放 */
    void setDeallocState() {
        // Calls setState directly rather than posting an event through putMessage.
        mMachine.setState(ServerState.DeallocConnect, SessionEvent.Dealloc);
    }

    /**
     * Shared delegate for Offline and DeallocConnect; the two are told apart by the transition's
     * target state.
     */
    private class Offline
            implements TransitionDelegate<ServerState, SessionEvent> {
        @Override public void onEnterState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {
            // Entering DeallocConnect while ImManage holds a session with a different handle marks
            // this instance as the old one, so it clears the reconnect flag and closes its own
            // socket.
            if (event.getNextState() == ServerState.DeallocConnect &&
                    ImManage.Instance().getClientSession().GetHandle()
                            != GetHandle()) {
                IS_RECONNECTING = false;
                Disconnect();
            } else if (event.getNextState() == ServerState.DeallocConnect &&
                    GetHandle() == 0) {
            } else {
                // Reached on a normal Offline entry, or on DeallocConnect with a matching non-zero
                // handle; in both cases the manager is marked disconnected and logged out.
                ImManage.Instance().setConnected(false);
                ImManage.Instance().setLogon(false);
                // A Timeout out of either waiting state ends that wait. The flag is cleared so
                // ReConnecting's guard lets the next entry start a timer. Reconnecting is posted
                // whichever of the two states timed out.
                if (event.getEvent() == SessionEvent.Timeout &&
                        (from == ServerState.Reconnecting ||
                                from == ServerState.Reconnecting2)) {
                    IS_RECONNECTING = false;
                    Logger.d("im",
                            String.format("[%d] Offline ConnectServer %s",
                                    GetHandle(), RECONNECT_COUNT));
                    putMessage(SessionEvent.Reconnecting);
                    Logger.d("im",
                            String.format("[%d] Offline ConnectServer else %s",
                                    GetHandle(), RECONNECT_COUNT));
                } else {
                    // Any other cause, such as a disconnect, a failed connect, a login timeout or
                    // a logout, first closes the socket.
                    Disconnect();
                    // Network state is only probed here; reconnecting is driven by the events below
                    if (event.getEvent() == SessionEvent.Logout ||
                            IS_MANUAL_LOGOUT) {
                        if (NetworkUtils2.isWifiConnected() ||
                                NetworkUtils2.isMobileConnected()) {
                        }
                    } else {
                        if (NetworkUtils2.isWifiConnected()) {
                        } else {
                            if (NetworkUtils2.isMobileConnected()) {
                            }
                        }
                    }
                    Logger.d("im",
                            String.format("[%d] Offline else  %s",
                                    GetHandle(), RECONNECT_COUNT));
                    // Picks the wait table: short network-change delays or the standard ones.
                    if (mIsNetStateChange) {
                        putMessage(SessionEvent.Reconnecting2);
                    } else {
                        putMessage(SessionEvent.Reconnecting);
                    }
                }
            }
        }

        @Override
        public void onExitState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {

        }
    }

    private class LoginFailed
            implements TransitionDelegate<ServerState, SessionEvent> {
        @Override public void onEnterState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {
        }

        @Override public void onExitState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {

        }
    }

    private class Sending
            implements TransitionDelegate<ServerState, SessionEvent> {

        @Override public void onEnterState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {
        }

        @Override public void onExitState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {

        }
    }

    private class Ready
            implements TransitionDelegate<ServerState, SessionEvent> {
        @Override public void onEnterState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {
            int t;
            if (event.getEvent() == SessionEvent.GoTo) {
                // When reached by GoTo, no login has run, so the receive time is reset to now and
                // the 230-second check below counts from this entry.
                mLastTcpReceive = ThreadUtils.getCurrentDate();
            } else if (from != ServerState.Ready) {
                // Only an entry from another state marks the manager connected and logged on;
                // re-entries from Ready leave the flags as they are.
                ImManage.Instance().setConnected(true);
                ImManage.Instance().setLogon(true);
            }

            if (mKeepOnlineTime != 0) {
                mMachine.startTimer(5 * 1000);
            } else {
                mMachine.startTimer(5 * 1000);
            }
            // Keep-online interval in seconds, overwritten to 200 on every entry.
            mKeepOnlineTime = 200;

            if (mLastTcpSend.getTime() + mKeepOnlineTime * 1000 <
                    ThreadUtils.getCurrentDate().getTime()) {
                t = (int) ((ThreadUtils.getCurrentDate().getTime() -
                        mLastTcpReceive.getTime()) / 1000);
            }

            // Example: with the last receive at 1,000 s and keep-online at 200 s, the limit is
            // 1,000 + 230 = 1,230 s. An entry at 1,231 s disconnects, while one at 1,229 s only
            // re-arms the timer.
            if (mLastTcpReceive.getTime() +
                    (mKeepOnlineTime + 30) * 1000 <
                    ThreadUtils.getCurrentDate().getTime()) {
                Disconnect();
            }
        }

        @Override
        public void onExitState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {

        }
    }

    private class Connected
            implements TransitionDelegate<ServerState, SessionEvent> {
        @Override public void onEnterState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {
            // A completed connection ends any reconnect cycle and restarts the delay tables at
            // index 0.
            IS_RECONNECTING = false;
            RECONNECT_COUNT = 0;
            // Login has 15 seconds to resolve; if it does not, the Timeout moves Connected to
            // Offline.
            mMachine.startTimer(15 * 1000);
            from = ServerState.ConnectingLan;
            ImManage.Instance().setConnected(true);
            ImManage.Instance().setLogon(false);
            Logger.d("im",
                    String.format("[%d] Connected %s", GetHandle(),
                            RECONNECT_COUNT));
            // After an explicit logout the login request is skipped, and GoTo takes the session to
            // Ready without a logon.
            if (!ImManage.Instance().isLogout()) {
                /* 调用登录接口 */
                login();
            } else {
                putMessage(SessionEvent.GoTo);
            }
        }

        @Override public void onExitState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {

        }
    }

    private class ConnectingLan
            implements TransitionDelegate<ServerState, SessionEvent> {
        @Override public void onEnterState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {
            getIPAddress();

            // With neither Wi-Fi nor mobile data, GoTo moves straight to Offline, which starts the
            // wait cycle.
            if (!NetworkUtils2.isWifiConnected() &&
                    !NetworkUtils2.isMobileConnected()) {
                putMessage(SessionEvent.GoTo);
                return;
            }

            // Drops any socket still open before a new one is opened.
            Disconnect();
            Logger.d("im",
                    String.format("[%d] ConnectingLan %s", GetHandle(),
                            RECONNECT_COUNT));
            if (mIp != null && mIp.length() > 0) {
                // Events queued before this attempt are discarded so they cannot act on the new
                // connection.
                mMachine.clearMessages();
                connet();
            } else {
                putMessage(SessionEvent.GoTo);
            }
        }

        @Override public void onExitState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {
            // Leaving for anything but Connected (timeout, disconnect, GoTo or logout) closes the
            // unfinished attempt.
            if (to != ServerState.Connected) {
                Disconnect();
            }
        }
    }

    /**
     * Builds a message of type 1 with token, device id, device model, user id and platform,
     * serialises it with Gson and passes it to sendRequest. While in Connected, LoginSuccess leads
     * to Ready and LoginFailed leads to LoginFailed.
     */
    private void login() {
        final LoginRequest mBean = new LoginRequest();
        mBean.setMessageType(1);
        LoginRequest.MessageEntity messageEntity =
                new LoginRequest.MessageEntity();
        messageEntity.setToken(UserSession.getInstance().getToken());
        messageEntity.setDeviceId(DeviceIdUtils.getDeviceId());
        messageEntity.setDeviceName(android.os.Build.MODEL);
        messageEntity.setUserId(UserSession.getInstance().getUserId());
        messageEntity.setPlatform("Android");
        mBean.setMessage(messageEntity);
        sendRequest(GsonUtils.getGson().toJson(mBean));
    }

    private class ReConnecting2
            implements TransitionDelegate<ServerState, SessionEvent> {

        @Override public void onEnterState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {
            // While a reconnect is flagged, entry returns without starting a timer.
            if (IS_RECONNECTING) {
                return;
            }
            Logger.d("im",
                    String.format("[%d] ReConnectingTwo %s", GetHandle(),
                            RECONNECT_COUNT));
            // An index past 1 means both short delays are used, so the counters and the
            // network-change flag reset and a Timeout sends the session to Offline.
            if (RECONNECT_COUNT > mNetworkChangeReconnectDelays.length - 1) {
                RECONNECT_COUNT = 0;
                IS_RECONNECTING = false;
                mIsNetStateChange = false;
                putMessage(SessionEvent.Timeout);
                return;
            }
            IS_RECONNECTING = true;
            // Example: the first entry waits 500 ms and leaves the count at 1; a second entry
            // waits 2,000 ms and leaves it at 2.
            mMachine.startTimer(mNetworkChangeReconnectDelays[RECONNECT_COUNT]);
            Logger.d("im",
                    String.format("[%d] ReConnectingTwo  " + "m_Machine.StartTimer  %s",
                            GetHandle(), mNetworkChangeReconnectDelays[RECONNECT_COUNT]));
            RECONNECT_COUNT++;
        }

        @Override
        public void onExitState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {

        }
    }

    private class ReConnecting
            implements TransitionDelegate<ServerState, SessionEvent> {
        @Override public void onEnterState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {
            // Same guard as ReConnecting2: a flagged reconnect makes entry do nothing.
            if (IS_RECONNECTING) {
                return;
            }
            Logger.d("im",
                    String.format("[%d] ReConnecting %s", GetHandle(),
                            RECONNECT_COUNT));
            IS_RECONNECTING = true;
            // The count is not reset here, so a value left by ReConnecting2 picks the starting
            // delay. For example, after one 500 ms wait there the count is 1, Offline posts
            // Reconnecting, and this wait is 10 seconds.
            mMachine.startTimer(mReconnectDelays[RECONNECT_COUNT]);
            Logger.d("im",
                    String.format("[%d] ReConnecting  " + "m_Machine.StartTimer  %s",
                            GetHandle(), mReconnectDelays[RECONNECT_COUNT]));
            // The index stops at 3, so the 60-second wait repeats instead of running past the
            // array.
            if (RECONNECT_COUNT < mReconnectDelays.length - 1) {
                RECONNECT_COUNT++;
            }
        }

        @Override
        public void onExitState(ServerState from, ServerState to,
                Transition<ServerState, SessionEvent> event) {

        }
    }
}
