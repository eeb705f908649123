/*
 * Exposes the email input and submit button of the secure-mailbox opening layout as fields.
 * mapBindings fills them once from the view tree using the id-to-slot table, and the private
 * constructor casts them. The layout binds no data, so the update hooks are no-ops.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.Button;
import android.widget.EditText;

import ltd.deepblue.print.R;

/**
 * Binding of activity_secure_mail_box_open.
 */
public class ActivitySecureMailBoxOpenBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.edt_email, 1);
        viewIdMap.put(R.id.btn_submit, 2);
    }

    @NonNull
    public final EditText mEdtEmail;
    @NonNull
    public final Button mBtnSubmit;

    public ActivitySecureMailBoxOpenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 3 covers slot 0 plus the two mapped slots 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private ActivitySecureMailBoxOpenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mEdtEmail = (EditText) bindings[1];
        this.mBtnSubmit = (Button) bindings[2];
        // Registers this binding on the root view so it can be looked up from that view later.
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
