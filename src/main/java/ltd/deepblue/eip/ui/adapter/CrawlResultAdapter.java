/*
 * Sectioned adapter for crawl results: the shared InvoiceListRenderer draws each invoice row with
 * an empty search string, and each header shows its month text.
 */
package ltd.deepblue.eip.ui.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.invoice.model.InvoiceSection;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceListRenderer;

public class CrawlResultAdapter extends BaseSectionQuickAdapter<InvoiceSection, BaseViewHolder> {
    public CrawlResultAdapter(int layoutResId, int sectionHeadResId, List<InvoiceSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceSection item) {
        // The select button is hidden before the renderer runs, so rows in this list do not offer
        // selection from this adapter.
        helper.setGone(R.id.btn_select, false);
        InvoiceListRenderer.INSTANCE.convertWithSearch(helper, item.t, "");
    }

    @Override
    protected void convertHead(BaseViewHolder helper, InvoiceSection item) {
        helper.setText(R.id.tv_create_month, item.header);
    }
}
