/*
 * Binds three TextViews of the invoice validation screen (scan, rescan and manual entry) as final
 * fields. The public constructor runs mapBindings over the tree with viewIdMap into a four-slot
 * array. The private constructor casts slots 1 to 3 into the fields and tags the root. The layout
 * binds no variables, so no binding work is ever pending.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invoice_validate: the scan and rescan buttons and the manual-entry link.
 */
public class ActivityInvoiceValidateBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.scanButton, 1);
        viewIdMap.put(R.id.rescanButton, 2);
        viewIdMap.put(R.id.manualInputText, 3);
    }

    @NonNull
    public final TextView scanButton;
    @NonNull
    public final TextView rescanButton;
    @NonNull
    public final TextView manualInputText;

    public ActivityInvoiceValidateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: slot 0 is unused, and slots 1 to 3 come from viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityInvoiceValidateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // All three are typed TextView, so a Button, which is a TextView subclass, would also pass
        // the cast.
        this.scanButton = (TextView) bindings[1];
        this.rescanButton = (TextView) bindings[2];
        this.manualInputText = (TextView) bindings[3];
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
