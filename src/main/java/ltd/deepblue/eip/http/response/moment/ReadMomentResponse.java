/*
 * Empty reply type: everything it carries comes from ApiResponseBase.
 */
package ltd.deepblue.eip.http.response.moment;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class ReadMomentResponse extends ApiResponseBase {
}
