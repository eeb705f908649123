package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for the Aliyun one-tap phone-number sign-in SDK (not served; it needs the carrier's
 * network). This machine has no carrier, so every token request fails with the SDK's
 * "environment not available" code, 600008.
 */
public class PhoneNumberAuthHelper {
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void checkEnvAvailable() {
    }

    /** The app's key for the carrier service; kept only, as no carrier is reached. */
    public void setAuthSDKInfo(String secret) {
    }

    public void getLoginToken(Context context, int timeout) {
        listener.onTokenFailed("{\"code\":\"600008\",\"msg\":\"no carrier network\"}");
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
    }

    /** Drops the views added to the sign-in page from XML; there are none here. */
    public void removeAuthRegisterXmlConfig() {
    }

    /** Drops the views added through addAuthRegistViewConfig; no page shows them here. */
    public void removeAuthRegisterViewConfig() {
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
