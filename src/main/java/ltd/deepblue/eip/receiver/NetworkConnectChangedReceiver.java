/*
 * Turns three kinds of system network broadcast into one of two app broadcasts, network enabled or
 * network disabled, for other receivers to act on. Each block checks a different action. Since an
 * intent has a single action, at most one block runs per call.
 */
package ltd.deepblue.eip.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import logging.Logger;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private final static String TAG = "test";
    public static final String LOG_TAG = "test";
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "action" + intent.getAction());
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()))
        {
            // A missing extra reads as 0, which matches neither handled state, so nothing is sent.
            // Only the disabled and enabled states send a broadcast, and all other Wi-Fi states
            // are ignored.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Logger.debug(TAG, "wifiState" + wifiState);
            switch (wifiState)
            {
                case WifiManager.WIFI_STATE_DISABLED:
                    Intent disableIntent = new Intent("com.vanvy.network_disabled").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(disableIntent);
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Intent intent2=new Intent("com.vanvy.network_enabled").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(intent2);
                    break;

                default :
                    break;
            }
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            @SuppressWarnings("deprecation")
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Without NetworkInfo in the extra, nothing is sent.
            if (null != parcelableExtra) {
                @SuppressWarnings("deprecation")
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                State state = networkInfo.getState();
                // Only CONNECTED counts as connected. Connecting, suspended and every other state
                // send the disabled broadcast.
                boolean isConnected = state == State.CONNECTED;
                Logger.debug(TAG, "isConnected" + isConnected);
                if (isConnected) {
                    Intent enabledIntent = new Intent("com.vanvy.network_enabled").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(enabledIntent);
                } else {
                    Intent disableIntent = new Intent("com.vanvy.network_disabled").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(disableIntent);
                }
            }
        }
        if( ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            // Reads the current active network from the system rather than anything carried in the
            // intent.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
            Logger.info(LOG_TAG, "CONNECTIVITY_ACTION");
            NetworkInfo info = manager.getActiveNetworkInfo();
            if(info != null){
                // A connected Wi-Fi or mobile network sends enabled, and a connected network of
                // any other type sends nothing. An active network that is not connected, or no
                // active network at all, sends disabled.
                if (info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {

                        Intent enabledIntent = new Intent("com.vanvy.network_enabled").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.sendBroadcast(enabledIntent);
                        Logger.debug(LOG_TAG, "当前WiFi连接可用 ");
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

                        Intent enabledIntent = new Intent("com.vanvy.network_enabled").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.sendBroadcast(enabledIntent);
                        Logger.debug(LOG_TAG, "当前移动网络连接可用 ");
                    }
                } else {
                    Logger.debug(LOG_TAG, "当前没有网络连接，请确保你已经打开网络 ");
                    Intent disableIntent = new Intent("com.vanvy.network_disabled").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.sendBroadcast(disableIntent);
                }
            }else{
                Logger.debug(LOG_TAG, "当前没有网络连接，请确保你已经打开网络 ");
                Intent disableIntent = new Intent("com.vanvy.network_disabled").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.sendBroadcast(disableIntent);
            }
        }
    }

}
