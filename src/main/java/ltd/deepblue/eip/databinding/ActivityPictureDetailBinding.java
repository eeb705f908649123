/*
 * Holds the picture detail screen's views: a root frame, a back image and a list of pictures. The
 * views are gathered by id into an array and cast into final fields in the private constructor,
 * and the root is tagged with this binding.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_picture_detail.
 */
public class ActivityPictureDetailBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.back, 1);
        viewIdMap.put(R.id.rv_list, 2);
    }

    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final ImageView back;
    @NonNull
    public final RecyclerView rvList;

    public ActivityPictureDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0, back at 1 and rv_list at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private ActivityPictureDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root view itself, so the layout's root has to be a FrameLayout.
        this.rootLayout = (FrameLayout) bindings[0];
        this.back = (ImageView) bindings[1];
        this.rvList = (RecyclerView) bindings[2];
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
