package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng push SDK (not served): the screen a phone maker's push channel opens
 * when its notification is tapped. The SDK reads the channel's payload into an Intent whose
 * "body" extra holds the message JSON, and hands it to onMessage. No channel exists here; an
 * Intent that already carries "body" is handed on the same way, once the screen is created.
 */
public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handOn(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handOn(intent);
    }

    /** Receives the tapped message; "body" holds its JSON. Subclasses act on it. */
    public void onMessage(Intent intent) {
    }

    private void handOn(final Intent intent) {
        if (intent == null || !intent.hasExtra("body")) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onMessage(intent);
                }
            }
        });
    }
}
