/*
 * Binds the invite QR layout. Seven id'd views and the root ConstraintLayout are found in one tree
 * walk and passed typed to InviteQrBaseBinding, and the root is also kept here. With no layout
 * variables, invalidateAll, executeBindings and hasPendingBindings only set, clear and test
 * mDirtyFlags under this object's lock.
 */
package ltd.deepblue.eip.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.print.R;

public class InviteQrBinding extends InviteQrBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 7 hold the ids below and slot 0 holds the root, hence the size 8 passed to
     * mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.topbar, 1);
        sViewsWithIds.put(R.id.textView7, 2);
        sViewsWithIds.put(R.id.cardView, 3);
        sViewsWithIds.put(R.id.img_QRCode, 4);
        sViewsWithIds.put(R.id.txt_description, 5);
        sViewsWithIds.put(R.id.textView8, 6);
        sViewsWithIds.put(R.id.layout_inviteLink, 7);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout mRootView;

    public InviteQrBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private InviteQrBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CardView) bindings[3]
                , (ImageView) bindings[4]
                , (ConstraintLayout) bindings[7]
                , (TextView) bindings[2]
                , (TextView) bindings[6]
                , (QMUITopBar) bindings[1]
                , (TextView) bindings[5]
        );
        // Taken from bindings[0] only after super returns. Its tag is then cleared and this
        // binding is set on the root before the first rebind is requested.
        this.mRootView = (ConstraintLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing to 0 is the whole bind pass. For example, mDirtyFlags is 1 after the
            // constructor and 0 after this call, so hasPendingBindings turns false.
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
            // Writes 1 rather than -1; any non-zero value works, so hasPendingBindings reports
            // true until the scheduled pass runs.
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
