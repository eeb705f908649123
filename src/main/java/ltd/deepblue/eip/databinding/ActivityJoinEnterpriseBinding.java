/*
 * Binds six views of a join-enterprise screen: a top bar, an enterprise block with its name and
 * join button, and a scan block with its button. The public constructor lets mapBindings walk the
 * tree once and slot each view listed in viewIdMap. The private constructor casts slots 1 to 6
 * into final fields before tagging the root. No variables are bound, so the three overrides are
 * empty or return a constant.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_join_enterprise: the top bar, the enterprise to join with its button, and the scan prompt.
 */
public class ActivityJoinEnterpriseBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // The container layouts and the single widgets get separate slots, so each is reachable on
        // its own.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.layoutEnterprise, 2);
        viewIdMap.put(R.id.tvEnterpriseName, 3);
        viewIdMap.put(R.id.btnJoin, 4);
        viewIdMap.put(R.id.layoutScan, 5);
        viewIdMap.put(R.id.btnScan, 6);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final LinearLayout layoutEnterprise;
    @NonNull
    public final TextView tvEnterpriseName;
    @NonNull
    public final TextView btnJoin;
    @NonNull
    public final LinearLayout layoutScan;
    @NonNull
    public final TextView btnScan;

    public ActivityJoinEnterpriseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 covers slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }

    private ActivityJoinEnterpriseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.layoutEnterprise = (LinearLayout) bindings[2];
        this.tvEnterpriseName = (TextView) bindings[3];
        // btnJoin and btnScan are typed TextView, so the layout may use a TextView or any subclass
        // for them.
        this.btnJoin = (TextView) bindings[4];
        this.layoutScan = (LinearLayout) bindings[5];
        this.btnScan = (TextView) bindings[6];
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
