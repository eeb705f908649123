package ltd.deepblue.eip.http.response.enterprise;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

/**
 * The user's enterprise figures: ApplyUserCount is how many people asked to join.
 */
public class GetEnterpriseStatisticsResponse extends ApiResponseBase {
    public int ApplyUserCount;

    public int getApplyUserCount() {
        return ApplyUserCount;
    }
}
