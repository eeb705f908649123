/*
 * Each show() rebuilds the dialog's content. It filters the session's folders to type "normal",
 * hands them with the invoices and this dialog to DialogFolderAdapter, and lists them under a
 * title in a RecyclerView. In mode 2 with exactly one invoice, the folder whose id matches that
 * invoice's folder id is marked before the list appears.
 */
package ltd.deepblue.eip.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.ui.adapter.recyclerview.DialogFolderAdapter;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * Moves invoices into one of the user's own folders: the folders are listed, a tap moves every
 * invoice (DialogFolderAdapter does the request). In mode 2 (one invoice, from its details) the
 * folder the invoice is already in is marked and cannot be picked.
 */
public class FolderSelectDialog extends Dialog {

    private final List<InvoiceItemModel> invoices;
    /**
     * Starts at 1, and any value other than 2 behaves the same here. setMode takes effect only at
     * the next show().
     */
    private int mode = 1;

    public FolderSelectDialog(Context context, List<InvoiceItemModel> invoices) {
        super(context, R.style.Base_Dialog2);
        this.invoices = invoices;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void show() {
        List<InvoiceFolderModel> folders = new ArrayList<>();
        for (InvoiceFolderModel folder : UserSession.getInstance().getFolders()) {
            if ("normal".equals(folder.Type)) {
                folders.add(folder);
            }
        }
        DialogFolderAdapter adapter = new DialogFolderAdapter(this, invoices, folders);
        // With several invoices there is no single current folder, so nothing is marked. The loop
        // doesn't stop at a match, so a later duplicate id would win.
        if (mode == 2 && invoices.size() == 1) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).getId().equals(invoices.get(0).InvoiceFolderId)) {
                    adapter.setSelectedPosition(i);
                }
            }
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText("移动到文件夹");
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title);
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        root.addView(list);
        setContentView(root);
        // The content is set before super.show(), so the dialog opens with the fresh list.
        super.show();
    }
}
