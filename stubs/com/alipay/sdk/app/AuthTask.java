package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK (not served): Alipay account authorisation. Alipay cannot be
 * reached here, so authV2 answers at once with the SDK's result map for a failed call:
 * resultStatus "4000", an empty result, and a memo saying why.
 */
public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs the authorisation described by authInfo; the real one blocks until it ends. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Log.d("AuthTask", "authV2: Alipay cannot be reached here");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝授权失败：无法连接支付宝");
        return result;
    }
}
