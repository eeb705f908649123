/*
 * Returns one page of InvoiceItem records in Data, using the PageData wrapper, on top of the
 * fields of ApiResponseBase.
 */
package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.response.base.PageData;
import ltd.deepblue.eip.http.model.invoice.InvoiceItem;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetFamilyInvoicesResponse extends ApiResponseBase {
    public PageData<InvoiceItem> Data;
}
