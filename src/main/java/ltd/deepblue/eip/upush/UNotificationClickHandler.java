/*
 * Handles taps on push notifications. It reads the "eip_param" extra as JSON into a UIMessage. If
 * the main activity does not resolve or is not yet open, it lets the SDK launch the app and then
 * does its own work on a background thread after a delay. Otherwise it does that work at once
 * against the current top activity. In both paths it logs an analytics click event, dispatches the
 * message and marks it read when one was parsed. Opening activities and URLs is left to the
 * superclass, and custom actions do nothing.
 */
package ltd.deepblue.eip.upush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.http.dao.MessageDao;
import ltd.deepblue.eip.push.model.UIMessage;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.PushActionDispatcher;

import logging.Logger;

public class UNotificationClickHandler extends UmengNotificationClickHandler {
    @Override
    public void openActivity(Context context, UMessage msg) {
        super.openActivity(context, msg);
    }

    @Override
    public void launchApp(final Context context, final UMessage uMessage) {
        // A missing key gives null, which TextUtils.isEmpty treats like an empty string, so
        // message stays null and both dispatch paths receive null.
        String json = uMessage.extra.get("eip_param");
        UIMessage message = null;
        if (!TextUtils.isEmpty(json)) {
            message = GsonUtils.fromJson(json, UIMessage.class);
        }
        Intent intent = new Intent();
        intent.setClass(context, EipMainActivity.class);

        PackageManager packageManager = context.getPackageManager();
        // With EipMainActivity unresolved or not open, the SDK's default launch runs first.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if (resolveInfo == null || App.getInstance().getMainActivity() == null) {
            super.launchApp(context, uMessage);

            final UIMessage finalUiMessage = message;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The 1300 ms wait runs on a separate thread after super.launchApp has
                        // returned. If the sleep is interrupted, the analytics event, dispatch and
                        // mark-read are all skipped.
                        Thread.sleep(1300);
                        MobclickAgent.onEvent(context,  "click","消息通知栏-点击消息");

                        PushActionDispatcher.dispatch(finalUiMessage, context);
                        if (finalUiMessage != null) {
                            MessageDao.markRead(finalUiMessage.Id);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            MobclickAgent.onEvent(context,  "click","消息通知栏-点击消息");

            // Here dispatch targets the current top activity instead of the handler's context,
            // since this branch runs only when the main activity already exists.
            PushActionDispatcher.dispatch(message, App.getInstance().getTopActivity());
            if (message != null) {
                MessageDao.markRead(message.Id);
            }
            Logger.debug("umeng_push", "main存在，点击通知栏之后" + GsonUtils.toJson(uMessage));
        }
    }

    @Override
    public void openUrl(Context context, UMessage msg) {
        super.openUrl(context, msg);
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {

    }
}
