/*
 * Drives the app's network receivers through Robolectric's shadow ConnectivityManager and real
 * broadcasts. connect sets the active network, sends CONNECTIVITY_ACTION and idles the main
 * looper, so receivers have run before the next assertion. One test counts NetworkChangeEvent
 * posts on the EventBus; the other reads the log of sent broadcasts and keeps only the app's own
 * prefixed actions. Each test calls TestBackend.start first, which gives it a fresh default bus
 * and points the app at the test backend.
 */
package ltd.deepblue.eip.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import app.flags.NetworkChangeEvent;
import ltd.deepblue.eip.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    public static class NetworkEvents {
        public final List<NetworkChangeEvent> received = new ArrayList<>();

        @Subscribe
        public void onNetworkEnabled(NetworkChangeEvent event) {
            received.add(event);
        }
    }

    /** Makes the given network (or none) the active one and broadcasts the change as the system does. */
    private void connect(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null type clears the active network, meaning no connection at all. Any other type
        // becomes a connected, available network of that type.
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** The app's own network broadcasts sent so far, in order. */
    private List<String> networkBroadcasts() {
        List<String> actions = new ArrayList<>();
        // The log also holds the connectivity and Wi-Fi intents the test sent itself, so filtering
        // by prefix leaves only what the receivers sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().startsWith("com.vanvy.")) actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void bootReceiverPostsOnlyWhenAUsableNetworkComesBack() throws Exception {
        TestBackend.start();
        NetworkEvents events = new NetworkEvents();
        // Registered after start because start replaces the default bus; a subscriber registered
        // before it would sit on the discarded instance.
        EventBus.getDefault().register(events);

        connect(null);
        assertEquals(0, events.received.size());
        // The counts expected here: none for no network, one for the first Wi-Fi, none for a
        // repeated Wi-Fi, and one more when mobile replaces it.
        connect(ConnectivityManager.TYPE_WIFI);
        assertEquals(1, events.received.size());
        connect(ConnectivityManager.TYPE_WIFI);
        assertEquals(1, events.received.size());
        connect(ConnectivityManager.TYPE_MOBILE);
        assertEquals(2, events.received.size());
    }

    @Test
    public void networkReceiverTurnsSystemChangesIntoTheAppsBroadcasts() throws Exception {
        TestBackend.start();
        connect(ConnectivityManager.TYPE_MOBILE);
        connect(null);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        ShadowLooper.idleMainLooper();

        // Five changes are sent but four actions are expected, alternating enabled and disabled,
        // so one of the changes must produce no broadcast.
        assertEquals(List.of("com.vanvy.network_enabled", "com.vanvy.network_disabled",
                "com.vanvy.network_enabled", "com.vanvy.network_disabled"), networkBroadcasts());
    }
}
