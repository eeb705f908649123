/*
 * Gives the crawl-open-invoice screen typed access to its top bar, empty note, list and the bottom
 * bar's select-all, total and request views. viewIdMap assigns slots 1 to 6, and the public
 * constructor asks mapBindings for a 7-slot array in one walk of the root. The private constructor
 * casts each slot into its field before tagging the root. Setting texts, visibility and clicks is
 * up to the screen code, since the binding overrides do nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_crawl_open_invoice: the top bar, the empty note, the list and the bottom bar
 * (select all, total, request button).
 */
public class ActivityCrawlOpenInvoiceBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.tv_empty, 2);
        viewIdMap.put(R.id.recycler_view, 3);
        viewIdMap.put(R.id.tv_select_all, 4);
        viewIdMap.put(R.id.tv_total_amount, 5);
        viewIdMap.put(R.id.btn_open, 6);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final TextView tvEmpty;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvSelectAll;
    @NonNull
    public final TextView tvTotalAmount;
    @NonNull
    public final Button btnOpen;

    public ActivityCrawlOpenInvoiceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is slot 6 (btn_open) plus one; a size of 6 would overflow when btn_open is stored.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }

    private ActivityCrawlOpenInvoiceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.tvEmpty = (TextView) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        this.tvSelectAll = (TextView) bindings[4];
        this.tvTotalAmount = (TextView) bindings[5];
        // btn_open must be a Button or subclass in the layout, or this cast throws.
        this.btnOpen = (Button) bindings[6];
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
