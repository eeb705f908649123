package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Tencent QQ SDK (not served): QQ sign-in. QQ cannot be driven here, so a
 * sign-in reports an error to its listener after login() returns; it never completes. The
 * session (token, open id) the app stores is kept; logout drops it.
 */
public class Tencent {
    private static final String TAG = "Tencent";
    /** The error code this stand-in reports (no QQ client). */
    private static final int ERROR_NO_CLIENT = -6;

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Starts a QQ sign-in for scope; answers onError, as QQ cannot be reached. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        Log.d(TAG, "login " + appId + " " + scope + ": QQ cannot be reached here");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(ERROR_NO_CLIENT, "QQ登录失败：无法连接QQ",
                            "no QQ client can be driven on this machine"));
                }
            });
        }
        return ERROR_NO_CLIENT;
    }

    public void logout(Context context) {
        accessToken = null;
        expiresIn = null;
        openId = null;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** A sign-in answer from QQ; none is ever awaited here, so it is never handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
