/*
 * Collects the picture-preview layout's three text-view controls, pager, select toggle and
 * thumbnail list into typed fields. The public constructor asks mapBindings to gather the views
 * into a seven-slot array using viewIdMap. The private constructor reads slots 1 to 6 in the order
 * the map assigns them, then tags the root. No expressions are bound, so refresh and invalidation
 * are empty.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_select_picture_preview: back, page counter and complete buttons, the
 * picture pager, the select toggle and the thumbnail strip.
 */
public class ActivitySelectPicturePreviewBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slot numbers run from back_button at 1 to bottom_recycler_view at 6; reordering them
        // without changing the casts below would, for example, put the ViewPager into a TextView
        // cast and throw.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.back_button, 1);
        viewIdMap.put(R.id.page_counter, 2);
        viewIdMap.put(R.id.complete_button, 3);
        viewIdMap.put(R.id.view_pager, 4);
        viewIdMap.put(R.id.select_button, 5);
        viewIdMap.put(R.id.bottom_recycler_view, 6);
    }

    @NonNull
    public final TextView backButton;
    @NonNull
    public final TextView pageCounter;
    @NonNull
    public final TextView completeButton;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final TextView selectButton;
    @NonNull
    public final RecyclerView bottomRecyclerView;

    public ActivitySelectPicturePreviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }

    private ActivitySelectPicturePreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // backButton, completeButton and selectButton are plain TextViews, so any TextView
        // subclass in the layout satisfies these casts.
        this.backButton = (TextView) bindings[1];
        this.pageCounter = (TextView) bindings[2];
        this.completeButton = (TextView) bindings[3];
        this.viewPager = (ViewPager) bindings[4];
        this.selectButton = (TextView) bindings[5];
        this.bottomRecyclerView = (RecyclerView) bindings[6];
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
