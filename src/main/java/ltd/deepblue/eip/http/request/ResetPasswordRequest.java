package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Resets a forgotten password with the SMS code sent to the account (FlagType 2).
 */
public class ResetPasswordRequest extends BaseRequest {
    public int FlagType;
    public String ValidCode;
    public String MobilePhone;
    public String Password;
    public String CfmPassword;
}
