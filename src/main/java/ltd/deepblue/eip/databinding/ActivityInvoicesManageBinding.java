/*
 * Gives the invoices management screen a final handle on its DrawerLayout. mapBindings puts the
 * view found under drawer_layout at slot 1 of a two-slot array, and the private constructor casts
 * it into the field and tags the root. The binding has no variables, so its overrides do nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.drawerlayout.widget.DrawerLayout;

import ltd.deepblue.print.R;

/**
 * Binding of activity_invoices_manage.
 */
public class ActivityInvoicesManageBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.drawer_layout, 1);
    }

    @NonNull
    public final DrawerLayout drawerLayout;

    public ActivityInvoicesManageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: slot 0 is unused, and slot 1 holds drawer_layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIdMap));
    }

    private ActivityInvoicesManageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Throws ClassCastException unless the drawer_layout view is a DrawerLayout or a subclass.
        this.drawerLayout = (DrawerLayout) bindings[1];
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
