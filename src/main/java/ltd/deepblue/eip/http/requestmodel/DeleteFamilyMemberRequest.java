package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class DeleteFamilyMemberRequest extends BaseRequest {
    public String FamilyId;
    /** The member to remove; left null, the user leaves the family. */
    public String UserId;
}
