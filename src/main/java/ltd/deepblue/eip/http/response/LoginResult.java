package ltd.deepblue.eip.http.response;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

/**
 * A successful sign-in: the tokens, the user, and whether the account was just created.
 * IsNewUser is 1 for a new account.
 */
public class LoginResult extends ApiResponseBase {
    public String Token;
    public String RefreshToken;
    public String UserId;
    public int IsNewUser;
    public UserInfoModel User;
    public String IspServer;

    public String getToken() {
        return Token;
    }

    public String getRefreshToken() {
        return RefreshToken;
    }

    public String getUserId() {
        return UserId;
    }
}
