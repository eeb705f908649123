/*
 * Binds the task photo layout. One mapBindings walk fills a 17-slot array with the root
 * RelativeLayout and sixteen id'd views, and the constructor casts them in TaskPhotoBaseBinding's
 * parameter order and keeps the root. Here the root gets a string tag rather than a cleared one.
 * With no layout variables, the only state is mDirtyFlags, set by invalidateAll and cleared by
 * executeBindings.
 */
package ltd.deepblue.eip.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.R;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TaskPhotoBinding extends TaskPhotoBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids come from two R classes. bottom and top are looked up through the imported R; the rest
     * go through ltd.deepblue.print.R by full name. They fill slots 1 to 16.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.bottom, 1);
        sViewsWithIds.put(ltd.deepblue.print.R.id.mIncludeSample, 2);
        sViewsWithIds.put(ltd.deepblue.print.R.id.l_switch, 3);
        sViewsWithIds.put(ltd.deepblue.print.R.id.mLMultiple, 4);
        sViewsWithIds.put(ltd.deepblue.print.R.id.fragment_container, 5);
        sViewsWithIds.put(ltd.deepblue.print.R.id.mRlMul, 6);
        sViewsWithIds.put(ltd.deepblue.print.R.id.mIvPic, 7);
        sViewsWithIds.put(ltd.deepblue.print.R.id.mRlNum, 8);
        sViewsWithIds.put(ltd.deepblue.print.R.id.mTvNum, 9);
        sViewsWithIds.put(R.id.top, 10);
        sViewsWithIds.put(ltd.deepblue.print.R.id.mBtnFlash, 11);
        sViewsWithIds.put(ltd.deepblue.print.R.id.mTab, 12);
        sViewsWithIds.put(ltd.deepblue.print.R.id.mBtnSinle, 13);
        sViewsWithIds.put(ltd.deepblue.print.R.id.mBtnMultiple, 14);
        sViewsWithIds.put(ltd.deepblue.print.R.id.mBtnClosed, 15);
        sViewsWithIds.put(ltd.deepblue.print.R.id.mTvLightTip, 16);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout mRootView;

    public TaskPhotoBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the sixteen id slots plus slot 0 for the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private TaskPhotoBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base's parameter order. For example, mBtnClosed is slot 15 but is the
        // fourth view passed, and the plain View casts on slots 1, 3, 2 and 4 accept any view
        // type.
        super(bindingComponent, root, 0
                , (View) bindings[1]
                , (FrameLayout) bindings[5]
                , (View) bindings[3]
                , (AppCompatImageView) bindings[15]
                , (AppCompatImageView) bindings[11]
                , (TextView) bindings[14]
                , (TextView) bindings[13]
                , (View) bindings[2]
                , (AppCompatImageView) bindings[7]
                , (View) bindings[4]
                , (RelativeLayout) bindings[6]
                , (RelativeLayout) bindings[8]
                , (LinearLayout) bindings[12]
                , (TextView) bindings[16]
                , (AppCompatTextView) bindings[9]
                , (RelativeLayout) bindings[10]
        );
        // The root must be a RelativeLayout for this cast to succeed.
        this.mRootView = (RelativeLayout) bindings[0];
        // Stores a fixed string as the root's tag. setRootTag then records this binding on root
        // before the first rebind is scheduled.
        this.mRootView.setTag("layout/activity_task_photo_0");
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no variables to push into views, so clearing the flags is the whole pass.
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
