/*
 * Builds one flat list of month headers and invoice rows, keeping selection state on each
 * InvoiceItemEntry's checked flag. convert draws a header as plain text; it draws an invoice
 * through InvoiceListRenderer with the current keyword and adds the select button. The select-all,
 * total and selected-item methods each rebuild the invoice list from getData by filtering out
 * headers, so they always reflect the data held now. Callers learn of tap-driven checks only
 * through OnSelectionChanged; the bulk methods notify the RecyclerView but not that listener.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.activity.InvoiceDetailsActivity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceDateHeader;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceDateHeader2;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntry;

/**
 * The grouped invoice list: month headers with their invoices below. Outside select mode a tap on
 * an invoice opens its details (from the list cached under the page name); in select mode it
 * checks or unchecks the invoice.
 */
public class InvoiceAdapter extends BaseMultiItemQuickAdapter<InvoiceEntity, BaseViewHolder> {

    /**
     * Fired after a tap toggles one invoice in select mode, so the host can reread the selection
     * or totals.
     */
    public interface OnSelectionChanged {
        void onSelectionChanged();
    }

    /**
     * Passed on to the details screen on a tap; it must match the key the invoice list was cached
     * under.
     */
    private String pageName;
    /**
     * Never null: setKeyword turns null into an empty string before storing it.
     */
    private String keyword = "";
    private boolean selectMode;
    private boolean selectable = true;
    private OnSelectionChanged onSelectionChanged;

    public InvoiceAdapter(List<InvoiceEntity> data, String pageName) {
        super(data);
        this.pageName = pageName;
        addItemType(InvoiceEntity.TYPE_HEADER, R.layout.item_invoice_date_header);
        addItemType(InvoiceEntity.TYPE_INVOICE, R.layout.item_recyclerview_invoice2);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /** The search word the rows highlight. */
    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        // A full redraw is needed because every visible row may highlight differently.
        notifyDataSetChanged();
    }

    /** When false, select mode cannot be entered. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        // While selectable is false, a request to enter select mode is dropped, but a request to
        // leave it still goes through.
        if (selectMode && !selectable) {
            return;
        }
        // Only the flag is stored, with no redraw; rows show the new mode the next time they are
        // bound.
        this.selectMode = selectMode;
    }

    /** Leaves select mode and unchecks every invoice. */
    public void exitSelectMode() {
        selectMode = false;
        // setAllChecked redraws every row, so the select buttons also hide under the new mode.
        setAllChecked(false);
    }

    public void selectAll() {
        setAllChecked(true);
    }

    public void deselectAll() {
        setAllChecked(false);
    }

    public void setOnSelectionChanged(OnSelectionChanged onSelectionChanged) {
        this.onSelectionChanged = onSelectionChanged;
    }

    /** The invoice rows shown (headers left out). */
    public List<InvoiceEntity> getItems() {
        // A fresh list on each call, so changing it does not touch the adapter's data.
        List<InvoiceEntity> items = new ArrayList<>();
        for (InvoiceEntity entity : getData()) {
            if (entity instanceof InvoiceItemEntry) {
                items.add(entity);
            }
        }
        return items;
    }

    /** Same as getItems: every invoice row, to compare with the selection. */
    public List<InvoiceEntity> getAllItems() {
        return getItems();
    }

    public List<InvoiceEntity> getSelectedItems() {
        List<InvoiceEntity> selected = new ArrayList<>();
        for (InvoiceEntity entity : getItems()) {
            // The cast holds because getItems keeps only InvoiceItemEntry rows.
            if (((InvoiceItemEntry) entity).checked) {
                selected.add(entity);
            }
        }
        return selected;
    }

    /** Sum of the checked invoices' amounts (价税合计). */
    public BigDecimal getTotalAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (InvoiceEntity entity : getSelectedItems()) {
            BigDecimal amount = ((InvoiceItemEntry) entity).invoice.Amount;
            // A null amount is skipped. For example, checked amounts 10.50, null and 2.25 give
            // 12.75, and no checked invoices give zero.
            if (amount != null) {
                total = total.add(amount);
            }
        }
        return total;
    }

    /** Sum of the checked invoices' tax (税额). */
    public BigDecimal getTotalTax() {
        BigDecimal total = BigDecimal.ZERO;
        for (InvoiceEntity entity : getSelectedItems()) {
            BigDecimal tax = ((InvoiceItemEntry) entity).invoice.TotalTaxPrice;
            // Null tax is skipped the same way as a null amount in getTotalAmount.
            if (tax != null) {
                total = total.add(tax);
            }
        }
        return total;
    }

    /**
     * Sets one flag on every invoice and redraws. Headers are untouched, and the selection
     * listener is not called.
     */
    private void setAllChecked(boolean checked) {
        for (InvoiceEntity entity : getItems()) {
            ((InvoiceItemEntry) entity).checked = checked;
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceEntity item) {
        if (item instanceof InvoiceDateHeader) {
            // InvoiceDateHeader2 is tested inside the InvoiceDateHeader branch, so a header of
            // that subtype shows its title instead of dateText.
            helper.setText(R.id.tv_invoice_month, item instanceof InvoiceDateHeader2 ? ((InvoiceDateHeader2) item).title : ((InvoiceDateHeader) item).dateText);
            return;
        }
        final InvoiceItemEntry entry = (InvoiceItemEntry) item;
        InvoiceListRenderer.INSTANCE.convertWithSearch(helper, entry.invoice, keyword);
        // The select button is visible only in select mode and gone otherwise.
        helper.setGone(R.id.btn_select, selectMode);
        helper.setImageResource(R.id.btn_select,
                entry.checked ? R.drawable.ic_invoice_list_checked : R.drawable.ic_invoice_list_unchecked);
        // The listener reads selectMode when the tap happens, not when the row was bound, so a
        // mode change takes effect without rebinding.
        helper.itemView.setOnClickListener(v -> {
            if (selectMode) {
                entry.checked = !entry.checked;
                // The toggle is written before the redraw and the callback, so both see the new
                // state.
                notifyDataSetChanged();
                if (onSelectionChanged != null) {
                    onSelectionChanged.onSelectionChanged();
                }
            } else {
                // entry.position is the invoice's index in the cached list, not its adapter
                // position, which includes headers.
                InvoiceDetailsActivity.openDetails(v.getContext(), pageName, entry.position);
            }
        });
    }
}
