package com.mobile.auth.gatewayauth;

import android.view.View;

/**
 * Stand-in for the Aliyun one-tap phone-number sign-in SDK (not served): a view added to its
 * sign-in page.
 */
public class AuthRegisterViewConfig {
    public static class Builder {
        public Builder setView(View view) {
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
