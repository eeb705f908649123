/*
 * Provides typed access to the settings screen's password row, receive-invoice row and binding
 * list, found once in the inflated tree. mapBindings fills a four-slot array by id through
 * viewIdMap, and the private constructor casts slots 1 to 3. No data is bound, so the update
 * methods are empty.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.print.R;

/**
 * Binding of activity_setting: the password row divider, the receive-invoice row and the
 * third-party binding list.
 */
public class ActivitySettingBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.pwd_row, 1);
        viewIdMap.put(R.id.receive_invoice_layout, 2);
        viewIdMap.put(R.id.recycler_view, 3);
    }

    @NonNull
    public final View pwdRow;
    @NonNull
    public final RelativeLayout receiveInvoiceLayout;
    @NonNull
    public final RecyclerView recyclerView;

    public ActivitySettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 covers slot 0 and the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivitySettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // pwdRow is typed only as View, so any widget at pwd_row passes this cast.
        this.pwdRow = (View) bindings[1];
        this.receiveInvoiceLayout = (RelativeLayout) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        this.setRootTag(root);
    }

    /**
     * Empty because the layout declares no variables or expressions to push into the views.
     */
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
