/*
 * Request body holding only the refresh token, set through setRefreshToken.
 */
package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class RefreshTokenFm extends BaseRequest {
    public String RefreshToken;

    public void setRefreshToken(String refreshToken) {
        RefreshToken = refreshToken;
    }
}
