package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * Stand-in for GSYVideoPlayer (not served; the real one decodes video natively): the player view.
 * It shows nothing and plays nothing. It takes the settings and the calls and keeps what it is
 * given (the URL and title, the callback); no playback event follows, so the callback is never
 * called. The full-screen button is a plain ImageView outside the view tree, so a click listener
 * set on it can still be triggered; there is no back button (null).
 * The real SDK spreads these members over GSYVideoView, GSYVideoControlView and this class.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    private static final String TAG = "GSYVideoPlayer";

    private final ImageView fullscreenButton;
    private String url;
    private String title;
    private boolean looping;
    private VideoAllCallBack videoAllCallBack;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullscreenButton = new ImageView(context);
    }

    /** Sets the video; cacheWithPlay asks the real player to cache while playing. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        return true;
    }

    /** Starts playing the video set up; nothing plays here. */
    public abstract void startPlayLogic();

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setSeekRatio(float seekRatio) {
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    public void onVideoPause() {
    }

    public void onVideoResume() {
    }

    public void release() {
        Log.d(TAG, "release " + url);
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setNeedLockFull(boolean needLockFull) {
    }

    public void setDismissControlTime(int dismissControlTime) {
    }

    public void setShrinkImageRes(int shrinkImageRes) {
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public ImageView getBackButton() {
        return null;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    /**
     * The real player opens a full-screen copy of itself and returns it. No copy is made here;
     * this (blank) player is returned in its place.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Log.d(TAG, "no full-screen player here: " + title);
        return this;
    }

    protected String getPlayUrl() {
        return url;
    }
}
