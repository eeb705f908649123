/*
 * Sign-in answer with a NeedReLogin flag and ReLoginCode beside the token and user; the getters
 * return Token and User unchanged.
 */
package ltd.deepblue.eip.http.response;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class OpenOAuthLoginResponse extends ApiResponseBase {
    public boolean NeedReLogin;
    public String ReLoginCode;
    public String Token;
    public UserInfoModel User;

    public String getToken() {
        return Token;
    }

    public UserInfoModel getUser() {
        return User;
    }

}
