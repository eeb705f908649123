/*
 * Gives the video screen typed handles to its root frame and video player. Unlike the other slot,
 * the root is read from slot 0, which viewIdMap never assigns, while the player comes from slot 1.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.view.SampleVideo;

/**
 * Binding of activity_video_detail: the video player.
 */
public class ActivityVideoDetailBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.video_player, 1);
    }

    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final SampleVideo videoPlayer;

    public ActivityVideoDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 for the root and 1 for video_player, the only id in the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIdMap));
    }

    private ActivityVideoDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 0 is cast to FrameLayout, so whatever mapBindings stores there must be a
        // FrameLayout.
        this.rootLayout = (FrameLayout) bindings[0];
        this.videoPlayer = (SampleVideo) bindings[1];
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
