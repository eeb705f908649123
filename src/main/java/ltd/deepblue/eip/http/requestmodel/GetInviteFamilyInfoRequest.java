/*
 * Request whose only added field is FamilyId, a plain string.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetInviteFamilyInfoRequest extends BaseRequest {
    public String FamilyId;
}
