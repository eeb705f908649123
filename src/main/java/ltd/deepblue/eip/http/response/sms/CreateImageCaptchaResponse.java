/*
 * Empty reply type: everything it carries comes from ApiResponseBase.
 */
package ltd.deepblue.eip.http.response.sms;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class CreateImageCaptchaResponse extends ApiResponseBase {
}
