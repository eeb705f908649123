/*
 * Adapts a list of strings to rows of the item_message_cell layout, one row per string, with the
 * position as the id.
 */
package ltd.deepblue.eip.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ltd.deepblue.eip.R;

/**
 * One text cell per option, for the option lists shown in dialogs.
 */
public class MessageCellAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<String> items;

    public MessageCellAdapter(Context context, List<String> items) {
        // The inflater is taken once from the context and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no view to reuse. The parent supplies the layout params,
            // and false leaves attaching the row to the list.
            convertView = inflater.inflate(R.layout.item_message_cell, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_message_cell)).setText(items.get(position));
        return convertView;
    }
}
