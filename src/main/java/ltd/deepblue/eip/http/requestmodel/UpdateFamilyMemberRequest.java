/*
 * Request adding family and user ids, a nickname and an int JoinStatus.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class UpdateFamilyMemberRequest extends BaseRequest {
    public String FamilyId;
    public String UserId;
    public String NickName;
    public int JoinStatus;
}
