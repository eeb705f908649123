package ltd.deepblue.eip.ui.adapter.entity.invoice;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;

import ltd.deepblue.eip.http.model.crawl.spider.CrawlOpenInvoice;

/**
 * A row of the list of invoices that can be requested from a platform: the invoice and whether it
 * is chosen.
 */
public class CrawlOpenInvoiceMultiEntity extends AbstractExpandableItem<CrawlOpenInvoiceMultiEntity> implements InvoiceEntity {
    public final CrawlOpenInvoice invoice;
    private boolean selected;

    public CrawlOpenInvoiceMultiEntity(CrawlOpenInvoice invoice) {
        this.invoice = invoice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Rows are not nested: one level. */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return TYPE_INVOICE;
    }
}
