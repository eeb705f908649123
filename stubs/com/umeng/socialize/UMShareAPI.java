package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK (not served): sign-in with a platform account (WeChat, QQ).
 * The platform's app cannot be driven here, so asking for the user's profile reports, after the
 * call returns, onStart and then onError with the SDK's "app not installed" error (2008) to the
 * listener given. Nothing is ever pending, so activity results carry nothing for it.
 */
public class UMShareAPI {
    private static final String TAG = "UMShareAPI";
    /** UMAuthListener's action code for "get the user's profile". */
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    /** Signs in with platform's app and asks for the user's profile. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        Log.d(TAG, "getPlatformInfo " + platform + ": the platform's app cannot be reached here");
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable("错误码：2008 错误信息：没有安装应用"));
            }
        });
    }

    /** A sign-in answer from the platform's app; none is ever awaited here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
