package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Signs in. LoginType 1 is the carrier's one-tap token in NativePhoneToken.
 */
public class LoginRequest extends BaseRequest {
    public String UserName;
    public String Password;
    public String ValidCode;

    public String NativePhoneToken;
    public int LoginType;
}
