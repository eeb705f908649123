/*
 * Gives typed references to the invoice record card and its six text labels: property, status,
 * type, check result, record date and purpose. mapBindings collects all seven views from the root
 * in one walk, placing each at the slot viewIdMap gives it. The private constructor casts them in
 * slot order. Each label's text is set outside this binding; nothing is bound by expression, so
 * refresh calls change nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invoice_detail_info: the invoice's record card (property, status, type, check
 * result, record date, purpose).
 */
public class ActivityInvoiceDetailInfoBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slots run 1 to 7 in card order, and each must match the cast at the same index in the
        // constructor.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.layoutInfoCard, 1);
        viewIdMap.put(R.id.tvInvoiceProperty, 2);
        viewIdMap.put(R.id.tvInvoiceStatus, 3);
        viewIdMap.put(R.id.tvInvoiceType, 4);
        viewIdMap.put(R.id.tvValidateStatus, 5);
        viewIdMap.put(R.id.tvRecordDate, 6);
        viewIdMap.put(R.id.tvInvoicePurpose, 7);
    }

    @NonNull
    public final LinearLayout layoutInfoCard;
    @NonNull
    public final TextView tvInvoiceProperty;
    @NonNull
    public final TextView tvInvoiceStatus;
    @NonNull
    public final TextView tvInvoiceType;
    @NonNull
    public final TextView tvValidateStatus;
    @NonNull
    public final TextView tvRecordDate;
    @NonNull
    public final TextView tvInvoicePurpose;

    public ActivityInvoiceDetailInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array length: the highest slot, 7, plus one for the unused slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIdMap));
    }

    private ActivityInvoiceDetailInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.layoutInfoCard = (LinearLayout) bindings[1];
        this.tvInvoiceProperty = (TextView) bindings[2];
        this.tvInvoiceStatus = (TextView) bindings[3];
        this.tvInvoiceType = (TextView) bindings[4];
        this.tvValidateStatus = (TextView) bindings[5];
        this.tvRecordDate = (TextView) bindings[6];
        this.tvInvoicePurpose = (TextView) bindings[7];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because no expression ever waits.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
