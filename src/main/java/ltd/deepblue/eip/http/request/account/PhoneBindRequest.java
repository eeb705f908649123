package ltd.deepblue.eip.http.request.account;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Binds a mobile number to the signed-in account: either the number with the SMS code sent to it
 * (FlagType 5), or the token of a one-tap phone sign-in.
 */
public class PhoneBindRequest extends BaseRequest {
    public String NativePhoneToken;
    public String MobilePhone;
    public String CaptchaCode;
}
