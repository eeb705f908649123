/*
 * Feeds a LimitScrollerView with rows built from a list of moment items, where each row shows a
 * tag type name and a title.
 */
package app.ui.scroller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.config.MomentItem;
import ltd.deepblue.eip.view.LimitScrollerView;

public class LimitScrollerAdapter implements LimitScrollerView.DataAdapter {

    /**
     * The list is public and stored as given, so later changes to it show up in getCount and
     * getView.
     */
    public List<MomentItem> items;

    public LimitScrollerAdapter(List<MomentItem> items) {
        this.items = items;
    }

    @Override
    public View getView(int position) {
        // A new view is inflated on every call and nothing is recycled. The position must lie
        // between 0 and getCount()-1, or the list lookup throws.
        View view = LayoutInflater.from(App.getAppContext()).inflate(
                R.layout.limit_scroller_item, null, false);

        TextView itemLable = view.findViewById(R.id.tvLable);
        TextView itemText = view.findViewById(R.id.tvText);
        String lable = items.get(position).getTagTypeName();

        itemLable.setText(lable);
        itemText.setText(items.get(position).getTitle());

        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
