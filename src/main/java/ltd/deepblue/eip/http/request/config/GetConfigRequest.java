/*
 * Request body with no fields beyond BaseRequest's common parameters.
 */
package ltd.deepblue.eip.http.request.config;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetConfigRequest extends BaseRequest {
}
