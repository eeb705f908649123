/*
 * Answer holding one InvoiceItemModel in Data; getData returns that same reference, null when
 * unset.
 */
package ltd.deepblue.eip.http.response.invoice;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class UpdateInvoiceResponse extends ApiResponseBase {
    public InvoiceItemModel Data;

    public InvoiceItemModel getData() {
        return Data;
    }
}
