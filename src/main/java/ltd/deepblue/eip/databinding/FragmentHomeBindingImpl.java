/*
 * Concrete binding for fragment_home. The constructor resolves the root FrameLayout and twelve
 * child views into a thirteen-slot array, hands slots 1 to 12 to the base class in its parameter
 * order, clears the lookup tags and registers itself on the root. executeBindings writes no view
 * state, so a rebind only resets a dirty flag that invalidateAll, executeBindings and
 * hasPendingBindings share under the object's lock.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.fragment.main.home.view.AliHeaderView;
import ltd.deepblue.eip.ui.fragment.main.home.view.AliQuickStartView;
import ltd.deepblue.eip.ui.fragment.main.home.view.AliTopBarView;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {    @Nullable

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Numbering starts at 2: slot 0 is the root and slot 1 is the top bar view, which has no
        // id entry here, so mapBindings finds it by its tag instead.
        viewIdMap.put(R.id.mQuickTopbar, 2);
        viewIdMap.put(ltd.deepblue.print.R.id.mSearchTopBar, 3);
        viewIdMap.put(ltd.deepblue.print.R.id.mSwipeRefreshLayout, 4);
        viewIdMap.put(ltd.deepblue.print.R.id.mAlipayHeader, 5);
        viewIdMap.put(R.id.alipay_snap, 6);
        viewIdMap.put(ltd.deepblue.print.R.id.mBtnBigScan, 7);
        viewIdMap.put(ltd.deepblue.print.R.id.mBtnBigInvoiceTitle, 8);
        viewIdMap.put(ltd.deepblue.print.R.id.mBtnBigReceiveInvoice, 9);
        viewIdMap.put(ltd.deepblue.print.R.id.mBtnBigWxInvoice, 10);
        viewIdMap.put(ltd.deepblue.print.R.id.mAlipayGridMenu, 11);
        viewIdMap.put(ltd.deepblue.print.R.id.mMainRecyclerView, 12);
    }    @NonNull
    private final FrameLayout rootLayout;
    /**
     * -1 until the constructor's invalidateAll sets 1; executeBindings resets it to 0, and any
     * non-zero value counts as pending.
     */
    private long dirtyFlags = -1L;

    public FragmentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: root at 0, top bar at 1, and the eleven mapped ids at 2 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includedLayouts, viewIdMap));
    }

    private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order and parameter order differ. For example, mBtnBigScan maps to slot 7, which
        // goes to the seventh view parameter, bigScanLayout, while slots 8, 9 and 10 fill the
        // fifth, sixth and eighth. Any change to the id map must keep these indices aligned.
        super(bindingComponent, root, 0, (AliTopBarView) bindings[1], (AliQuickStartView) bindings[6], (RecyclerView) bindings[11], (AliHeaderView) bindings[5], (LinearLayout) bindings[8], (LinearLayout) bindings[9], (LinearLayout) bindings[7], (LinearLayout) bindings[10], (RecyclerView) bindings[12], (View) bindings[2], (View) bindings[3], (SwipeRefreshLayout) bindings[4]);
        // Placed after super so the field is set; clearing the tag removes the marker mapBindings
        // used to locate this view.
        this.topBarView.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root so a later bind or lookup on the same view returns it.
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }

        // Requested after leaving the synchronized block, so the lock is not held while the rebind
        // is scheduled.
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true whatever the id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
