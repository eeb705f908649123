/*
 * Answer adding one MemberPoint object in its Point field.
 */
package ltd.deepblue.eip.http.response;

import ltd.deepblue.eip.http.model.tasks.MemberPoint;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetMemberInfoResponse extends ApiResponseBase {
    public MemberPoint Point;
}
