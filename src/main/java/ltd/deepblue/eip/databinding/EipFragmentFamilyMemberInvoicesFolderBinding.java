/*
 * Holds typed references to a family member's invoice list screen: a pull-to-refresh container and
 * a recycler view. The public constructor gathers both by id into a three-slot array, leaving slot
 * 0 for the root. The private constructor casts slots 1 and 2 into fields.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of eip_fragment_family_member_invoices_folder: one member's invoice list under pull-to-refresh.
 */
public class EipFragmentFamilyMemberInvoicesFolderBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.swipe_refresh, 1);
        viewIdMap.put(R.id.recycler_view, 2);
    }

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final RecyclerView recyclerView;

    public EipFragmentFamilyMemberInvoicesFolderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private EipFragmentFamilyMemberInvoicesFolderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 as the last argument tells the base class there are no observable fields to
        // track.
        super(bindingComponent, root, 0);
        this.swipeRefresh = (SwipeRefreshLayout) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        // Stores this binding on the root view's tag so it can be found again from that view.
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
