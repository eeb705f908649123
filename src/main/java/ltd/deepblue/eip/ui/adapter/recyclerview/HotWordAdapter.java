/*
 * Shows each hot-word string as a tappable row. A tap passes that exact string to the
 * SearchHistoryListener given at construction, the same listener type that
 * InvoiceSearchHistoryAdapter uses, so one search handler can serve both lists.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.R;

public class HotWordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Called on every tap with no null check, so it must be non-null.
     */
    private final InvoiceSearchHistoryAdapter.SearchHistoryListener listener;

    public HotWordAdapter(List<String> data, InvoiceSearchHistoryAdapter.SearchHistoryListener listener) {
        super(R.layout.layout_invoice_search_history_hot_word, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv, item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.search(item);
            }
        });
    }
}
