/*
 * Request body for binding a third-party authorisation to the account: code, type, app id, access
 * token and id. OAuthCode has no setter and is assigned directly.
 */
package ltd.deepblue.eip.http.request.account;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class BindAuthRequest extends BaseRequest {
    public String OAuthCode;
    public int OAuthType;
    public String AppId;
    public String OAuthAccessToken;
    public String OAuthId;

    public void setOAuthAccessToken(String OAuthAccessToken) {
        this.OAuthAccessToken = OAuthAccessToken;
    }

    public void setOAuthId(String OAuthId) {
        this.OAuthId = OAuthId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public void setOAuthType(int OAuthType) {
        this.OAuthType = OAuthType;
    }

}
