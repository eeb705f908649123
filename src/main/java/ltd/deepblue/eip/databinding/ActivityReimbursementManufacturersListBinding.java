/*
 * Holds typed references for a list screen: a root layout, a top bar, the list, and a text view
 * for when the list is empty. The library's mapBindings collects the views by id into an array.
 * The private constructor casts the root from slot 0 and the three mapped views from slots 1 to 3,
 * then tags the root.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_reimbursement_manufacturers_list: the top bar, the vendor list and the
 * view shown when there is none.
 */
public class ActivityReimbursementManufacturersListBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.recycler_view, 2);
        viewIdMap.put(R.id.empty_view, 3);
    }

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyView;

    public ActivityReimbursementManufacturersListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, which is read here, and ids 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityReimbursementManufacturersListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.topBar = (QMUITopBar) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        // empty_view must be a TextView in the layout for this cast to succeed.
        this.emptyView = (TextView) bindings[3];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, since nothing is bound and so nothing is ever pending.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
