/*
 * Holds typed references to the form for adding a first invoice title: an auto-complete name
 * input, the suggestion and tax-number sections, text inputs for tax number, bank, account, phone
 * and address, and save and main buttons. The public constructor gathers the views by id into an
 * eleven-slot array, and the private one casts each into a final field. The layout binds no data,
 * so the update hooks are empty.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of eip_activity_add_first_invoice_title: the first-title form (name with suggestions,
 * tax section, bank, phone, address) with save and go-to-main buttons.
 */
public class EipActivityAddFirstInvoiceTitleBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Each value is the array slot its view lands in; slot 0 stays for the root, which this
        // class does not keep.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.nameInput, 1);
        viewIdMap.put(R.id.suggestLayout, 2);
        viewIdMap.put(R.id.taxNoLayout, 3);
        viewIdMap.put(R.id.taxNoInput, 4);
        viewIdMap.put(R.id.bankNameInput, 5);
        viewIdMap.put(R.id.bankAccountInput, 6);
        viewIdMap.put(R.id.phoneInput, 7);
        viewIdMap.put(R.id.addressInput, 8);
        viewIdMap.put(R.id.saveButton, 9);
        viewIdMap.put(R.id.mainButton, 10);
    }

    @NonNull
    public final AutoCompleteTextView nameInput;
    @NonNull
    public final View suggestLayout;
    @NonNull
    public final View taxNoLayout;
    @NonNull
    public final EditText taxNoInput;
    @NonNull
    public final EditText bankNameInput;
    @NonNull
    public final EditText bankAccountInput;
    @NonNull
    public final EditText phoneInput;
    @NonNull
    public final EditText addressInput;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final Button mainButton;

    public EipActivityAddFirstInvoiceTitleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIdMap));
    }

    private EipActivityAddFirstInvoiceTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view class in the layout: if the nameInput view were a plain
        // EditText, this cast would throw ClassCastException while the binding is built.
        this.nameInput = (AutoCompleteTextView) bindings[1];
        // suggestLayout and taxNoLayout are typed as plain View, so any view class in the layout
        // fits them.
        this.suggestLayout = (View) bindings[2];
        this.taxNoLayout = (View) bindings[3];
        this.taxNoInput = (EditText) bindings[4];
        this.bankNameInput = (EditText) bindings[5];
        this.bankAccountInput = (EditText) bindings[6];
        this.phoneInput = (EditText) bindings[7];
        this.addressInput = (EditText) bindings[8];
        this.saveButton = (Button) bindings[9];
        this.mainButton = (Button) bindings[10];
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
