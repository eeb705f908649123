package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK (not served): an image to share or to use as a thumbnail,
 * from a drawable resource or a URL. Only where it comes from is kept; nothing loads it here.
 */
public class UMImage extends BaseMediaObject {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        super(url);
        this.resId = 0;
    }
}
