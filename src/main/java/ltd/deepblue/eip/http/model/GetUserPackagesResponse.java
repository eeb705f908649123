/*
 * Adds nothing to ApiResponseBase, so only the shared response fields apply.
 */
package ltd.deepblue.eip.http.model;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetUserPackagesResponse extends ApiResponseBase {
}
