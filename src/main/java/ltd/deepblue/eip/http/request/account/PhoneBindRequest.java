package ltd.deepblue.eip.http.request.account;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class PhoneBindRequest extends BaseRequest {
    public String NativePhoneToken;
}
