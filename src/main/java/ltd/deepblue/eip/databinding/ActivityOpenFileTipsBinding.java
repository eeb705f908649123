/*
 * Maps the file-opening tips screen to typed fields: a top bar and the file's icon, name and size
 * views. The library's mapBindings fills an array by id, and the private constructor casts slots 1
 * to 4 into fields. The root is tagged but kept in no field.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_open_file_tips: the top bar, the file's icon, name and size.
 */
public class ActivityOpenFileTipsBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.iv_file_icon, 2);
        viewIdMap.put(R.id.tv_file_name, 3);
        viewIdMap.put(R.id.tv_file_size, 4);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final ImageView ivFileIcon;
    @NonNull
    public final TextView tvFileName;
    @NonNull
    public final TextView tvFileSize;

    public ActivityOpenFileTipsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: slot 0 is reserved for the root and slots 1 to 4 follow viewIdMap, so
        // tv_file_size is read from bindings[4].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivityOpenFileTipsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view type declared in the layout, or construction fails with a
        // ClassCastException.
        this.topBar = (QMUITopBar) bindings[1];
        this.ivFileIcon = (ImageView) bindings[2];
        this.tvFileName = (TextView) bindings[3];
        this.tvFileSize = (TextView) bindings[4];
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
