package ltd.deepblue.eip.http.requestmodel;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class ReParseEmailInvoicesResponse extends ApiResponseBase {
    /** The invoices read from the e-mail's attachments. */
    public List<InvoiceItemModel> Data;
}
