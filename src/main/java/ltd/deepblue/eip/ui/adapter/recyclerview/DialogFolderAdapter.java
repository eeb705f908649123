/*
 * Lists invoice folders inside a FolderSelectDialog. Tapping a folder moves every invoice in the
 * given items list into it: it sets each item's folder id, closes the dialog and sends one
 * UpdateInvoicesRequest. On success it shows a toast and posts a BundleKeys<Token> event on
 * EventBus. selectedPosition highlights one row and disables it. Callers set it with
 * setSelectedPosition, and the context used for colours and the request is taken from the first
 * parent seen in onCreateViewHolder.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.invoice.UpdateInvoicesRequest;
import ltd.deepblue.eip.http.response.invoice.UpdateInvoicesResponse;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.view.dialog.FolderSelectDialog;

import app.constant.BundleKeys;
import app.constant.Token;

import api.InvoiceApi2;

public class DialogFolderAdapter extends RecyclerView.Adapter<DialogFolderAdapter.FolderViewHolder> {
    /**
     * One row per folder. items are the invoices that any tap moves together.
     */
    private final List<InvoiceFolderModel> folders;
    private final List<InvoiceItemModel> items;
    private final FolderSelectDialog dialog;
    /**
     * Null until the first onCreateViewHolder. Binding reads it, which works because RecyclerView
     * creates a holder before binding it.
     */
    private Context context;
    // 记录当前选中项的状态
    private int selectedPosition = -1; // 默认没有选中项

    public DialogFolderAdapter(FolderSelectDialog dialog, List<InvoiceItemModel> data, List<InvoiceFolderModel> data1) {
        this.folders = data1;
        this.items = data;
        this.dialog = dialog;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public DialogFolderAdapter.FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_folder_dialog_move, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        InvoiceFolderModel folder = folders.get(position);
        // 获取数据并设置到View中
        holder.nameView.setText(folder.getName());
        // Both branches set the enabled state, colour and icon because recycled holders keep the
        // previous row's values. A disabled itemView does not fire its click listener, so the
        // highlighted folder cannot be chosen.
        if (selectedPosition == position) {
            // 设置为选中状态的样式
            holder.itemView.setEnabled(false); // 禁用选中项的点击
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.FolderSelected));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            // 设置为正常状态的样式
            holder.itemView.setEnabled(true); // 启用其他项的点击
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.FolderDefault));
            holder.selectedIcon.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The items are changed in place before the request is sent, so the caller's
                // objects carry the new folder id even if the update fails.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setInvoiceFolderId(folder.getId());
                }
                // The dialog closes before the request finishes, so the result is reported only
                // through the toast and the posted event.
                dialog.dismiss();
                UpdateInvoicesRequest<InvoiceItemModel> request = new UpdateInvoicesRequest();
                request.Invoices = items;
                request.UpdateInvoiceType = 1;
                InvoiceApi2.getInstance()
                        .updateInvoices(request)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ApiObserver<UpdateInvoicesResponse>(context) {
                            @Override
                            public void onSuccess(UpdateInvoicesResponse response) {
                                ToastUtils.getInstance().showRes(R.string.eip_success);
                                // Invoice lists reload after the move, as on the sync's Token.
                                BundleKeys<Token> moved = new BundleKeys<>();
                                moved.value = new Token();
                                EventBus.getDefault().post(moved);
                            }
                        });

            }
        });
    }

    // 设置选中项的位置
    public void setSelectedPosition(int position) {
        // Only stores the value and does not notify, so set it before the rows are bound or
        // refresh the adapter afterwards.
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // Row count follows the folders list alone; items does not affect it.
        return folders.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding needs no lookups.
     */
    static class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView folderIcon;
        ImageView selectedIcon;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.Text); // 文件夹名称
            folderIcon = itemView.findViewById(R.id.iv_folder); // 文件夹图标
            selectedIcon = itemView.findViewById(R.id.iv_seleced); // 选中状态图标
        }
    }
}
