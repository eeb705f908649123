package com.otaliastudios.cameraview;

import android.graphics.Bitmap;

/**
 * Stand-in for com.otaliastudios:cameraview 2.7.2 (not served): the callback that receives a
 * taken picture as a bitmap.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
