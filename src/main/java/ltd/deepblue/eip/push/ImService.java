/*
 * Android foreground service. onCreate stores itself in a static field, creates a
 * minimum-importance notification channel on Android O and later, and calls startForeground with a
 * notification titled with the app name. onDestroy clears the static field, and the service cannot
 * be bound.
 */
package ltd.deepblue.eip.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import ltd.deepblue.eip.R;

/**
 * The foreground service that keeps the app's process, and so its message connection, alive
 * while the main screen is open.
 */
public class ImService extends Service {
    private static final String CHANNEL_ID = "im";
    /**
     * Null before onCreate and after onDestroy, so callers of getInstance must handle null.
     */
    private static ImService instance;

    public static ImService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Notification.Builder builder;
        // Notification channels exist only from API 26 (O); older versions build the notification
        // without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Uses notification id 1; startForeground does not accept an id of 0.
        startForeground(1, builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name)).build());
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is only started.
        return null;
    }
}
