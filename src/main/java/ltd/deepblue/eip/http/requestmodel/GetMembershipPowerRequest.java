/*
 * Request adding one FeatureCode string to what BaseRequest holds.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetMembershipPowerRequest extends BaseRequest {
    public String FeatureCode;

}
