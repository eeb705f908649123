/*
 * Builds the more-actions menu for one invoice in the recycle bin: a fixed two-row list of restore
 * and delete, each row showing an icon and a label. A tap on a row or its icon closes the
 * MoreMenuDialog that hosts the list and opens a ConfirmDialog. Only when the user confirms is the
 * invoice's id, wrapped in a one-element list, passed to InvoiceRecycleBinActivity to restore or
 * delete it. Which action runs depends only on the row's position, so it must match the order in
 * which the constructor adds the entries.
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

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoice.MenuItem;
import ltd.deepblue.eip.ui.activity.InvoiceRecycleBinActivity;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;
import ltd.deepblue.eip.view.dialog.MoreMenuDialog;
import ltd.deepblue.print.R;

public class InvoiceRecycleBinMoreMenuAdapter extends RecyclerView.Adapter<InvoiceRecycleBinMoreMenuAdapter.MenuViewHolder> {

    private Context context;
    private List<MenuItem> menuItems;
    private InvoiceItemModel model;
    private MoreMenuDialog dialog;

    public InvoiceRecycleBinMoreMenuAdapter(InvoiceItemModel model, MoreMenuDialog dialog){
        this.model = model;
        this.dialog = dialog;
        // Position 0 must stay restore and position 1 delete, since MenuClickListener chooses the
        // action by index, not by the entry.
        menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.drawable.btn_restore_invoice, R.string.eip_restore));
        menuItems.add(new MenuItem(R.drawable.btn_delete4_invoice, R.string.eip_str_delete));

    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuItem item = menuItems.get(position);
        holder.textView.setText(item.Text);
        holder.iconView.setBackgroundResource(item.Icon);
        // Both the row and the icon get a listener, so a tap on either does the same thing.
        holder.itemView.setOnClickListener(new MenuClickListener(context, position));
        holder.iconView.setOnClickListener(new MenuClickListener(context, position));


    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(context == null){
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_inovice_more_menu1, parent, false);
        return new MenuViewHolder(view);
    }

    class MenuClickListener implements View.OnClickListener
     {

        private int position;

        public MenuClickListener(Context context, int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Any position other than 0 or 1 falls through the switch and does nothing.
            switch (position){
                // Restore: the menu is dismissed before the confirmation opens, so cancelling the
                // confirmation leaves no menu on screen.
                case 0:
                    // 恢复发票
                    dialog.dismiss();
                    ConfirmDialog confirm = new ConfirmDialog(v.getContext());
                    confirm.setMessage(v.getContext().getResources().getString(R.string.eip_is_restore_invoice));
                    confirm.setConfirmListener(view -> {
                        // A one-element list is built because the activity's restore and delete
                        // calls take a list of ids.
                        List<String> ids = new ArrayList<>();
                        ids.add(model.getId());
                        InvoiceRecycleBinActivity.restoreInvoices(v.getContext(), ids);
                    });
                    confirm.build().show();
                    break;
                // Delete follows the same steps as restore but shows the delete warning text and
                // calls deleteInvoices.
                case 1:
                    // 删除发票
                    dialog.dismiss();
                    ConfirmDialog confirm1 = new ConfirmDialog(v.getContext());
                    confirm1.setMessage(v.getContext().getResources().getString(R.string.eip_delete_tips));
                    confirm1.setConfirmListener(view -> {
                        List<String> ids = new ArrayList<>();
                        ids.add(model.getId());
                        InvoiceRecycleBinActivity.deleteInvoices(v.getContext(), ids);
                    });
                    confirm1.build().show();
                    break;
            }
        }
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        ImageView iconView;

        public MenuViewHolder(View view){
            super(view);
            textView = view.findViewById(R.id.Text);
            iconView = view.findViewById(R.id.Icon);
        }
    }
}
