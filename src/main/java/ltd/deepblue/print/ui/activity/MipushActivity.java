/*
 * Handles a tap on a push notification while showing the welcome layout. onMessage reads the
 * body's "extra" JSON for an eip_param message, opens the main activity, and from a background
 * thread later dispatches that message and marks it read. If no path has navigated within 2500 ms,
 * a timer opens the main activity and then the message list. The navigated flag lets the first
 * path that runs navigate, and later paths see it set and do nothing. onDestroy cancels the
 * pending timer.
 */
package ltd.deepblue.print.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.Timer;
import java.util.TimerTask;

import logging.Logger;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.http.dao.MessageDao;
import ltd.deepblue.eip.push.model.UIMessage;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.utils.PushActionDispatcher;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.print.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MipushActivity extends UmengNotifyClickActivity {
    private static String className = "ltd.deepblue.print.ui.activity.MipushActivity";
    /**
     * Set by whichever path starts navigation first; each path checks it so the main activity is
     * not opened a second time.
     */
    private boolean navigated = false;
    /**
     * The fallback timer, replaced on every scheduleJump call.
     */
    private Timer timer;

    /**
     * Cancels any earlier timer, then arms a new one for 1000 * 2 + 500 = 2500 ms.
     */
    private void scheduleJump() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, not the UI thread.
                if(!navigated) {
                    navigated = true;
                    Intent intent = new Intent();
                    intent.setClass(MipushActivity.this, EipMainActivity.class);
                    startActivity(intent);
                    finish();

                    // Sleeps 1000 ms so the message-list route is opened only after the main
                    // activity has been started.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                ARouter.getInstance().build("/App/MessageListActivity").OooOooO();
                                ThreadUtils.onPushClicked(MipushActivity.this);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Logger.logInfo("umeng_push", "MipushActivity main不存在，点击通知栏之后 catch" + GsonUtils.toJson(e));
                            }
                        }
                    }).start();
                }

            }
        }, 1000 * 2 + 500);
    }

    private void cancelTimer() {
        if(timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The welcome layout stays on screen while waiting for a message or for the timer.
        setContentView(R.layout.activity_welcome);

        Logger.logInfo("umeng_push", "MipushActivity 点击通知栏  onCreate");
        // Arms the fallback in case onMessage never navigates.
        scheduleJump();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer from firing after the activity is gone; a finish from any path ends up
        // here.
        cancelTimer();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        Logger.logInfo("umeng_push", "MipushActivity 点击通知栏  " + GsonUtils.toJson(intent));
        String body = intent.getStringExtra("body");
        String extra;
        try {
            // A null body becomes "", which fails to parse, so extra falls back to "". A body that
            // lacks the "extra" key also throws and gives "".
            JSONObject jsonObject = new JSONObject(body == null ? "" : body);
            extra =  jsonObject.getString("extra");;
        } catch (JSONException e) {
            e.printStackTrace();
            extra = "";
        }
        // A null or empty body skips parsing and goes straight to the main activity below.
        if(!TextUtils.isEmpty(body)) {
            final String extraCopy = extra;
            // Parsing of extra and the navigation decision run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If extra is "", this throws and is caught at the bottom, so this path
                        // does not navigate and the timer fallback still applies.
                        JSONObject jsonObject = new JSONObject(extraCopy);
                        String eipParam = jsonObject.getString("eip_param");
                        Logger.logInfo("umeng_push", "MipushActivity 点击通知栏  " + eipParam);
                        // An empty eip_param also leaves navigation to the timer.
                        if(!TextUtils.isEmpty(eipParam)) {
                            if(!navigated) {
                                navigated = true;
                                // The message is parsed before finish so the background thread can
                                // capture it.
                                UIMessage message = GsonUtils.fromJson(eipParam, UIMessage.class);
                                Intent intent = new Intent();
                                intent.setClass(MipushActivity.this, EipMainActivity.class);
                                startActivity(intent);
                                finish();

                                // Waits 1200 ms, giving the main activity time to become the top
                                // activity that the dispatch receives.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1200);
                                            //友盟统计Event点击
                                            MobclickAgent.onEvent(MipushActivity.this, "click", "消息通知栏-点击消息");
                                            PushActionDispatcher.dispatch(message, App.getInstance().getTopActivity());
                                            Logger.logInfo("umeng_push", "MipushActivity main不存在，点击通知栏之后" + GsonUtils.toJson(message));
                                            // The message is marked read by its Id only after it
                                            // has been dispatched.
                                            MessageDao.markRead(message.Id);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            Logger.logInfo("umeng_push", "MipushActivity main不存在，点击通知栏之后 catch" + GsonUtils.toJson(e));
                                        }
                                    }
                                }).start();
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
            });
        } else {
            Logger.logInfo("umeng_push", "MipushActivity 点击通知栏  无内容");
            // The timer is still armed here, but finish triggers onDestroy, which cancels it.
            if(!navigated) {
                navigated = true;
                Intent mainIntent = new Intent();
                mainIntent.setClass(MipushActivity.this, EipMainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }

    }

}
