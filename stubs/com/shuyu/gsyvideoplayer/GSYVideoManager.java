package com.shuyu.gsyvideoplayer;

import android.content.Context;

/**
 * Stand-in for GSYVideoPlayer (not served): the player manager. The stand-in player never goes
 * full screen and never plays, so there is no full-screen view to leave and nothing to release.
 */
public class GSYVideoManager {
    private GSYVideoManager() {
    }

    /** Leaves full screen if a full-screen player is shown; returns whether one was. */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }

    public static void releaseAllVideos() {
    }
}
