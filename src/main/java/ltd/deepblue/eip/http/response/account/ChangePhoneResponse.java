/*
 * Answer with no extra fields beyond code, message and warning.
 */
package ltd.deepblue.eip.http.response.account;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class ChangePhoneResponse extends ApiResponseBase {
}
