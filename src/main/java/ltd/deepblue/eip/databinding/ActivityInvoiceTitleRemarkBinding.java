/*
 * Binds the three views of the invoice title remark screen: the title name text, the remark
 * EditText and the save Button. mapBindings fills a four-slot array using viewIdMap. The private
 * constructor casts slots 1 to 3 into fields and tags the root. Nothing is bound by expression, so
 * the overrides hold no logic.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invoice_title_remark: the title's name, the remark field and the save button.
 */
public class ActivityInvoiceTitleRemarkBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // The ids keep their m prefix in both the map keys and the field names.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.mTxtName, 1);
        viewIdMap.put(R.id.mEdtRemark, 2);
        viewIdMap.put(R.id.mBtnSave, 3);
    }

    @NonNull
    public final TextView mTxtName;
    @NonNull
    public final EditText mEdtRemark;
    @NonNull
    public final Button mBtnSave;

    public ActivityInvoiceTitleRemarkBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityInvoiceTitleRemarkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mTxtName = (TextView) bindings[1];
        // The layout must declare an EditText or a subclass under mEdtRemark, or this cast throws.
        this.mEdtRemark = (EditText) bindings[2];
        this.mBtnSave = (Button) bindings[3];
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
