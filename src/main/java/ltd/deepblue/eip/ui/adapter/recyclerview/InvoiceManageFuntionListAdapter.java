/*
 * Shows a row of function entries, each with a title and an icon drawable, and reports taps to a
 * FunctionClickListener along with the tapped row's holder. The item at selectedPosition keeps its
 * own selected flag, which drives the icon's selected state. Every other item has that flag reset
 * to false whenever its row is bound.
 */
package ltd.deepblue.eip.ui.adapter.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ltd.deepblue.eip.ui.adapter.bean.function.FunctionItem;
import ltd.deepblue.print.R;

public class InvoiceManageFuntionListAdapter extends RecyclerView.Adapter<InvoiceManageFuntionListAdapter.ViewHolder> {

    private Context context;

    private List<FunctionItem> items;

    private int selectedPosition;

    private FunctionClickListener listener;

    /**
     * Holds the last item tapped; it is set just before the listener is called, so the listener
     * and other code can read it from the adapter.
     */
    public FunctionItem selectedItem;

    public InvoiceManageFuntionListAdapter(List<FunctionItem> items, FunctionClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public TextView titleView;

        public ImageView iconView;

        public ViewHolder(View view){
            super(view);
            rootView = view;
            titleView = view.findViewById(R.id.tv_name);
            iconView = view.findViewById(R.id.iv_icon);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FunctionItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // Uses the context captured in onCreateViewHolder, which runs before any bind of a holder
        // it creates.
        holder.iconView.setBackground(context.getResources().getDrawable(item.getIconRes()));


        // selectedPosition starts at 0, so only the first row's item keeps its selected flag
        // unless the field is changed.
        if(selectedPosition == position){
            holder.iconView.setSelected(item.selected);
        }else{
            item.selected = false;
            holder.iconView.setSelected(false);
        }


        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedItem = item;
                // Taps with no listener still record selectedItem.
                if (listener != null) {
                    listener.onFunctionClick(holder, selectedItem);
                }
            }
        });
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(context == null){
            context = parent.getContext();
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_manager_funtion_bar, parent, false);

        return new ViewHolder(view);
    }

    public interface FunctionClickListener {
        void onFunctionClick(ViewHolder holder, FunctionItem item);
    }
}
