/*
 * Holds typed references to the personal income tax screen: a top bar, a pull-to-refresh container
 * and a recycler view. The public constructor gathers the three by id into a four-slot array, and
 * the private one casts slots 1 to 3 into fields. Slot 0, the root, is not kept.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.R;

/**
 * Binding of fragment_personal_income_tax: the top bar and the refreshable list.
 */
public class FragmentPersonalIncomeTaxBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.titleBar, 1);
        viewIdMap.put(R.id.refreshLayout, 2);
        viewIdMap.put(R.id.recyclerView, 3);
    }

    @NonNull
    public final QMUITopBar titleBar;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;

    public FragmentPersonalIncomeTaxBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // If a mapped id is absent from the inflated tree, its slot stays null and the matching
        // field is null despite its annotation.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private FragmentPersonalIncomeTaxBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.titleBar = (QMUITopBar) bindings[1];
        this.refreshLayout = (SwipeRefreshLayout) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        this.setRootTag(root);
    }

    /**
     * Nothing to run: the layout has no expressions, so invalidateAll and hasPendingBindings also
     * have no state.
     */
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
