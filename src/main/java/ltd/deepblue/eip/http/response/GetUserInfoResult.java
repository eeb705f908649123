/*
 * Answer carrying a single UserInfoModel in Data, null unless assigned.
 */
package ltd.deepblue.eip.http.response;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

/**
 * The signed-in user's profile.
 */
public class GetUserInfoResult extends ApiResponseBase {
    public UserInfoModel Data;
}
