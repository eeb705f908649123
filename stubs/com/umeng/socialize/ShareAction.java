package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoard;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng share SDK (not served). open() shows the share board (a plain list
 * dialog, see ShareBoard) of the buttons added; a tap hands the button to the board listener. A share
 * to a platform cannot reach the platform's app (none can be driven here), so it reports, after
 * share() returns, onStart and then onError with the SDK's "app not installed" error (2008) to the
 * callback, if one is set.
 */
public class ShareAction {
    private static final String TAG = "ShareAction";

    private final Activity activity;
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** Adds a board button of the app's own: its label, key and icon drawable names. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttons.add(SHARE_MEDIA.createSnsPlatform(showWord, keyword, icon, grayIcon, 0));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        media = min;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /** Shows the board with the buttons added; a tap goes to the board listener. */
    public void open(ShareBoardConfig config) {
        if (buttons.isEmpty() || activity == null || activity.isFinishing()) {
            return;
        }
        ShareBoard board = new ShareBoard(activity, buttons, config);
        board.setShareBoardlistener(boardListener);
        board.show();
    }

    /** Shares the media to the platform set; reports the outcome through the callback. */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        Log.d(TAG, "share to " + target + ": the platform's app cannot be reached here");
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                listener.onError(target, new Throwable("错误码：2008 错误信息：没有安装应用"));
            }
        });
    }
}
