/*
 * Exposes the 24 views of the invoice title add-or-edit form as final fields. The public
 * constructor has mapBindings scan the inflated tree once and place every view found under a
 * viewIdMap key into the slot that key names. The private constructor copies slots 1 to 24 into
 * fields in the same order and tags the root with this binding. Several entries are typed only as
 * View, so callers can handle them, for instance their visibility, without knowing their widget
 * class. The binding tracks no variables, so executing, checking and invalidating bindings are all
 * no-ops.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invoice_title_add_or_edit: the title form (type, name with suggestions,
 * company fields, phone, e-mail, remark, default switch) with save and delete.
 */
public class ActivityInvoiceTitleAddOrEditBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slot numbers follow the order in this map, from 1 to 24. Slot 0 gets nothing, so the
        // array holds 25 entries.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.createHeader, 1);
        viewIdMap.put(R.id.createHint, 2);
        viewIdMap.put(R.id.createDivider, 3);
        viewIdMap.put(R.id.tipContainer, 4);
        viewIdMap.put(R.id.tvTip, 5);
        viewIdMap.put(R.id.rbPersonal, 6);
        viewIdMap.put(R.id.rbCompany, 7);
        viewIdMap.put(R.id.tvNameLabel, 8);
        viewIdMap.put(R.id.etName, 9);
        viewIdMap.put(R.id.companyFieldsGroup, 10);
        viewIdMap.put(R.id.etTaxpayerCode, 11);
        viewIdMap.put(R.id.etBankName, 12);
        viewIdMap.put(R.id.etBankAccount, 13);
        viewIdMap.put(R.id.etTelPhone, 14);
        viewIdMap.put(R.id.etAddress, 15);
        viewIdMap.put(R.id.etMobilePhone, 16);
        viewIdMap.put(R.id.tvEmailLabel, 17);
        viewIdMap.put(R.id.etEmail, 18);
        viewIdMap.put(R.id.tvOpenEipMail, 19);
        viewIdMap.put(R.id.extraRow, 20);
        viewIdMap.put(R.id.etRemark, 21);
        viewIdMap.put(R.id.switchDefault, 22);
        viewIdMap.put(R.id.btnSave, 23);
        viewIdMap.put(R.id.btnDelete, 24);
    }

    /**
     * Declared as plain View, so whichever widget the layout uses under this id passes the cast.
     * Anything beyond the View API needs a further cast by the caller.
     */
    @NonNull
    public final View createHeader;
    @NonNull
    public final View createHint;
    @NonNull
    public final View createDivider;
    @NonNull
    public final View tipContainer;
    @NonNull
    public final TextView tvTip;
    @NonNull
    public final RadioButton rbPersonal;
    @NonNull
    public final RadioButton rbCompany;
    @NonNull
    public final TextView tvNameLabel;
    /**
     * Typed AutoCompleteTextView, so a suggestion adapter can be attached to the name entry.
     */
    @NonNull
    public final AutoCompleteTextView etName;
    /**
     * Also a plain View, like createHeader; the cast accepts any widget class.
     */
    @NonNull
    public final View companyFieldsGroup;
    @NonNull
    public final EditText etTaxpayerCode;
    @NonNull
    public final EditText etBankName;
    @NonNull
    public final EditText etBankAccount;
    @NonNull
    public final EditText etTelPhone;
    @NonNull
    public final EditText etAddress;
    @NonNull
    public final EditText etMobilePhone;
    @NonNull
    public final TextView tvEmailLabel;
    @NonNull
    public final EditText etEmail;
    @NonNull
    public final TextView tvOpenEipMail;
    @NonNull
    public final View extraRow;
    @NonNull
    public final EditText etRemark;
    /**
     * Typed as the platform android.widget.Switch, not SwitchCompat. The layout must declare a
     * Switch or a subclass for the cast at slot 22 to hold.
     */
    @NonNull
    public final Switch switchDefault;
    @NonNull
    public final Button btnSave;
    @NonNull
    public final Button btnDelete;

    public ActivityInvoiceTitleAddOrEditBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 25 must track the largest slot, 24. A new id needs its own slot, a larger size
        // and a matching cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, viewIdMap));
    }

    private ActivityInvoiceTitleAddOrEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are registered with the base class.
        super(bindingComponent, root, 0);
        // Each cast must match the slot given in viewIdMap. Swapping two slots would put the wrong
        // view in a field or throw ClassCastException.
        this.createHeader = (View) bindings[1];
        this.createHint = (View) bindings[2];
        this.createDivider = (View) bindings[3];
        this.tipContainer = (View) bindings[4];
        this.tvTip = (TextView) bindings[5];
        this.rbPersonal = (RadioButton) bindings[6];
        this.rbCompany = (RadioButton) bindings[7];
        this.tvNameLabel = (TextView) bindings[8];
        this.etName = (AutoCompleteTextView) bindings[9];
        this.companyFieldsGroup = (View) bindings[10];
        this.etTaxpayerCode = (EditText) bindings[11];
        this.etBankName = (EditText) bindings[12];
        this.etBankAccount = (EditText) bindings[13];
        this.etTelPhone = (EditText) bindings[14];
        this.etAddress = (EditText) bindings[15];
        this.etMobilePhone = (EditText) bindings[16];
        this.tvEmailLabel = (TextView) bindings[17];
        this.etEmail = (EditText) bindings[18];
        this.tvOpenEipMail = (TextView) bindings[19];
        this.extraRow = (View) bindings[20];
        this.etRemark = (EditText) bindings[21];
        this.switchDefault = (Switch) bindings[22];
        this.btnSave = (Button) bindings[23];
        this.btnDelete = (Button) bindings[24];
        // Ties this binding to the root view so it can be found from that view later.
        this.setRootTag(root);
    }

    /**
     * The layout has no expressions, so nothing is pushed into the views.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing ever becomes dirty, so this stays false.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
