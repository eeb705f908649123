package com.umeng.message;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng push SDK (not served). This machine has no push channel and the app is
 * never registered with one, so no alias can be bound or removed: each alias call answers
 * "failed" through the callback it is given, at once. It keeps the app's notification click
 * handler, which a tap would be handed to.
 */
public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String NOT_REGISTERED = "push is not registered: no push channel here";
    private static PushAgent instance;
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** The handler a tapped notification goes to (its handleMessage). */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** Binds alias (of the given type) to this device; fails, as the device has no push id. */
    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        Log.d(TAG, "setAlias " + type + " " + alias + ": " + NOT_REGISTERED);
        if (callBack != null) {
            callBack.onMessage(false, NOT_REGISTERED);
        }
    }

    /** Removes alias (of the given type) from this device; fails, as nothing was bound. */
    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        Log.d(TAG, "deleteAlias " + type + " " + alias + ": " + NOT_REGISTERED);
        if (callBack != null) {
            callBack.onMessage(false, NOT_REGISTERED);
        }
    }
}
