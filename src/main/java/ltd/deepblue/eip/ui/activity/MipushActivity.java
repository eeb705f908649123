/*
 * Opens when a push notification is tapped: it shows the welcome layout, then moves to
 * EipMainActivity and, after a delay, on to a further screen. Two paths race. One is a 2500 ms
 * timer started in onCreate that ends on the message list. The other is onMessage, which parses
 * the notification body and dispatches the UIMessage it carries. claimJump lets only the first of
 * them start the main screen and finish. In the body, the JSON field "extra" is itself a JSON
 * string whose "eip_param" holds the serialized UIMessage.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.Timer;
import java.util.TimerTask;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.dao.MessageDao;
import ltd.deepblue.eip.push.model.UIMessage;
import ltd.deepblue.eip.utils.PushActionDispatcher;
import ltd.deepblue.eip.utils.GsonUtils;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MipushActivity extends UmengNotifyClickActivity {
    private static final String TAG = MipushActivity.class.getName();
    /**
     * Cancelled before a new schedule and again in onDestroy, so no delayed jump fires after the
     * screen is gone.
     */
    private Timer timer;

    /**
     * Read and set only through claimJump.
     */
    private boolean jumped = false;

    /**
     * The fallback path. If nothing has jumped within 2500 ms, it opens the main screen and then
     * the message list.
     */
    private void scheduleJump() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (claimJump()) {
                    // 延时启动
                    Intent intent = new Intent();
                    intent.setClass(MipushActivity.this, EipMainActivity.class);
                    startActivity(intent);
                    finish();

                    //延时跳转到消息列表
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A separate thread waits 1000 ms so the main screen has started
                                // before the message list is routed on top of it.
                                Thread.sleep(1000);
                                ARouter.getInstance().build("/App/MessageListActivity")
                                        .navigation();
                            } catch (InterruptedException e) {
                                e.printStackTrace();

                                Logger.info("umeng_push", "MipushActivity main不存在，点击通知栏之后 catch" + GsonUtils.toJson(e));
                            }
                        }
                    }).start();


                }
            }
        }, 2500);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Called from both the timer thread and the UI thread, hence synchronized. The first caller
     * gets true and every later caller gets false.
     */
    private synchronized boolean claimJump() {
        if (jumped) {
            return false;
        }
        jumped = true;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Logger.info("umeng_push", "MipushActivity 点击通知栏  onCreate");
        scheduleJump();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        Logger.info("umeng_push", "MipushActivity 点击通知栏  " + intent.getStringExtra("body"));
        String body = intent.getStringExtra("body");
        // Stays empty when the body is empty or "extra" cannot be read. The runnable's JSON parse
        // then throws and is caught, so no jump is claimed there and the timer takes over.
        String extraParam = "";
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject json = new JSONObject(body);
                extraParam = json.getString("extra");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(body)) {
            String finalExtraParam = extraParam;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(finalExtraParam);
                        String params = json.getString("eip_param");
                        Logger.info("umeng_push", "MipushActivity 点击通知栏  " + params);

                        // The jump is claimed only for a non-empty eip_param, so an empty one also
                        // leaves the jump to the timer.
                        if (!TextUtils.isEmpty(params) && claimJump()) {
                            UIMessage message = GsonUtils.fromJson(params, UIMessage.class);
                            Intent intent = new Intent();
                            intent.setClass(MipushActivity.this, EipMainActivity.class);
                            startActivity(intent);
                            finish();
                            //延时跳转
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Waits 1200 ms so the main screen is the top activity
                                        // when PushActionDispatcher receives it.
                                        Thread.sleep(1200);
                                        MobclickAgent.onEvent(MipushActivity.this, "click", "消息通知栏-点击消息");
                                        PushActionDispatcher.dispatch(message,
                                                App.getInstance().getTopActivity());

                                        Logger.info("umeng_push", "MipushActivity main不存在，点击通知栏之后" + GsonUtils.toJson(message));


                                        // Marks the message read only in the local store.
                                        MessageDao.markRead(message.Id);

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        Logger.info("umeng_push", "MipushActivity main不存在，点击通知栏之后 catch" + GsonUtils.toJson(e));
                                    }
                                }
                            }).start();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            Logger.info("umeng_push", "MipushActivity 点击通知栏  无内容");
            // With no body, the main screen opens immediately and no further screen is routed.
            if (claimJump()) {
                Intent mainIntent = new Intent();
                mainIntent.setClass(MipushActivity.this, EipMainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }


    }
}
