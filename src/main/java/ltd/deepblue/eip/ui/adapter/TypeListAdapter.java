package ltd.deepblue.eip.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ltd.deepblue.eip.R;

import listener.NameCountListener;

import model.TimeRange;

/**
 * Lists TimeRange labels and marks one row as selected, the one whose index equals the position
 * passed to the constructor. A tap passes that row's label and position to the NameCountListener.
 * The selected index never changes inside this adapter, so the highlight moves only if a new
 * adapter is built.
 */
public class TypeListAdapter extends BaseAdapter {

    /**
     * The default of 1 is always replaced in the constructor; it is the index of the row shown as
     * selected.
     */
    private int positioninde = 1;

    private final List<TimeRange> types;
    private final Context context;
    private final NameCountListener nameCountListener;


    public TypeListAdapter(Context context, NameCountListener nameCountListener, int position, List<TimeRange> types) {
        this.context = context;
        this.types = types;
        this.nameCountListener = nameCountListener;
        positioninde = position;
    }

    @Override
    public int getCount() {
        // A null or empty list both give 0 rows.
        if (types != null && types.size() > 0) {
            return types.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call, so the selected state is set on new views only.
        View view = LayoutInflater.from(context).inflate(R.layout.item_type_list_layout, null);

        TextView title = view.findViewById(R.id.tv_type_name);

        final String type = types.get(position).label;

        title.setText(type);
        // setSelected drives the label's selected look; the else branch clears it for every other
        // row.
        if (position == positioninde) {
            title.setSelected(true);
        } else {
            title.setSelected(false);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and position are captured per row, so the listener gets the tapped
                // row's values.
                nameCountListener.onNameCount(type, position);
            }
        });

        return view;
    }
}
