package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK (not served): one button of the share board.
 */
public class SnsPlatform {
    /** The label shown under the button. */
    public String mShowWord;
    public String mKeyword;
    /** Drawable names of the icon. */
    public String mIcon;
    public String mGrayIcon;
    public int mIndex;
    /** The platform behind the button; null for the app's own buttons. */
    public SHARE_MEDIA mPlatform;
}
