/*
 * Exposes the six views of an inflated manual invoice check screen as typed fields: the code,
 * number, date, amount and check-code fields and the validate button. The public constructor has
 * the data binding library walk the view tree under root. Each view whose id is listed in
 * viewIdMap goes into the array slot the map names. The private constructor then casts those slots
 * into final fields and tags the root. Nothing is bound by expression, so the update hooks are
 * empty.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_manual_inspection_invoice: the invoice's code, number, date, amount and
 * check code, and the check button.
 */
public class ActivityManualInspectionInvoiceBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ed_invoice_code, 1);
        viewIdMap.put(R.id.ed_invoice_number, 2);
        viewIdMap.put(R.id.tv_invoice_date, 3);
        viewIdMap.put(R.id.ed_amount, 4);
        viewIdMap.put(R.id.ed_check_code, 5);
        viewIdMap.put(R.id.btn_validate, 6);
    }

    @NonNull
    public final EditText edInvoiceCode;
    @NonNull
    public final EditText edInvoiceNumber;
    @NonNull
    public final TextView tvInvoiceDate;
    @NonNull
    public final EditText edAmount;
    @NonNull
    public final EditText edCheckCode;
    @NonNull
    public final TextView btnValidate;

    public ActivityManualInspectionInvoiceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold the root at 0 and the ids at 1 to 6, and these slot numbers must match
        // the indexes read below; for example, ed_amount is put at 4 and read into edAmount.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }

    private ActivityManualInspectionInvoiceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.edInvoiceCode = (EditText) bindings[1];
        this.edInvoiceNumber = (EditText) bindings[2];
        this.tvInvoiceDate = (TextView) bindings[3];
        this.edAmount = (EditText) bindings[4];
        this.edCheckCode = (EditText) bindings[5];
        this.btnValidate = (TextView) bindings[6];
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
