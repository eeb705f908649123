package ltd.deepblue.eip.http.response.spider;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetSpiderProvidersResponse extends ApiResponseBase {
}
