package ltd.deepblue.eip.http.request;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetThirdPartyInvoicesRequest extends BaseRequest {
}
