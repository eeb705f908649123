package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Signs up with a mobile number, the SMS code sent to it and a password.
 */
public class RegisterFm extends BaseRequest {
    public String MobilePhone;
    public String ValidCode;
    public String Password;
}
