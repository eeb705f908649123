/*
 * Backs the recycle bin screen with typed fields: a search entry, a refreshable list, and
 * multi-select and clear buttons. The public constructor lets mapBindings fill an array by id from
 * viewIdMap. The private constructor casts slots 1 to 5 into final fields before tagging the root.
 * No variables are bound, so the update hooks do nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ltd.deepblue.print.R;

/**
 * Binding of activity_recycle_bin1: the search entry, the refreshable list of deleted invoices and
 * the multi-select and empty-bin buttons.
 */
public class ActivityRecycleBin1Binding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.search_button, 1);
        viewIdMap.put(R.id.refresh_layout, 2);
        viewIdMap.put(R.id.recycler_view, 3);
        viewIdMap.put(R.id.multi_select_button, 4);
        viewIdMap.put(R.id.clear_button, 5);
    }

    @NonNull
    public final TextView searchButton;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView multiSelectButton;
    @NonNull
    public final TextView clearButton;

    public ActivityRecycleBin1Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 for the root, which is not kept, and 1 to 5 for the mapped ids;
        // clear_button lands in bindings[5].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, viewIdMap));
    }

    private ActivityRecycleBin1Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.searchButton = (TextView) bindings[1];
        this.refreshLayout = (SwipeRefreshLayout) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        this.multiSelectButton = (TextView) bindings[4];
        this.clearButton = (TextView) bindings[5];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    /**
     * False because no expression is ever pending here, so executePendingBindings has no work.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
