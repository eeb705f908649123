/*
 * Keeps one long-lived push connection: it connects a client session, logs in as soon as the link
 * comes up, turns each JSON message it receives into flag changes or EventBus posts, and
 * reconnects with growing delays when the link drops. The SessionCallback methods OnConnected,
 * OnDataReceived and OnDisconnected share the connected, logon and logout flags with connectServer
 * and disconnectServer. Those flags decide whether a drop is followed by a reconnect. Data-refresh
 * pushes are debounced by a refresh timer, so a burst of them leads to one sync. Instance()
 * returns the object the holder class builds on first use.
 */
package ltd.deepblue.eip.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import app.constant.BundleKeys;
import app.constant.EnterpriseChanged;
import app.flags.LoginRequiredEvent;
import app.flags.LevelFlag;
import app.invoice.TabUnreadEvent;
import app.invoice.RefreshHomeEvent;
import logging.Logger;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.http.model.enterprise.EnterpriseItem;
import ltd.deepblue.eip.utils.DeviceIdUtils;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.NetworkUtils2;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.user.UserSession;

public class ImManage extends SessionCallback{

    //message
    private Thread thread;
    //connect
    private Timer reconnectTimer;
    /**
     * Refresh timer for data-refresh pushes. It is null until the first such push, and a new Timer
     * replaces it on every restart because a cancelled Timer cannot schedule again.
     */
    private Timer mRefreshTimer;
    /**
     * Quiet period in ms: a sync runs only once more than this has passed since the first push of
     * a burst.
     */
    private final long mRefreshTime = 3000;
    /**
     * True while a refresh tick is pending. Case 2 reads it under the lock on this object, so a
     * push that arrives while the tick is pending does not move the recorded time.
     */
    private boolean mHasRefreshTimer;
    private boolean mIsConnected;
    private boolean mIsLogon;
    /**
     * Set when the server's login reply names a device id other than this device's. While it is
     * set, a disconnect clears logon and schedules no reconnect.
     */
    private boolean mIsLogout;
    /**
     * True from the first scheduled reconnect until OnConnected. It keeps later drops rescheduling
     * even when the user is not logged on or the network check fails.
     */
    private boolean mIsReconnecting;
    /**
     * Index into mReconnectDelays for the next attempt. OnConnected resets it to 0, and once it
     * reaches the last index it stays there.
     */
    private static int RECONNECT_COUNT;
    /**
     * Time in ms of the first data-refresh push of the current burst.
     */
    private long mRecevieDataTime;
    /**
     * Reconnect delays in ms. Successive attempts after a drop wait 5 s, 10 s and 15 s, and every
     * attempt after that waits 60 s.
     */
    private final int[] mReconnectDelays = new int[]{5000,10000,15000,60000};

    public ImManage() {
        this.reconnectTimer = new Timer();
        mHasRefreshTimer = false;
    }

    /**
     * Holder idiom: the instance is built when Instance() first touches this class, and class
     * initialization makes that build happen once.
     */
    private static class ImManageHolder {
        static ImManage gInstance = new ImManage();
    }

    public static ImManage Instance() {
        return ImManageHolder.gInstance;
    }

    private ImClientSession mImClientSession;

    /**
     * Reconnects to whatever address the session already holds. The reconnect timer uses this
     * overload.
     */
    public void connectServer() {
        if (mIsConnected) {
            disconnectServer();
            // The replaced link reports no disconnect, so the flag is cleared here for the new
            // link's OnConnected to log in.
            setConnected(false);
        }
         if (mImClientSession == null) {
             mImClientSession = ImClientSession.instance();
        }
        mImClientSession.connet();
    }

    /**
     * Same as connectServer(), but stores the given address and port on the session before
     * connecting.
     */
    public void connectServer(String address, String port) {
        if (mIsConnected) {
            disconnectServer();
            // The replaced link reports no disconnect, so the flag is cleared here for the new
            // link's OnConnected to log in.
            setConnected(false);
        }
        if (mImClientSession == null) {
            mImClientSession = ImClientSession.instance();
        }
        mImClientSession.setIpAndPort(address, port);
        mImClientSession.connet();
    }

    public void disconnectServer() {
        // A link closed here is no longer logged on: its end schedules no reconnect, and the next
        // connect (the app back in the foreground) is not skipped as if it were.
        setLogon(false);
        if (mImClientSession != null) {
            mImClientSession.Disconnect();
        }
    }

