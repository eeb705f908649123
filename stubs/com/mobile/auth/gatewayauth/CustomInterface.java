package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for the Aliyun one-tap phone-number sign-in SDK (not served): a tap on a view added to
 * its sign-in page.
 */
public interface CustomInterface {
    void onClick(Context context);
}
