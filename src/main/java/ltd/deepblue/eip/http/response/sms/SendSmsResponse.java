package ltd.deepblue.eip.http.response.sms;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

/**
 * With ResCode 1008 the server wants the image captcha in CaptchaImage (Base64) solved first.
 */
public class SendSmsResponse extends ApiResponseBase {
    public String CaptchaImage;
}
