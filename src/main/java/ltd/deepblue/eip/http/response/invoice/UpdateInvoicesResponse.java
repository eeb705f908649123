package ltd.deepblue.eip.http.response.invoice;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class UpdateInvoicesResponse extends ApiResponseBase {
    /**
     * The updated invoices as the server now holds them.
     */
    public List<InvoiceItemModel> Data;
}
