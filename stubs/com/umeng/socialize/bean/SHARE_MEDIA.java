package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Stand-in for the Umeng share SDK (not served): the platforms the app shares to or signs in
 * with.
 */
public enum SHARE_MEDIA {
    SINA,
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    ALIPAY,
    DINGTALK;

    /** The SDK's key for the platform: "wxsession", "wxtimeline", else the lower-case name. */
    public String getName() {
        switch (this) {
            case WEIXIN:
                return "wxsession";
            case WEIXIN_CIRCLE:
                return "wxtimeline";
            default:
                return name().toLowerCase();
        }
    }

    /** A board button of the app's own; it names no platform (mPlatform stays null). */
    public static SnsPlatform createSnsPlatform(String showWord, String keyword, String icon, String grayIcon, int index) {
        SnsPlatform platform = new SnsPlatform();
        platform.mShowWord = showWord;
        platform.mKeyword = keyword;
        platform.mIcon = icon;
        platform.mGrayIcon = grayIcon;
        platform.mIndex = index;
        return platform;
    }
}
