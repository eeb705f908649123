/*
 * Request adding one PackageType string to the BaseRequest fields.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetMembershipRequest extends BaseRequest {
    public String PackageType;

}
