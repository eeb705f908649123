package ltd.deepblue.eip.http.model.invoice;

import java.util.List;

/**
 * Search page suggestions: hot words and the user's own search history.
 */
public class HotWordAndInvoiceSearch {
    public List<String> hotWord;
    public List<String> invoiceSearch;
}
