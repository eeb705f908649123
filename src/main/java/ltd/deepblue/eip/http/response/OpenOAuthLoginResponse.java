package ltd.deepblue.eip.http.response;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class OpenOAuthLoginResponse extends ApiResponseBase {
    public boolean NeedReLogin;

}
