/*
 * Shows a list of charge-type entries as tappable rows and tracks one selected row, which it draws
 * with a visible line, a visible arrow and the selected text colour. A tap stores the row's index
 * and passes the entry's parent id, Coded value and Name to the ChildSelectListener. It then
 * redraws every row so the old highlight is cleared. Replacing the list through setItems clears
 * the selection, so no row is highlighted until the next tap.
 */
package ltd.deepblue.eip.ui.adapter.RecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.http.model.config.ChargeTypeModel;
import ltd.deepblue.print.R;

public class ContentTypeChildeAdapter extends RecyclerView.Adapter<ContentTypeChildeAdapter.ChildViewHolder> {

    private Context context;

    List<ChargeTypeModel> items;

    /**
     * -1 means no row is selected; no adapter position equals it, so every row draws in the
     * default style.
     */
    private int selectedPosition = -1;

    private ChildSelectListener listener;

    public ContentTypeChildeAdapter(List<ChargeTypeModel> items, ChildSelectListener listener){
        this.items = items;
        this.listener = listener;
    }



    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(context == null){
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_content_type_children, parent, false);
        return new ChildViewHolder(view);
    }

    public void setItems(List<ChargeTypeModel> items) {
        // Cleared before the swap so an index chosen in the old list does not highlight an
        // unrelated row of the new one.
        selectedPosition = -1;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        ChargeTypeModel model = items.get(position);
        holder.nameView.setText(model.Name);
        if(position == selectedPosition){
            holder.lineView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(ContextCompat.getColor(App.getContext(),R.color.ContentTypeIsSelected));
        }else{
            holder.lineView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
            holder.nameView.setTextColor(ContextCompat.getColor(App.getContext(),R.color.ContentTypeIsDefault));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position is current because notifyDataSetChanged below rebinds
                // every row and attaches fresh listeners.
                selectedPosition = position;
                listener.onChildSelected(model.getParentId(),model.Coded,model.Name);
                notifyDataSetChanged();
            }
        });

    }

    public void setSelectedPosition(int position){
        // Only stores the index; rows change their look at their next bind, so the caller must
        // trigger a refresh for it to show.
        this.selectedPosition = position;
    }

    public interface ChildSelectListener {
        void onChildSelected(String id, String coded, String name);
    }

    static class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView arrowView;
        View lineView;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            arrowView = itemView.findViewById(R.id.iv_right);
            lineView = itemView.findViewById(R.id.line);
        }
    }
}
