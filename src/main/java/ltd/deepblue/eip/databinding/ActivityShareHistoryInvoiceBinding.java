/*
 * Gives the shared-invoice detail screen typed fields for its top bar, share-status text, list and
 * cancel-share control. Construction collects views by id through viewIdMap into a five-slot
 * array, casts slots 1 to 4, then registers the binding on the root. No variables exist, so the
 * refresh hooks do nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_share_history_invoice.
 */
public class ActivityShareHistoryInvoiceBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.tv_share_status, 2);
        viewIdMap.put(R.id.recycler_view, 3);
        viewIdMap.put(R.id.btn_cancel_share, 4);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final TextView tvShareStatus;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView btnCancelShare;

    public ActivityShareHistoryInvoiceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 covers slot 0 plus the four mapped ids at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivityShareHistoryInvoiceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.tvShareStatus = (TextView) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        // btnCancelShare is read as a TextView, so a Button, which extends TextView, also
        // satisfies this cast.
        this.btnCancelShare = (TextView) bindings[4];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // No observable state exists, so this stays false.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
