/*
 * Gives typed references to the multi-select screen's top bar, its invoice list, and the project's
 * BottomNavigatorView along the bottom. mapBindings collects the three views from the root in one
 * walk, and the private constructor casts slots 1 to 3 into final fields. This binding holds no
 * selection state, only these references.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.view.bottomNavigatorView.BottomNavigatorView;
import ltd.deepblue.print.R;

/**
 * Binding of activity_invoice_multi_select: the top bar, the invoice list and the bottom action row.
 */
public class ActivityInvoiceMultiSelectBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.recycler_view, 2);
        viewIdMap.put(R.id.bottom_navigator_view, 3);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final BottomNavigatorView bottomNavigatorView;

    public ActivityInvoiceMultiSelectBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: three mapped views plus unused slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityInvoiceMultiSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        this.bottomNavigatorView = (BottomNavigatorView) bindings[3];
        // Tags the root with this binding once every field is set.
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
