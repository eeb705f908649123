/*
 * Concrete binding for fragment_home1. The constructor resolves the root LinearLayout and four
 * child views into a five-slot array, hands slots 1 to 4 to the base class, and registers itself
 * on the root. executeBindings writes no view state, so a rebind only clears a dirty flag that
 * invalidateAll, executeBindings and hasPendingBindings share under the object's lock.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;

import ltd.deepblue.print.R;

public class FragmentHome1BindingImpl extends FragmentHome1Binding {    @Nullable

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Slot 0 is kept for the root, so child ids start at 1; these numbers are the array
        // positions the private constructor reads.
        viewIdMap.put(R.id.mSearchTopBar, 1);
        viewIdMap.put(R.id.mTabRecyclerView, 2);
        viewIdMap.put(R.id.xTablayout, 3);
        viewIdMap.put(R.id.mViewPager, 4);
    }    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts at -1; invalidateAll sets 1 and executeBindings sets 0, and any non-zero value counts
     * as pending.
     */
    private long dirtyFlags = -1L;

    public FragmentHome1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 5 covers the root at slot 0 plus the four mapped ids at slots 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }

    private FragmentHome1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3 and 4 are passed out of index order to match the base parameters: slot 4
        // (mViewPager) goes to viewPager and slot 3 (xTablayout) to tabLayout.
        super(bindingComponent, root, 0, (View) bindings[1], (RecyclerView) bindings[2], (ViewPager) bindings[4], (XTabLayout) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so a later bind or lookup on the same view finds
        // it.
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

        // Called after the synchronized block, so scheduling the rebind does not happen while
        // holding the lock.
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for any id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
