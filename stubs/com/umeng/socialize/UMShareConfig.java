package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK (not served): sign-in options. Kept only; no platform sign-in
 * happens here.
 */
public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    /** Whether asking for the user's profile always authorises afresh. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
