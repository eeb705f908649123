package ltd.deepblue.eip.http.request.invoice;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class GetInvoicesRequest extends BaseRequest {
}
