/*
 * Single-choice enterprise list built on a plain BaseAdapter. getView recycles rows through a
 * ViewHolder stored in the view's tag, shows each name and checks the box only on the row equal to
 * selectedPosition. Tapping a row records its position, passes the item to the EnterpriseListener
 * and redraws the list so the earlier check clears. setEnterprises swaps in new data and resets
 * the selection to none.
 */
package ltd.deepblue.eip.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import listener.EnterpriseListener;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.enterprise.EnterpriseItem;

/**
 * 企业列表Adapter
 */
public class EnterpriseAdapter extends BaseAdapter {

    private final Context context;
    private List<EnterpriseItem> enterprises;
    /**
     * -1 means no row is selected. The field is public, so callers can read or change it directly.
     */
    public int selectedPosition = -1;
    private final EnterpriseListener listener;

    public EnterpriseAdapter(Context context, List<EnterpriseItem> enterprises, EnterpriseListener enterpriseListener) {
        this.context = context;
        this.enterprises = enterprises;
        this.listener = enterpriseListener;
    }

    /**
     * The selected position is cleared, so after a swap no row is checked.
     */
    public void setEnterprises(List<EnterpriseItem> data) {
        enterprises = data;
        selectedPosition = -1;

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn until data arrives.
        return (enterprises != null && enterprises.size() > 0) ? enterprises.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getView expect a position below the size that getCount reported.
        return enterprises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so layout params set on the item layout's root
            // are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_binding_enterprise_layout, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_header);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EnterpriseItem model = enterprises.get(position);
        holder.nameText.setText(model.getEnterpriseName());
        // A new listener is attached on every bind, so a click always uses this row's position and
        // item rather than those of the row the recycled view showed before.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                listener.onEnterprise(model);
                // Redraws every row so the checkboxes follow the new selectedPosition. For
                // example, tapping row 2 after row 0 unchecks row 0 and checks row 2.
                EnterpriseAdapter.this.notifyDataSetChanged();
            }
        });
        // The checkbox is set on every bind because recycled rows must drop the check state of
        // their previous item.
        holder.checkBox.setChecked(selectedPosition == position);
        return convertView;
    }

    private class ViewHolder {
        TextView nameText;
        CheckBox checkBox;
        RelativeLayout contentLayout;
    }
}
