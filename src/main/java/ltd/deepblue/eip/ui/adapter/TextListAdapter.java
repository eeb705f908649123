/*
 * Lists plain strings, each in its own row, and reports a tap as the row's position plus the
 * typeId fixed at construction to a SizeListener. items must not be null, since getCount reads its
 * length directly.
 */
package ltd.deepblue.eip.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.utils.ResourceUtils;

import callback.SizeListener;

public class TextListAdapter extends BaseAdapter {

    private final String[] items;

    private final int typeId;
    private final SizeListener listener;

    public TextListAdapter(SizeListener listener, int typeId, String[] items) {
        this.typeId = typeId;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String text = items[position];
        View view;
        // Inflates a new row on every call, ignoring convertView, so no state carries over from
        // recycled rows.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_list_layout, null);
        TextView textView = view.findViewById(R.id.tv_type_name);
        textView.setText(text);
        // Every row uses the same text color, so no row is marked as selected.
        int color = ResourceUtils.getColor(R.color.eip_text_color_3);
        textView.setTextColor(color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored instead of failing.
                if (listener == null) {
                    return;
                }
                listener.onSizeChanged(position, typeId);
            }
        });

        return view;
    }
}
