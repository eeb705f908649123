package ltd.deepblue.eip.http.response.invoice;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class BatchCreateInvoiceResponse extends ApiResponseBase {
    /** The invoices newly added. */
    public List<InvoiceItemModel> Data;
    /** The invoices that already existed. */
    public List<InvoiceItemModel> Fails;
}
