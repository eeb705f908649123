/*
 * Gives an invoice printing screen typed, final handles on six of its views, so callers need no
 * findViewById. The public constructor has mapBindings walk the inflated tree once. It puts each
 * view whose id is a key of viewIdMap into the array slot that key maps to. The private
 * constructor then casts each slot into its field and tags the root. The layout has no variables
 * or observed fields, so the three overrides at the end have no work to do.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invoice_printing.
 */
public class ActivityInvoicePrintingBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slots run from 1 to 6. Nothing is mapped to slot 0, and the constructor never reads it.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.recycler_view, 2);
        viewIdMap.put(R.id.select_all_button, 3);
        viewIdMap.put(R.id.deselect_all_button, 4);
        viewIdMap.put(R.id.total_amount_text, 5);
        viewIdMap.put(R.id.print_button, 6);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView selectAllButton;
    @NonNull
    public final TextView deselectAllButton;
    @NonNull
    public final TextView totalAmountText;
    @NonNull
    public final TextView printButton;

    public ActivityInvoicePrintingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 7 has to stay one above the largest slot in viewIdMap. The null means no
        // included bound layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }

    private ActivityInvoicePrintingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // A view of another class under this id throws ClassCastException. An id absent from the
        // inflated tree leaves its slot, and so its field, null.
        this.topBar = (QMUITopBar) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        this.selectAllButton = (TextView) bindings[3];
        this.deselectAllButton = (TextView) bindings[4];
        this.totalAmountText = (TextView) bindings[5];
        this.printButton = (TextView) bindings[6];
        // Tags the root with this binding so the binding can be found again from the view.
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
