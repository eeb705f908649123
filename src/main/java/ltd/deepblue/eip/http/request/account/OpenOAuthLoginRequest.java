/*
 * Request body with a vendor id, timestamp, random value and signature, plus enterprise, user,
 * phone and re-login code.
 */
package ltd.deepblue.eip.http.request.account;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class OpenOAuthLoginRequest extends BaseRequest {
    public String VendorId;
    public String Timestamp;
    public String Random;
    public String Signature;
    public String EnterpriseId;
    public String UserId;
    public String MobilePhone;
    public String ReLoginCode;

}
