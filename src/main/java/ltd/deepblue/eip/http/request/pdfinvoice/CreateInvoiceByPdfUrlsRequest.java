package ltd.deepblue.eip.http.request.pdfinvoice;

import ltd.deepblue.eip.http.request.base.BaseRequest;

public class CreateInvoiceByPdfUrlsRequest extends BaseRequest {
}
