package ltd.deepblue.eip.http.request.invoice.builder;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CreateInvoiceByCodeRequestBuilder extends BaseRequest {
}
