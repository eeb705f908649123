package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK (not served; its common part is): analytics events go
 * nowhere here, they are only logged.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onProfileSignIn(String userId) {
        android.util.Log.d(TAG, "signIn " + userId);
    }

    /** Sign-in through another account provider ("weixin", "qq", "alipay"). */
    public static void onProfileSignIn(String provider, String userId) {
        android.util.Log.d(TAG, "signIn " + provider + " " + userId);
    }

    /** A counted event with one label, e.g. ("click", "打印单预览-分享到电脑打印-QQ"). */
    public static void onEvent(Context context, String eventId, String label) {
        android.util.Log.d(TAG, "event " + eventId + " " + label);
    }
}
