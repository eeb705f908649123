/*
 * Binds a layout whose root is the only view of interest, so it maps no children, tags nothing and
 * tracks no variables. Callers reach the button through getRoot().
 */
package ltd.deepblue.eip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_invoice_clear_filter: the "clear filters" button (root).
 */
public class LayoutInvoiceClearFilterBinding extends ViewDataBinding {

    public LayoutInvoiceClearFilterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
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
