/*
 * Binds the search input layout. The root LinearLayout and four id'd views (text field, clear
 * button, cancel button and result list) are looked up in one pass and handed typed to
 * SearchInputBaseBinding. No variables are bound; mDirtyFlags alone tracks whether a bind pass is
 * pending.
 */
package ltd.deepblue.eip.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import ltd.deepblue.print.R;

public class SearchInputBinding extends SearchInputBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers 1 to 4 for the ids; slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ed_content, 1);
        sViewsWithIds.put(R.id.btn_clear, 2);
        sViewsWithIds.put(R.id.btn_cancel, 3);
        sViewsWithIds.put(R.id.RecyclerView, 4);
    }
    private long mDirtyFlags = -1L;

    public SearchInputBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 5 covers the four ids in slots 1 to 4 plus the root in slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private SearchInputBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root LinearLayout goes to the base as the last argument. The constructor then clears
        // the tag of mRootLayout, a field this class inherits.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[4]
                , (Button) bindings[3]
                , (ImageButton) bindings[2]
                , (EditText) bindings[1]
                , (LinearLayout) bindings[0]
        );
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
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
            // Any non-zero value marks a pending bind. 1 is written here, and requestRebind
            // schedules executeBindings to clear it.
            this.mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
