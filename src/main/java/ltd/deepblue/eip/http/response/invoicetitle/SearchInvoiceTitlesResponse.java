/*
 * Reply that lists InvoiceTitleItem search results in Items, which stays null unless it is set.
 */
package ltd.deepblue.eip.http.response.invoicetitle;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleItem;
import java.util.List;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;

public class SearchInvoiceTitlesResponse extends ApiResponseBase {
    public List<InvoiceTitleItem> Items;
}
