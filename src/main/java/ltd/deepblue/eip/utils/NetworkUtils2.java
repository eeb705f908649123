package ltd.deepblue.eip.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        return isNetworkTypeConnected(ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected() {
        return isNetworkTypeConnected(ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isNetworkTypeConnected(int type) {
        ConnectivityManager manager = (ConnectivityManager) ltd.deepblue.eip.App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }
}
