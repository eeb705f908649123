/*
 * Answer with no extra fields; success is read through inherited isSuccess.
 */
package ltd.deepblue.eip.http.response.apiprotection;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetStrategySettingResponse extends ApiResponseBase {
}
