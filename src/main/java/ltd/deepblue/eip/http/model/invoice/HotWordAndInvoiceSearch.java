package ltd.deepblue.eip.http.model.invoice;

import java.util.List;

import ltd.deepblue.eip.http.response.base.ApiResponseBase;

/**
 * Search page suggestions: hot words and the user's own search history.
 */
public class HotWordAndInvoiceSearch extends ApiResponseBase {
    public List<String> hotWord;
    public List<String> invoiceSearch;
}
