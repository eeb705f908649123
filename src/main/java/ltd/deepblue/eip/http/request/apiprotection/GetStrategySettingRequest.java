/*
 * Empty request body, extending BaseRequest without additions.
 */
package ltd.deepblue.eip.http.request.apiprotection;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetStrategySettingRequest extends BaseRequest {
}
