/*
 * Lists the top-level content types held in model.Data as a column of text rows. The selected row
 * gets a #FFFFFF background and the rest get #F0F0F0. Tapping a row makes it the selection,
 * reports its position and the entry's Id to the ParentSelectListener, and redraws all rows.
 */
package ltd.deepblue.eip.ui.adapter.RecyclerView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ltd.deepblue.eip.http.model.config.ChargeTypeModel;
import ltd.deepblue.eip.http.response.NewInvoiceTypesModel;
import ltd.deepblue.print.R;

public class ContentTypeParentAdapter extends RecyclerView.Adapter<ContentTypeParentAdapter.ParentViewHolder>{

    private Context context;
    private NewInvoiceTypesModel model;
    private ParentSelectListener listener;
    private int selectedPosition = 0; // By default, first item is selected


    public ContentTypeParentAdapter(NewInvoiceTypesModel model, ParentSelectListener listener){
        this.model = model;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Either a null model or a null Data list yields an empty list.
        return model == null || model.Data == null ? 0 : model.Data.size();
    }



    @NonNull
    @Override
    public ParentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(context == null){
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_content_type_parent, parent, false);
        return new ParentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ParentViewHolder holder, int position) {
        if (position == selectedPosition) {
            holder.nameView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.nameView.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }
        ChargeTypeModel chargeTypeModel = model.Data.get(position);
        String name = chargeTypeModel.Name ;
        holder.nameView.setText(name);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new selection is stored before the listener runs, so any rebind the listener
                // triggers already draws this row as chosen.
                selectedPosition = position;
                listener.onParentSelected(position, model.Data.get(position).Id);
                // Colours the tapped row at once; the full rebind that follows then resets every
                // other row to the unselected colour.
                holder.nameView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                notifyDataSetChanged();
            };
        });
    }
    // For Parent View
    public interface ParentSelectListener {
        public void onParentSelected(int position, String parentId);
    }

    public void setSelectedPosition(int position){
        // Stores the index without notifying, so the new selection shows only after the rows are
        // next bound.
        this.selectedPosition = position;
    }
    static class ParentViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        public ParentViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated layout root is itself used as the TextView, so rv_content_type_parent
            // must be a bare TextView or this cast fails.
            nameView = (TextView) itemView;
        }
    }
}
