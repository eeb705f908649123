/*
 * Exposes the recycle bin search screen: the search input, its clear and cancel buttons, and the
 * results list. The views are collected by id into an array and cast into final fields once. The
 * root is tagged, not stored, and no data is bound.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_recycle_bin_search: the search input with its clear and cancel buttons and
 * the list of deleted invoices found.
 */
public class ActivityRecycleBinSearchBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.search_edit, 1);
        // Each binding class keeps its own table, so here clear_button goes to slot 2 and is cast
        // to ImageButton.
        viewIdMap.put(R.id.clear_button, 2);
        viewIdMap.put(R.id.cancel_button, 3);
        viewIdMap.put(R.id.recycler_view, 4);
    }

    @NonNull
    public final EditText searchEdit;
    @NonNull
    public final ImageButton clearButton;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final RecyclerView recyclerView;

    public ActivityRecycleBinSearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 and the four ids at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivityRecycleBinSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means this binding watches no observable fields.
        super(bindingComponent, root, 0);
        this.searchEdit = (EditText) bindings[1];
        this.clearButton = (ImageButton) bindings[2];
        this.cancelButton = (Button) bindings[3];
        this.recyclerView = (RecyclerView) bindings[4];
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
