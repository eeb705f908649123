/*
 * Every Builder setter here ignores its arguments and returns the same builder, and create gives
 * an empty AuthUIConfig, so none of the page settings has any effect; in the Aliyun SDK the
 * builder keeps each value and the SDK uses them to draw its sign-in page.
 */
package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the Aliyun one-tap phone-number sign-in SDK (not served): the look of its sign-in
 * page. No page is drawn.
 */
public class AuthUIConfig {
    public static class Builder {
        public Builder setSwitchAccHidden(boolean v0) {
            return this;
        }

        public Builder setLogoHidden(boolean v0) {
            return this;
        }

        public Builder setNavReturnHidden(boolean v0) {
            return this;
        }

        public Builder setNavColor(int v0) {
            return this;
        }

        public Builder setNavText(String v0) {
            return this;
        }

        public Builder setNavReturnImgPath(String v0) {
            return this;
        }

        public Builder setNumberColor(int v0) {
            return this;
        }

        public Builder setNumberSize(int v0) {
            return this;
        }

        public Builder setNumFieldOffsetY(int v0) {
            return this;
        }

        public Builder setSloganOffsetY(int v0) {
            return this;
        }

        public Builder setSloganTextColor(int v0) {
            return this;
        }

        public Builder setSloganTextSize(int v0) {
            return this;
        }

        public Builder setLogBtnText(String v0) {
            return this;
        }

        public Builder setLogBtnTextColor(int v0) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String v0) {
            return this;
        }

        public Builder setLogoHeight(int v0) {
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int v0) {
            return this;
        }

        public Builder setLogBtnTextSize(int v0) {
            return this;
        }

        public Builder setLogBtnOffsetY(int v0) {
            return this;
        }

        public Builder setStatusBarColor(int v0) {
            return this;
        }

        public Builder setLightColor(boolean v0) {
            return this;
        }

        public Builder setAppPrivacyColor(int v0, int v1) {
            return this;
        }

        public Builder setAppPrivacyOne(String v0, String v1) {
            return this;
        }

        public Builder setAppPrivacyTwo(String v0, String v1) {
            return this;
        }

        public Builder setPrivacyMargin(int v0) {
            return this;
        }

        public Builder setPrivacyOffsetY_B(int v0) {
            return this;
        }

        public Builder setPrivacyBefore(String v0) {
            return this;
        }

        public Builder setPrivacyState(boolean v0) {
            return this;
        }

        public Builder setCheckboxHidden(boolean v0) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
