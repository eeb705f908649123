package ltd.deepblue.eip.http.model.invoice;

import java.io.Serializable;

/**
 * An invoice a crawl found, as the crawl result carries it: the invoice list's item fields.
 */
public class CrawlResultInvoiceItem extends InvoiceItemModel implements Serializable {
}
