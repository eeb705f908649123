/*
 * Gives typed references to the four views of the folder rename screen: top bar, name field, clear
 * icon and count label. The public constructor has mapBindings collect the views listed in
 * viewIdMap from the root in one walk. The private constructor casts each slot to its widget type.
 * Text and clicks are handled outside this binding, since no expressions are bound.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_folder_edit_name: the top bar, the folder name field, its clear button and its length counter.
 */
public class ActivityFolderEditNameBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.name_edit, 2);
        viewIdMap.put(R.id.clear_button, 3);
        viewIdMap.put(R.id.count_text, 4);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final EditText nameEdit;
    @NonNull
    public final ImageView clearButton;
    @NonNull
    public final TextView countText;

    public ActivityFolderEditNameBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    /**
     * If a layout view's type differs from the cast here, inflation throws ClassCastException. If
     * a mapped id is missing from the layout, its field is left null.
     */
    private ActivityFolderEditNameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.nameEdit = (EditText) bindings[2];
        this.clearButton = (ImageView) bindings[3];
        this.countText = (TextView) bindings[4];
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
