/*
 * Handles system and app broadcasts. Screen on and off set a shared flag, a device-timer broadcast
 * holds a wake lock for about ten seconds, and a connectivity change posts NetworkChangeEvent when
 * a usable network type appears. State lives in static fields, so every instance of the receiver
 * shares it. Several app actions are only logged, and logout() closes the push connection through
 * ImManage.
 */
package ltd.deepblue.eip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import app.flags.NetworkChangeEvent;
import logging.Logger;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.push.ImManage;
import ltd.deepblue.eip.utils.NetworkUtils2;
import ltd.deepblue.eip.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

public class BootReceiver extends BroadcastReceiver {

    private final String logTag = "BootReceiver";

    static final int NETWORK_TYPE_NONE = -1;
    static final int NETWORK_TYPE_MOBILE = 0;
    static final int NETWORK_TYPE_WIFI = 1;
    /**
     * Time at which the current screen-off check becomes due, set five minutes after
     * scheduleNetworkCheck runs.
     */
    static Calendar nextCheckTime;
    static TimerTask checkTask;
    /**
     * Last seen network type, read once when the class loads. Each connectivity change is compared
     * against it, so only a change of type is reported.
     */
    static int networkType = getNetworkType();
    /**
     * Treated as on until a SCREEN_OFF broadcast arrives.
     */
    static boolean screenOn = true;

    private void handleDeviceTimer() {

        // The sleeping thread's finally releases the wake lock after 10 s. If starting the thread
        // throws, the catch releases it at once.
        ThreadUtils.acquireWakeLock();
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        ThreadUtils.releaseWakeLock();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            ThreadUtils.releaseWakeLock();
        }
    }

    /**
     * Posts NetworkChangeEvent only when the type changed to a usable network. A repeat of the same
     * type, or a drop to none, posts nothing.
     */
    private void handleNetworkChange(Context context) {
        int t = getNetworkType();
        if (t != networkType) {
            networkType = t;
            if (networkType != NETWORK_TYPE_NONE
                    && NetworkUtils2.isNetworkTypeAvailable(context, networkType)) {
                // send network enabled event
                EventBus.getDefault().post(new NetworkChangeEvent());
            }
        }
    }

    private static int getNetworkType() {
        // Wi-Fi is tested first, so when both Wi-Fi and mobile are connected the type is Wi-Fi.
        if (NetworkUtils2.isWifiConnected()) {
            return NETWORK_TYPE_WIFI;
        }else if(NetworkUtils2.isMobileConnected()){
            return NETWORK_TYPE_MOBILE;
        }
        return NETWORK_TYPE_NONE;
    }

    private void scheduleNetworkCheck() {
        nextCheckTime = Calendar.getInstance();
        nextCheckTime.add(Calendar.SECOND, 60 * 5);
        // With the screen on, any scheduled check is cancelled. With it off, a check is scheduled
        // five minutes ahead and a task polls every 15 s.
        if (screenOn) {
            ThreadUtils.cancelScheduledCheck();
        } else {

            ThreadUtils.scheduleCheck(60 * 5);

            final Timer timer = new Timer();
            checkTask = new TimerTask() {
                @Override
                public void run() {
                    if (screenOn) {
                        return;
                    }
                    Calendar calendar = Calendar.getInstance();
                    // Now plus 280 s is after nextCheckTime only once more than 20 s have passed
                    // since it was set. For example, set at t=0 it is 300 s; a poll at t=15 gives
                    // 295 (not after) and one at t=30 gives 310 (after). After that point, if a
                    // network is present, the whole check is rescheduled.
                    calendar.add(Calendar.SECOND, 60 * 5 - 20);
                    if (calendar.after(nextCheckTime) && getNetworkType() != NETWORK_TYPE_NONE) {
                        scheduleNetworkCheck();
                    } else {
                        timer.schedule(checkTask, 15000);
                    }
                }
            };
            timer.schedule(checkTask, 15000);
        }
    }

    /**
     * disconnectServer clears the logon flag first, so the resulting disconnect schedules no
     * reconnect unless a reconnect cycle is already under way.
     */
    public void logout() {
        if (ImManage.Instance() != null) {
            Logger.info(logTag, "logout: clear login token");
        }
        if (ImManage.Instance() != null) {
            Logger.info(logTag, "logout: disconnect server ");
            ImManage.Instance().disconnectServer();

        }
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("EIP", "BootReceiver onReceive, action: " + intent.getAction());
        if (intent.getAction().equals("ltd.deepblue.eip.startService")) {
            Logger.info(logTag, "broadcast  start service");
        } else if (intent.getAction().equals("ltd.deepblue.eip.closeService")) {
            Logger.info(logTag, "broadcast  close service");
        } else if (intent.getAction().equals("ltd.deepblue.eip.closeImService")) {
            Logger.info(logTag, "broadcast  close im service");
        } else if (intent.getAction().equals("ltd.deepblue.eip.logout")) {
            // logout is not handled here
        } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            // Screen on cancels the scheduled check, while screen off only records the state.
            screenOn = true;
            ThreadUtils.cancelScheduledCheck();
        } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            screenOn = false;
        } else if (intent.getAction().equals("eip.device.timer")) {
            handleDeviceTimer();
        } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // The change is handled only once the application context exists.
            if (App.getAppContext() != null) {
                Logger.info("EIP", "UpdateNetworkState");
                handleNetworkChange(context);
            } else {
                Logger.info("EIP", "UpdateNetworkState but no context");
            }
        }
    }
}
