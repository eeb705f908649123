package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the Aliyun one-tap phone-number sign-in SDK (not served): receives its results as
 * JSON text.
 */
public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
