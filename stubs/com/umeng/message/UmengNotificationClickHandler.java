package com.umeng.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK (not served): what a tap on a push notification does. No
 * notification arrives on this machine; handleMessage is what a tap runs, and the default actions
 * below do with a message what the SDK's do: open the app, its URL or its activity, and nothing
 * for a custom action.
 */
public class UmengNotificationClickHandler {
    private static final String TAG = "UmengNotificationClick";

    /**
     * What the SDK calls when a notification is tapped: acts on the message's after_open
     * ("go_app", "go_url", "go_activity", "go_custom").
     */
    public void handleMessage(Context context, UMessage msg) {
        if ("go_url".equals(msg.after_open)) {
            openUrl(context, msg);
        } else if ("go_activity".equals(msg.after_open)) {
            openActivity(context, msg);
        } else if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    /** Opens the app's launcher screen. */
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            Log.d(TAG, "launchApp: no launcher screen");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the message's url in whatever handles it. */
    public void openUrl(Context context, UMessage msg) {
        if (msg == null || TextUtils.isEmpty(msg.url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openUrl: nothing opens " + msg.url);
        }
    }

    /** Opens the activity the message names (a class name of this app). */
    public void openActivity(Context context, UMessage msg) {
        if (msg == null || TextUtils.isEmpty(msg.activity)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, msg.activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "openActivity: no such activity " + msg.activity);
        }
    }

    /** A custom action is the app's to handle; by default nothing happens. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