    /**
     * Runs SessionBase.Start() on its own thread. A call made while that thread is still alive
     * returns at once.
     */
    public void start(Context context) {
        if (thread != null && thread.isAlive()) return;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SessionBase.Start();
            }
        });
        thread.start();
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    void setConnected(boolean isActive) {
        if (mIsConnected != isActive) {
            mIsConnected = isActive;
        }
    }

    public boolean isLogon() {
        return mIsLogon;
    }

    public void setLogon(boolean b) {
        if (mIsLogon != b) {
            mIsLogon = b;
        }
    }

    public boolean isLogout() {
        return mIsLogout;
    }

    public void setLogout(boolean b) {
        mIsLogout = b;
    }

    /**
     * Returns null until connectServer has created the session. The callbacks below use the result
     * without a null check, so they rely on a connect having happened first.
     */
    ImClientSession getClientSession() {
        if (mImClientSession != null)
            return mImClientSession;
        return null;
    }

    @Override
    public void OnConnected() {
        // A second OnConnected while the flag is set sends no second login.
        if (mIsConnected) return;
        mIsReconnecting = false;
        // A successful link resets the backoff, so the next drop waits the shortest delay again.
        RECONNECT_COUNT = 0;
        setConnected(true);
        // The login request is type 1 and carries the session token, user id, and this device's id
        // and name. The server's type-1 reply decides logon below.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setMessageType(1);
        LoginRequest.MessageEntity message = new LoginRequest.MessageEntity();
        message.setToken(UserSession.getInstance().getToken());
        message.setDeviceId(DeviceIdUtils.getDeviceId());
        message.setDeviceName(DeviceIdUtils.getDeviceName());
        message.setUserId(UserSession.getInstance().getUserId());
        message.setPlatform("Android");
        loginRequest.setMessage(message);
        getClientSession().sendRequest(GsonUtils.getGson().toJson(loginRequest));
    }

    @Override
    public void OnDataReceived(String data) {
        // The receive time is recorded before parsing, so even data that fails to parse counts as
        // traffic. Any exception in the handling below, such as a null message in case 4 or 5, is
        // caught at the end and only printed.
        try {
            // 记录访问时间，不处理
            getClientSession().mLastTcpReceive = ThreadUtils.getCurrentDate();
            Logger.log("Session", data);
            MessageResponse messageResponse = null;
            try {
                messageResponse = GsonUtils.getGson().fromJson(data, MessageResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Logger.log("Session", e);
            }
            // Empty or unparseable data leaves messageResponse null and is dropped.
            if (null == messageResponse) {
                return;
            }

            switch (messageResponse.getMessageType()) {//SERVER TYPE
                case 1:
                    // A response with result 1 is ignored and changes no flag.
                    if (messageResponse.isIsResponse()
                            && messageResponse.getResult() == 1){
                        return;
                    }
                    if (messageResponse.getMessage() == null){
                        return;
                    }
                    Log.i("SessionDeviceId()",messageResponse.getMessage().getDeviceId());
                    // A matching device id means this device's login took effect, and any other id
                    // ends this session. The user is prompted to log in again only if a token is
                    // still stored.
                    if (DeviceIdUtils.getDeviceId().equals(messageResponse.getMessage().getDeviceId())) {
                        Log.i("SessionCallback", "OnDataReceived --登录成功: " + data);
                        setLogon(true);
                        setLogout(false);
                    } else {
                        Log.i("SessionCallback", "OnDataReceived --退出登录: " + data);
                        if (!TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                            ToastUtils.getInstance().showRes(R.string.eip_tips_token_refresh);
                            EventBus.getDefault().post(new LoginRequiredEvent());
                        }
                        // Logout is set before disconnecting, so a following OnDisconnected clears
                        // logon and returns without scheduling a reconnect.
                        setLogout(true);
                        setLogon(false);
                        disconnectServer();
                    }
                    break;
                case 2:   // 消息推送也需要防重复
                    Log.i("SessionCallback", "OnDataReceived --数据刷新: " + data);
                    // Only the first push that arrives while no tick is pending records the time,
                    // and each push restarts the 500 ms tick. For example, pushes at 0 ms and 1200
                    // ms give ticks at 1700, 2200, 2700 and 3200 ms, and the sync runs at 3200 ms
                    // because 3200 - 0 > 3000.
                    synchronized (this) {
                        if (!mHasRefreshTimer) {
                            mRecevieDataTime = Calendar.getInstance().getTimeInMillis();
                        }
                        startRefreshTimer();
                    }
                    break;
                case 3:
                    // Posts an EnterpriseChanged wrapped in BundleKeys, then RefreshHomeEvent.
                    BundleKeys<EnterpriseChanged> gap = new BundleKeys<>();
                    gap.value = new EnterpriseChanged();
                    EventBus.getDefault().post(gap);
                    RefreshHomeEvent spacer = new RefreshHomeEvent();
                    EventBus.getDefault().post(spacer);
                    break;
                case 4://待办数量
                    // The approval count is posted only while the main activity exists. RefreshHomeEvent is
                    // posted either way.
                    int myApprovalCount = messageResponse.getMessage().getReimburseCount().getMyApprovalCount();
                    if (App.getInstance().findActivity(EipMainActivity.class) != null){
                        EventBus.getDefault().post(new TabUnreadEvent(App.getInstance().findActivity(EipMainActivity.class), myApprovalCount));
                    }
                    spacer = new RefreshHomeEvent();
                    EventBus.getDefault().post(spacer);
                    break;
                case 5:
                    EnterpriseItem enterpriseItem = messageResponse.getMessage().getEnterprise();
                    // A non-empty ReimVendorId posts LevelFlag true plus RefreshHomeEvent. A missing
                    // enterprise, config or id posts false without RefreshHomeEvent.
                    if (null != enterpriseItem && null != enterpriseItem.getConfig() &&
                            !TextUtils.isEmpty(enterpriseItem.getConfig().ReimVendorId)) {
                        if (App.getInstance().findActivity(EipMainActivity.class) != null){
                            EventBus.getDefault().post(new LevelFlag(App.getInstance().findActivity(EipMainActivity.class),true));
                        }
                        spacer = new RefreshHomeEvent();
                        EventBus.getDefault().post(spacer);
                    } else {
                        if (App.getInstance().findActivity(EipMainActivity.class) != null){
                            EventBus.getDefault().post(new LevelFlag(App.getInstance().findActivity(EipMainActivity.class),false));
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnDisconnected() {
        // 重连
        setConnected(false);
        // A reported logout never reconnects. Otherwise a drop reconnects if a reconnect is
        // already under way, or if the user is logged on and the network is available.
        if (mIsLogout) {
            setLogon(false);
            return;
        } else if (mIsReconnecting || (isLogon() && NetworkUtils2.isNetworkAvailable(App.getAppContext()))) {
            // Backoff trace: counts 0, 1 and 2 give 5 s, 10 s and 15 s and then advance the count.
            // At count 3 the delay is 60 s and the count stays, so every later attempt waits 60 s.
            if (RECONNECT_COUNT >= mReconnectDelays.length - 1) {
                RECONNECT_COUNT = mReconnectDelays.length - 1;
            }

            mIsReconnecting = true;
            startReconnectionTimer(mReconnectDelays[RECONNECT_COUNT]);
            if (RECONNECT_COUNT < mReconnectDelays.length - 1) {
                RECONNECT_COUNT++;
            }
        }
    }

    /**
     * 开始定时器
     *
     * @param delay 延时
     */
    private void startReconnectionTimer(long delay) {
        // The old timer is cancelled and a new one built, because a cancelled Timer rejects new
        // tasks. Cancelling also drops any pending attempt, so only one reconnect is queued at a
        // time.
        stopReconnectTimer();
        reconnectTimer = new Timer();
        reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //定时的操作
                ThreadUtils.runOnUiThread(() -> {
                    stopReconnectTimer();
                    connectServer();
                });
            }
        }, delay);
    }

    private void stopReconnectTimer() {
        // This timer is never null here, because the constructor creates the first one.
        reconnectTimer.cancel();
    }

    private void startRefreshTimer() {
        stopRefreshTimer();
        mRefreshTimer = new Timer();
        mHasRefreshTimer = true;
        // Each tick cancels its own timer. It then either restarts the 500 ms tick or, once the
        // quiet period has passed, clears the pending flag and syncs.
        mRefreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean due;
                synchronized (ImManage.this) {
                    stopRefreshTimer();
                    due = Calendar.getInstance().getTimeInMillis() - mRecevieDataTime > mRefreshTime;
                    if (due) {
                        mHasRefreshTimer = false;
                    } else {
                        startRefreshTimer();
                    }
                }
                // The sync runs outside the lock. Pushes that arrive during the sync find no tick
                // pending, record a fresh time and lead to another sync.
                if (due) {
                    try {
                        SyncDataUtils.syncUntilDone();// 发送同步消息
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.getInstance().show("同步失败");
                    }
                }
            }
        }, 500);
    }

    private void stopRefreshTimer() {
        // mRefreshTimer is null before the first data-refresh push.
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
        }
        mHasRefreshTimer = false;
    }
}
