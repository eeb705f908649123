package ltd.deepblue.eip.http.response;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class MemberResult extends ApiResponseBase {
    /** The user's profile as saved. */
    public UserInfoModel Data;
}
