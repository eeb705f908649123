/*
 * Drives the search screen's list, which mixes five row types: section titles, a wrapping grid of
 * hot words, history entries, a clear-all row and invoice results. Row actions go back through
 * SearchHistoryListener. Tapping a history row searches its text, the delete icon removes it, the
 * clear row clears the history, and the hot-word adapter gets the same listener. Invoice results
 * are drawn by InvoiceListRenderer with the keyword last passed to setKeyword. Tapping an invoice
 * opens its details with the search screen's class name and the position stored on the item.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceListRenderer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.ui.activity.InvoiceDetailsActivity;
import ltd.deepblue.eip.ui.activity.SearchActivity;
import ltd.deepblue.eip.ui.adapter.entity.search.HotWordEntry;
import ltd.deepblue.eip.ui.adapter.entity.search.InvoiceSearchItem;
import ltd.deepblue.eip.ui.adapter.entity.search.SearchHistoryItem;
import ltd.deepblue.eip.ui.adapter.entity.search.SearchHistoryEntry;
import ltd.deepblue.eip.ui.adapter.entity.search.SearchHeaderEntry;

public class InvoiceSearchHistoryAdapter extends BaseMultiItemQuickAdapter<SearchHistoryItem, BaseViewHolder> {

    private final SearchHistoryListener listener;
    /**
     * Null until setKeyword is called. It is only read when a row is bound, so a new keyword
     * reaches rows that are already on screen only after they are bound again.
     */
    private String keyword = null;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Each type number must match the item class that convert casts to for that type. A mismatch
     * throws ClassCastException while binding.
     */
    public InvoiceSearchHistoryAdapter(List<SearchHistoryItem> list, SearchHistoryListener listener) {
        super(list);
        addItemType(1, R.layout.layout_invoice_search_history_title);
        addItemType(2, R.layout.layout_invoice_search_history_recycler_view);
        addItemType(3, R.layout.layout_invoice_search_history_invoice);
        addItemType(4, R.layout.layout_invoice_search_history_invoice_clean);
        addItemType(5, R.layout.item_recyclerview_invoice2);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchHistoryItem item) {
        switch (item.getItemType()) {
            case 1:
                SearchHeaderEntry headerEntry = (SearchHeaderEntry) item;
                helper.setText(R.id.textview, headerEntry.title);
                break;
            case 2:
                HotWordEntry hotWordEntry = (HotWordEntry) item;
                RecyclerView recyclerView = helper.getView(R.id.RecyclerView);
                // Builds a new layout manager and HotWordAdapter on every bind. WRAP lets the
                // words flow onto more lines, and STRETCH gives items on the same line the same
                // height.
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(recyclerView.getContext());
                flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
                recyclerView.setLayoutManager(flexboxLayoutManager);
                HotWordAdapter hotWordAdapter = new HotWordAdapter(hotWordEntry.words, listener);
                recyclerView.setAdapter(hotWordAdapter);
                break;
            case 3:
                SearchHistoryEntry entry = (SearchHistoryEntry) item;
                helper.setText(R.id.textview, entry.text);
                helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the text of the entry bound to this row, so the delete and search
                        // callbacks act on what the row showed.
                        listener.deleteHistory(entry.text);
                    }
                });
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.search(entry.text);
                    }
                });
                break;
            case 4:
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.clear();
                    }
                });
                break;
            case 5:
                InvoiceSearchItem invoiceSearchItem = (InvoiceSearchItem) item;
                InvoiceItemModel invoiceModel = invoiceSearchItem.invoice;
                // This is the index stored with the search result, not the row's place in this
                // mixed list, which also counts titles, history and clear rows.
                int position = invoiceSearchItem.position;

                InvoiceListRenderer.convertWithSearch(helper, invoiceModel, keyword);

                int shareStatus = invoiceModel.ShareStatus;
                // Share status 1 or 2 marks the invoice as disabled, and setGone with true makes
                // the disabling overlay visible. For example, status 2 shows the overlay and
                // status 0 hides it.
                boolean disabled = (shareStatus == 1 || shareStatus == 2);
                helper.setGone(R.id.root_invoice_disable, disabled);
                // The select button is always hidden in search results.
                helper.setGone(R.id.btn_select, false);

                helper.setOnClickListener(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InvoiceDetailsActivity.openDetails(view.getContext(), SearchActivity.class.getSimpleName(), position);
                    }
                });
                break;
        }
    }

    /**
     * Returns null for a null or empty title. Otherwise only the first match of the keyword is
     * coloured. For title "ABCAB" and keyword "AB", only characters 0 to 2 get the span.
     */
    private SpannableStringBuilder highlight(String title) {
        if (TextUtils.isEmpty(title)) return null;

        int color = ContextCompat.getColor(mContext, R.color.third_blue);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(title);
        if (title.contains(keyword)) {
            spannableBuilder.setSpan(new ForegroundColorSpan(color), title.indexOf(keyword), title.indexOf(keyword) + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableBuilder;
    }

    /**
     * Implemented by the screen that owns the adapter. The hot-word adapter gets the same
     * instance.
     */
    public interface SearchHistoryListener {

        void search(String text);

        void deleteHistory(String text);

        void clear();

    }
}
