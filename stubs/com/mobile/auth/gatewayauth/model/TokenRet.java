package com.mobile.auth.gatewayauth.model;

/**
 * Stand-in for the Aliyun one-tap phone-number sign-in SDK (not served): a token result.
 */
public class TokenRet {
    public String code;
    public String token;

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
