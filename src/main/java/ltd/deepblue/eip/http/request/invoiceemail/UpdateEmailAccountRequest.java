package ltd.deepblue.eip.http.request.invoiceemail;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class UpdateEmailAccountRequest extends BaseRequest {
}
