/*
 * Binds a feed item layout. One mapBindings walk fills a 15-slot array with the root and fourteen
 * id'd views, and the constructor hands them typed to FeedItemBaseBinding before marking the
 * binding dirty. No layout variables are bound, so the rebind cycle only changes mDirtyFlags:
 * invalidateAll sets it to 1 and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is non-zero.
 */
package ltd.deepblue.eip.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.sackcentury.shinebuttonlib.ShineButton;

import de.hdodenhof.circleimageview.CircleImageView;

import ltd.deepblue.print.R;

public class FeedItemBinding extends FeedItemBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the ids
     * run from 1 to 14.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.guideLineStart, 1);
        sViewsWithIds.put(R.id.guideLineEnd, 2);
        sViewsWithIds.put(R.id.guideLineTop, 3);
        sViewsWithIds.put(R.id.userHead, 4);
        sViewsWithIds.put(R.id.tvUserName, 5);
        sViewsWithIds.put(R.id.tvDate, 6);
        sViewsWithIds.put(R.id.tvLikeCount, 7);
        sViewsWithIds.put(R.id.btnLike, 8);
        sViewsWithIds.put(R.id.btnLikeExt, 9);
        sViewsWithIds.put(R.id.clPicture, 10);
        sViewsWithIds.put(R.id.RecyclerView, 11);
        sViewsWithIds.put(R.id.tvPricture, 12);
        sViewsWithIds.put(R.id.tvTitle, 13);
        sViewsWithIds.put(R.id.tvDescription, 14);
    }
    /**
     * Starts with every bit set (-1L), so hasPendingBindings is true even before the constructor
     * calls invalidateAll. It is read and written only while holding this object's lock.
     */
    private long mDirtyFlags = -1L;

    public FeedItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 15 is the 14 id slots plus the root at index 0. mapBindings fills each slot with
        // the matching view found under root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private FeedItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields. Each cast picks its slot by sViewsWithIds; for
        // example, slot 11 is the view with id RecyclerView and slot 0 is the root
        // ConstraintLayout.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[11]
                , (ShineButton) bindings[8]
                , (View) bindings[9]
                , (ConstraintLayout) bindings[10]
                , (Guideline) bindings[2]
                , (Guideline) bindings[1]
                , (Guideline) bindings[3]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[6]
                , (TextView) bindings[14]
                , (TextView) bindings[7]
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (TextView) bindings[5]
                , (CircleImageView) bindings[4]
        );
        // Clears the root's tag, records this binding on root so it can be looked up from the
        // view, then schedules the first bind pass.
        this.mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to copy into views, so a bind pass only clears the dirty state, and
            // hasPendingBindings is false afterward.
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
