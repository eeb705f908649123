package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Umeng push SDK's Meizu channel (not served; the real one sits on Meizu's push
 * SDK): receives Meizu push broadcasts. No Meizu push service runs here, so a broadcast that
 * reaches it is only logged.
 */
public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MeizuPushReceiver", "no Meizu push service here: " + (intent == null ? null : intent.getAction()));
    }
}
