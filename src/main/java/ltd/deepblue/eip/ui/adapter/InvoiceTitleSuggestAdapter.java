/*
 * Feeds a filterable dropdown such as AutoCompleteTextView with company names from the server;
 * each row is a padded TextView showing an item's Name.
 */
package ltd.deepblue.eip.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.List;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleItem;
import ltd.deepblue.eip.utils.DensityUtils;

/**
 * Company-name suggestions under a title name field. The list is the caller's: the server already
 * matched it to the typed text, so the filter keeps every item.
 */
public class InvoiceTitleSuggestAdapter extends BaseAdapter implements Filterable {

    private final List<InvoiceTitleItem> items;

    public InvoiceTitleSuggestAdapter(List<InvoiceTitleItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InvoiceTitleItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView
                : new TextView(parent.getContext());
        int padding = DensityUtils.dp2px(parent.getContext(), 12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(items.get(position).Name);
        return textView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter on each call; it keeps no state of its own and reads items directly.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The typed constraint is ignored: the count is the list's size and no values are
                // set, so the filter shows whatever the list holds when it runs.
                FilterResults results = new FilterResults();
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only re-reads items, so the dropdown reflects the list's current contents.
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a suggestion puts the company Name into the field instead of the item's
                // toString; other values fall back to the default conversion.
                return resultValue instanceof InvoiceTitleItem ? ((InvoiceTitleItem) resultValue).Name
                        : super.convertResultToString(resultValue);
            }
        };
    }
}
