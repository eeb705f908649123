package ltd.deepblue.eip.http.response.enterprise;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetEnterpriseStatisticsResponse extends ApiResponseBase {
}
