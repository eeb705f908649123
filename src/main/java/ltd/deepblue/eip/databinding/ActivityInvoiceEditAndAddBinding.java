/*
 * Gives a typed reference to the one ViewPager of the invoice edit and add screen. mapBindings
 * finds it by id in a single walk of the root, and the private constructor casts slot 1. Nothing
 * is bound, so page contents are not set here.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invoice_edit_and_add: the pager of invoice pages.
 */
public class ActivityInvoiceEditAndAddBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.viewPager, 1);
    }

    @NonNull
    public final ViewPager viewPager;

    public ActivityInvoiceEditAndAddBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the pager at 1 and unused slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIdMap));
    }

    private ActivityInvoiceEditAndAddBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.viewPager = (ViewPager) bindings[1];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, since there are no expressions to run.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
