/*
 * Answer adding no fields beyond the base envelope's code and message.
 */
package ltd.deepblue.eip.http.response.config;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetUIActionConfigsResponse extends ApiResponseBase {
}
