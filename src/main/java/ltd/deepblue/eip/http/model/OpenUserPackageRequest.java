/*
 * A BaseRequest with no fields of its own beyond the base.
 */
package ltd.deepblue.eip.http.model;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class OpenUserPackageRequest extends BaseRequest {
}
