/*
 * Answer adding an IsMember flag and an ExpireDate kept as a string.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetMembershipResponse extends ApiResponseBase {
    public boolean IsMember;
    public String ExpireDate;

}
