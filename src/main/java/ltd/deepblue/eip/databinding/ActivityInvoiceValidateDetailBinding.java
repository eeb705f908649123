/*
 * Binds the FrameLayout container and the scan TextView of the invoice validation detail screen.
 * mapBindings places the two views at slots 1 and 2 of a three-slot array via viewIdMap. The
 * private constructor casts them into final fields and tags the root. No expressions are bound, so
 * the overrides are empty.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invoice_validate_detail: the panel container and the scan-again button.
 */
public class ActivityInvoiceValidateDetailBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.container, 1);
        viewIdMap.put(R.id.scanButton, 2);
    }

    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView scanButton;

    public ActivityInvoiceValidateDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the top slot, 2, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private ActivityInvoiceValidateDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // As a FrameLayout, the container exposes the ViewGroup API for adding or removing child
        // views.
        this.container = (FrameLayout) bindings[1];
        this.scanButton = (TextView) bindings[2];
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
