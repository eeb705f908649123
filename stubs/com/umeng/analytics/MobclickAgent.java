package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK (not served; its common part is): analytics events go
 * nowhere here, they are only logged.
 */
public class MobclickAgent {
    public static void onProfileSignIn(String userId) {
        android.util.Log.d("MobclickAgent", "signIn " + userId);
    }
}
