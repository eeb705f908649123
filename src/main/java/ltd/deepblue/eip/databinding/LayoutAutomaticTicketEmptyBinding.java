/*
 * Binds a layout that has no id-mapped views and no variables. Only the root is tagged so the
 * binding can be found from it, and each binding hook does nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


import ltd.deepblue.print.R;

/**
 * Binding of layout_automatic_ticket_empty.
 */
public class LayoutAutomaticTicketEmptyBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Left empty, so mapBindings places no child view in the array.
        viewIdMap = new SparseIntArray();
    }


    public LayoutAutomaticTicketEmptyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sizes the bindings array to one slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, viewIdMap));
    }

    private LayoutAutomaticTicketEmptyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // There are no variables, so nothing is ever pending.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
