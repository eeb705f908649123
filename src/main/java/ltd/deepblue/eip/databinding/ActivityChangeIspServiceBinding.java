/*
 * Exposes the top bar and notice text of the change-ISP-service screen. mapBindings places topbar
 * in slot 1 and tipText in slot 2 of a 3-slot array. The constructor casts both and tags the root.
 * There are no variables, so nothing is ever rebound.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_change_isp_service: the top bar and the notice text.
 */
public class ActivityChangeIspServiceBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.tipText, 2);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final TextView tipText;

    public ActivityChangeIspServiceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 3 leaves slot 0 unread; slots 1 and 2 are the only ones the constructor uses.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private ActivityChangeIspServiceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.tipText = (TextView) bindings[2];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Nothing to mark dirty: with no variables, executePendingBindings has no work after this
     * either.
     */
    @Override
    public void invalidateAll() {
    }
}
