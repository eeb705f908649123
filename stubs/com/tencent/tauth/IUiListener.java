package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK (not served): the outcome of a QQ call (sign-in here).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
