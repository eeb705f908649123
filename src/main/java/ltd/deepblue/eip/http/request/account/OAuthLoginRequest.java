/*
 * Request body for signing in through a third-party authorisation: a code, access token,
 * authorisation type, app id and two ids, OAuthId and RefAuthId. Every field but OAuthCode has a
 * setter; OAuthCode is assigned directly.
 */
package ltd.deepblue.eip.http.request.account;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class OAuthLoginRequest extends BaseRequest {
    public String OAuthCode;
    public int OAuthType;
    public String AppId;
    public String OAuthId;
    public String RefAuthId;
    public String OAuthAccessToken;

    public void setOAuthType(int oAuthType) {
        OAuthType = oAuthType;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public void setOAuthId(String oAuthId) {
        OAuthId = oAuthId;
    }

    public void setRefAuthId(String refAuthId) {
        RefAuthId = refAuthId;
    }

    public void setOAuthAccessToken(String oAuthAccessToken) {
        OAuthAccessToken = oAuthAccessToken;
    }

}
