/*
 * Binds the given folder list into drawer rows and keeps the selected index in selectedPosition.
 * convert colours each row by comparing its adapter position with that index. setSelectedPosition
 * also hands the chosen folder to the fragment, which may be null.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.folder.InvoiceFolderModel;
import ltd.deepblue.eip.ui.fragment.main.InvoiceManageFragment3;

/**
 * The folder drawer's list. The selected folder is marked; selecting one hands it to the invoice
 * list, which then shows that folder's invoices.
 */
public class FolderAdapter extends BaseQuickAdapter<InvoiceFolderModel, BaseViewHolder> {

    private final InvoiceManageFragment3 invoiceManageFragment;
    /**
     * Starts at 0, so the first folder shows as selected before any choice is made. It is not
     * adjusted when the data changes.
     */
    private int selectedPosition = 0;

    public FolderAdapter(List<InvoiceFolderModel> data, InvoiceManageFragment3 invoiceManageFragment) {
        super(R.layout.item_drawer_folder, data);
        this.invoiceManageFragment = invoiceManageFragment;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Stores any index, even an out-of-range one like -1, but calls setFolder only when the index
     * falls inside the data. No rows are rebound here, so the old and new marks change colour only
     * when the list is next rebound.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (invoiceManageFragment != null && position >= 0 && position < getData().size()) {
            invoiceManageFragment.setFolder(getData().get(position));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceFolderModel item) {
        // selectedPosition is an index into getData(), while this is the holder's adapter
        // position. The two match only while no rows sit before the data.
        boolean selected = helper.getAdapterPosition() == selectedPosition;
        helper.setText(R.id.tv_folder_name, item.getName());
        helper.setTextColor(R.id.tv_folder_name, helper.itemView.getResources()
                .getColor(selected ? R.color.FolderSelected : R.color.eip_text_color_3));
    }
}
