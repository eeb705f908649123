/*
 * Gives an activity typed references to the six text views of the scanned-invoice layout, looked
 * up once at construction. The public constructor has mapBindings walk the view tree and store
 * each view whose id is in viewIdMap at the slot the map names. The private constructor casts
 * those slots into the final fields and tags the root with this binding. No variables or
 * expressions exist, so the refresh hooks are empty.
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
 * Binding of activity_scanned_invoice_details: the scanned invoice's values and the help link.
 */
public class ActivityScannedInvoiceDetailsBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.textview_invoice_code, 1);
        viewIdMap.put(R.id.textview_invoice_number, 2);
        viewIdMap.put(R.id.textview_total_price, 3);
        viewIdMap.put(R.id.textview_invoice_date, 4);
        viewIdMap.put(R.id.textview_check_code, 5);
        viewIdMap.put(R.id.textview_invoice_url, 6);
    }

    @NonNull
    public final TextView textviewInvoiceCode;
    @NonNull
    public final TextView textviewInvoiceNumber;
    @NonNull
    public final TextView textviewTotalPrice;
    @NonNull
    public final TextView textviewInvoiceDate;
    @NonNull
    public final TextView textviewCheckCode;
    @NonNull
    public final TextView textviewInvoiceUrl;

    public ActivityScannedInvoiceDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 gives slots 0 to 6, just enough for the highest mapped slot, 6; a view
        // mapped to 7 would need 8 here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }

    private ActivityScannedInvoiceDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view's real class in the layout, or a ClassCastException is
        // thrown while the binding is built.
        this.textviewInvoiceCode = (TextView) bindings[1];
        this.textviewInvoiceNumber = (TextView) bindings[2];
        this.textviewTotalPrice = (TextView) bindings[3];
        this.textviewInvoiceDate = (TextView) bindings[4];
        this.textviewCheckCode = (TextView) bindings[5];
        this.textviewInvoiceUrl = (TextView) bindings[6];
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
