package ltd.deepblue.eip.http.model.crawl;

import java.io.Serializable;
import java.util.List;

import ltd.deepblue.eip.http.model.invoice.CrawlResultInvoiceItem;

/**
 * What a crawl task reports at its end: the invoices it found on the platform.
 */
public class CrawlResultInfo implements Serializable {
    public List<CrawlResultInvoiceItem> InvoiceList;

    public List<CrawlResultInvoiceItem> getInvoiceList() {
        return InvoiceList;
    }
}
