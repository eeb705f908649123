/*
 * Binds the medal layout to MedalBaseBinding. One mapBindings walk fills an 8-slot array (the root
 * plus seven ids), and the constructor casts each slot to its view type and keeps the root
 * ConstraintLayout. No variables are bound, so the dirty-flag cycle of invalidateAll,
 * executeBindings and hasPendingBindings is the only state.
 */
package ltd.deepblue.eip.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.print.R;

public class MedalBinding extends MedalBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each number is a slot in the bindings array. For example, img_medal_level_two is slot 4,
     * which the constructor passes as imgMedalLevelTwo.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.topbar, 1);
        sViewsWithIds.put(R.id.img_medal_level_one, 2);
        sViewsWithIds.put(R.id.imageView5, 3);
        sViewsWithIds.put(R.id.img_medal_level_two, 4);
        sViewsWithIds.put(R.id.imageView4, 5);
        sViewsWithIds.put(R.id.img_medal_level_three, 6);
        sViewsWithIds.put(R.id.viewPager, 7);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout mRootView;

    public MedalBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private MedalBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. Slots 5 and 3
        // go first as imageView4 and imageView5, then slots 2, 6 and 4 for levels one, three and
        // two.
        super(bindingComponent, root, 0
                , (ImageView) bindings[5]
                , (ImageView) bindings[3]
                , (ImageView) bindings[2]
                , (ImageView) bindings[6]
                , (ImageView) bindings[4]
                , (QMUITopBar) bindings[1]
                , (ViewPager) bindings[7]
        );
        // Read only after super, because Java allows no field assignment before the super call.
        // The cast fails unless the layout's root is a ConstraintLayout.
        this.mRootView = (ConstraintLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no bound variables, a bind pass has nothing to write to views and just resets
            // the flag.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
