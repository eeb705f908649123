package ltd.deepblue.eip.http.response.invoice;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.base.PageData;

public class GetInvoicesResponse extends ApiResponseBase {
    public PageData<InvoiceItemModel> Data;
    /** True when the invoices fetched are sent on to the user's receiving mailbox. */
    public boolean IsEmailReceive;
}
