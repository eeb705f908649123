/*
 * Gives the third-platform invoices screen typed access to its list and collect button.
 * mapBindings puts the recycler_view and btn_collect views into slots 1 and 2 of a three-element
 * array, and the private constructor casts them and tags the root. No expressions are bound, so
 * the three overrides do nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.print.R;

/**
 * Binding of activity_third_platform_invoices.
 */
public class ActivityThirdPlatformInvoicesBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.recycler_view, 1);
        viewIdMap.put(R.id.btn_collect, 2);
    }

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button btnCollect;

    public ActivityThirdPlatformInvoicesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private ActivityThirdPlatformInvoicesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.recyclerView = (RecyclerView) bindings[1];
        // If btn_collect is not a Button in the layout, this cast throws during construction.
        this.btnCollect = (Button) bindings[2];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is observed, so no rebind is ever owed.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
