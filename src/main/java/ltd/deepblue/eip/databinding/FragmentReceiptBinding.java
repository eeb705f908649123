/*
 * Holds typed references to one invoice entry page: a category label, the charge type button and
 * its name, inputs for amount, seller, code and number, and the make-date view. The public
 * constructor gathers eight views by id into a nine-slot array, and the private one casts each
 * into a field. The layout binds no data, so the update hooks are empty.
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
 * Binding of fragment_receipt: the category, the charge type row, the amount, date, seller, code
 * and number of one invoice page.
 */
public class FragmentReceiptBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Values are array slots 1 to 8 in view order; slot 0 is the root, which is not kept.
        viewIdMap.put(R.id.tv_category, 1);
        viewIdMap.put(R.id.btn_type, 2);
        viewIdMap.put(R.id.tv_type_name, 3);
        viewIdMap.put(R.id.ed_sum, 4);
        viewIdMap.put(R.id.btn_make_date, 5);
        viewIdMap.put(R.id.ed_seller, 6);
        viewIdMap.put(R.id.ed_invoice_code, 7);
        viewIdMap.put(R.id.ed_invoice_number, 8);
    }

    @NonNull
    public final TextView tvCategory;
    @NonNull
    public final View btnType;
    @NonNull
    public final TextView tvTypeName;
    @NonNull
    public final EditText edSum;
    @NonNull
    public final TextView btnMakeDate;
    @NonNull
    public final EditText edSeller;
    @NonNull
    public final EditText edInvoiceCode;
    @NonNull
    public final EditText edInvoiceNumber;

    public FragmentReceiptBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, viewIdMap));
    }

    private FragmentReceiptBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tvCategory = (TextView) bindings[1];
        // btnType is a plain View, but btnMakeDate is typed as TextView, so the make-date view in
        // the layout must be a TextView or subclass for its cast to work.
        this.btnType = (View) bindings[2];
        this.tvTypeName = (TextView) bindings[3];
        this.edSum = (EditText) bindings[4];
        this.btnMakeDate = (TextView) bindings[5];
        this.edSeller = (EditText) bindings[6];
        this.edInvoiceCode = (EditText) bindings[7];
        this.edInvoiceNumber = (EditText) bindings[8];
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
