/*
 * A response whose Data field holds a list of InvoiceItemModel entries, alongside the fields it
 * inherits from ApiResponseBase.
 */
package ltd.deepblue.eip.http.requestmodel;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class GetCrawlInvoicesResponse extends ApiResponseBase {
    public List<InvoiceItemModel> Data;
}
