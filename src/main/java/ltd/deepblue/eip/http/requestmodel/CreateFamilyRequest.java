/*
 * Carries a single NickName for the family being created, assigned directly or through
 * setNickName.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CreateFamilyRequest extends BaseRequest {
    /** The family's name. */
    public String NickName;

    public void setNickName(String nickName) {
        NickName = nickName;
    }
}
