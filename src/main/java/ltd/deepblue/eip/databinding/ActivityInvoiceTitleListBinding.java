/*
 * Binds the three views of an invoice title list screen: a SwipeRefreshLayout, a RecyclerView and
 * an add Button. One mapBindings pass over the tree fills a four-slot array from viewIdMap. The
 * private constructor casts slots 1 to 3 into final fields and tags the root. No expressions or
 * observed fields exist, so the binding overrides do nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invoice_title_list: the pull-to-refresh list of titles and the add button.
 */
public class ActivityInvoiceTitleListBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // The ids refreshLayout and recyclerView also appear in the title choose binding. Each
        // binding has its own private map, so the slots do not clash.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.refreshLayout, 1);
        viewIdMap.put(R.id.recyclerView, 2);
        viewIdMap.put(R.id.addButton, 3);
    }

    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button addButton;

    public ActivityInvoiceTitleListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 4 is the top slot, 3, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityInvoiceTitleListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.refreshLayout = (SwipeRefreshLayout) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        this.addButton = (Button) bindings[3];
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
