/*
 * Builds a vertical text menu in code with a move row, an optional delete row and a cancel row.
 * The move row gets no click handler here; it is exposed through getMoveFolderView for the caller
 * to wire. Delete and cancel close the dialog themselves.
 */
package ltd.deepblue.eip.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceActionHelper;

/**
 * The "more" actions for the selected invoices: move to a folder (the caller attaches its action
 * to getMoveFolderView) and, unless the batch menu already offers it, delete.
 */
public class MoreMenuDialog extends Dialog {

    private final TextView moveFolderView;

    public MoreMenuDialog(Context context, final List<InvoiceEntity> selectedItems, boolean allowDelete, boolean allowMove) {
        super(context, R.style.Base_Dialog2);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding / 2, padding, padding / 2);
        moveFolderView = new TextView(context);
        moveFolderView.setText("移动到票夹");
        moveFolderView.setGravity(Gravity.CENTER);
        moveFolderView.setPadding(0, padding / 2, 0, padding / 2);
        list.addView(moveFolderView);
        // The delete row is added only when allowDelete is false.
        if (!allowDelete) {
            TextView deleteView = new TextView(context);
            deleteView.setText("删除");
            deleteView.setGravity(Gravity.CENTER);
            deleteView.setPadding(0, padding / 2, 0, padding / 2);
            deleteView.setOnClickListener(v -> {
                dismiss();
                // The selected entities are turned into invoice items at tap time, after the
                // dialog closes, and then passed to the helper's delete confirmation.
                InvoiceActionHelper.getInstance().showDeleteConfirm(
                        InvoiceActionHelper.getInstance().getInvoiceItems(selectedItems));
            });
            list.addView(deleteView);
        }
        TextView cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setPadding(0, padding / 2, 0, padding / 2);
        // Cancel only dismisses and reports nothing.
        cancelView.setOnClickListener(v -> dismiss());
        list.addView(cancelView);
        setContentView(list);
    }

    /**
     * Returns the same row on every call, so a listener set on it applies to this dialog's move
     * row.
     */
    public View getMoveFolderView() {
        return moveFolderView;
    }
}
