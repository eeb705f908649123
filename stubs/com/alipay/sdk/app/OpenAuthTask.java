package com.alipay.sdk.app;

import android.os.Bundle;

/**
 * Stand-in for the Alipay SDK (not served): the app-to-app authorisation task. The app only
 * implements its result callback; no task is started anywhere, so only that type is provided.
 */
public class OpenAuthTask {
    private OpenAuthTask() {
    }

    /** The outcome; code 9000 is success, with the auth token under "token" in bundle. */
    public interface Callback {
        void onResult(int code, String message, Bundle bundle);
    }
}
