/*
 * Binds the SMS input layout. mapBindings finds the root LinearLayout and twelve id'd views in a
 * 13-slot array, and the constructor casts each to the type SmsInputBaseBinding expects, keeps the
 * root, then requests the first bind. No layout variables exist, so invalidateAll, executeBindings
 * and hasPendingBindings only set, clear and read mDirtyFlags under the object's lock.
 */
package ltd.deepblue.eip.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.print.R;

public class SmsInputBinding extends SmsInputBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The numbers are slots 1 to 12 in the bindings array. Slot 0 is the root, so the array needs
     * 13 entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.topbar, 1);
        sViewsWithIds.put(R.id.img_sms, 2);
        sViewsWithIds.put(R.id.layout_clear, 3);
        sViewsWithIds.put(R.id.img_clear, 4);
        sViewsWithIds.put(R.id.txt_clear, 5);
        sViewsWithIds.put(R.id.layout_paste, 6);
        sViewsWithIds.put(R.id.img_paste, 7);
        sViewsWithIds.put(R.id.text_Paste, 8);
        sViewsWithIds.put(R.id.edit_sms, 9);
        sViewsWithIds.put(R.id.text_count, 10);
        sViewsWithIds.put(R.id.btn_getSms, 11);
        sViewsWithIds.put(R.id.recyclerView, 12);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout mRootLayout;

    public SmsInputBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private SmsInputBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order, not slot order. For example, btn_getSms is in
        // slot 11 but is passed first, and edit_sms in slot 9 is passed second.
        super(bindingComponent, root, 0
                , (Button) bindings[11]
                , (EditText) bindings[9]
                , (ImageView) bindings[4]
                , (ImageView) bindings[7]
                , (ImageView) bindings[2]
                , (RelativeLayout) bindings[3]
                , (RelativeLayout) bindings[6]
                , (RecyclerView) bindings[12]
                , (TextView) bindings[10]
                , (TextView) bindings[8]
                , (QMUITopBar) bindings[1]
                , (TextView) bindings[5]
        );
        // The root must be a LinearLayout or this cast throws. Clearing its tag and tagging root
        // with this binding both happen before the rebind request.
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to write into views, so resetting to 0 completes the pass.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock as the writes, so a caller on another thread sees the
            // latest value.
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
