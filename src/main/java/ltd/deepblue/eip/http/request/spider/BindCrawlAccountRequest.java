package ltd.deepblue.eip.http.request.spider;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class BindCrawlAccountRequest extends BaseRequest {
}
