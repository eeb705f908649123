/*
 * Gives a typed reference to the single RecyclerView of the invoice mail screen, found by id in
 * one mapBindings walk of the root and cast into a final field. Its ids are read from the
 * ltd.deepblue.print R class, and no expressions are bound.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.print.R;

/**
 * Binding of activity_invoice_mail.
 */
public class ActivityInvoiceMailBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.recycler_view, 1);
    }

    @NonNull
    public final RecyclerView recyclerView;

    public ActivityInvoiceMailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the list at 1 and unused slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIdMap));
    }

    private ActivityInvoiceMailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.recyclerView = (RecyclerView) bindings[1];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever pending, since there are no bound expressions.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
