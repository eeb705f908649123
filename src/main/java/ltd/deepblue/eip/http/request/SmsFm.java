package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * Asks for an SMS code. FlagType tells what the code is for (1 sign-up); CaptchaCode answers
 * the image captcha the server may ask for first.
 */
public class SmsFm extends BaseRequest {
    public String Account;
    public int FlagType;
    public String CaptchaCode;
}
