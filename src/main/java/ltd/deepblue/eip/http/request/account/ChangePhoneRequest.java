package ltd.deepblue.eip.http.request.account;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Moves the account to a new mobile number, proven by the SMS code sent to it (FlagType 7).
 */
public class ChangePhoneRequest extends BaseRequest {
    public String MobilePhone;
    public String CaptchaCode;
}
