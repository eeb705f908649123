package com.tencent.connect;

/**
 * Stand-in for the Tencent QQ SDK (not served): the QQ user-profile call. The app only declares
 * a field of this type; no profile can be fetched here, so nothing else is provided.
 */
public class UserInfo {
    private UserInfo() {
    }
}
