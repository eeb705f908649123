/*
 * Wraps the screen shown after an invoice is issued: a top bar and two buttons. The views are
 * collected by id into an array and cast once into final fields; there are no bound variables, so
 * the update hooks are empty.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_open_invoice_success: the top bar and the two buttons (home, done).
 */
public class ActivityOpenInvoiceSuccessBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.btn_back_home, 2);
        viewIdMap.put(R.id.btn_finish, 3);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final Button btnBackHome;
    @NonNull
    public final Button btnFinish;

    public ActivityOpenInvoiceSuccessBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, then topbar, btn_back_home and btn_finish at 1, 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityOpenInvoiceSuccessBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        // The layout's view with id btn_back_home must be a Button or a subclass of it for this
        // cast to succeed.
        this.btnBackHome = (Button) bindings[2];
        this.btnFinish = (Button) bindings[3];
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
