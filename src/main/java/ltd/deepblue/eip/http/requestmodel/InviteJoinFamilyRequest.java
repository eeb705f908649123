package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class InviteJoinFamilyRequest extends BaseRequest {
    public String FamilyId;
    /** The invitee's name in the family. */
    public String NickName;
    public String MobilePhone;
}
