/*
 * Answer whose Data is a list of InvoiceItemModel entries, null until something assigns it.
 */
package ltd.deepblue.eip.http.response.invoice;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetInvoicesByIdResponse extends ApiResponseBase {
    public List<InvoiceItemModel> Data;
}
