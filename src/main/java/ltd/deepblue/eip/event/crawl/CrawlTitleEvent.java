package ltd.deepblue.eip.event.crawl;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;

/**
 * Event: the user chose the invoice title to open a platform invoice with; isCsAir marks the
 * airline's invoicing page.
 */
public class CrawlTitleEvent {
    public final InvoiceTitleModel title;
    public final boolean isCsAir;

    public CrawlTitleEvent(InvoiceTitleModel title, boolean isCsAir) {
        this.title = title;
        this.isCsAir = isCsAir;
    }
}
