/*
 * Holds typed references to the search screen's top bar, text input, clear and cancel buttons and
 * list, resolved from the inflated view tree once when the binding is created. mapBindings fills
 * an array by id through viewIdMap, and the private constructor copies it into the final fields
 * before registering the binding on the root view. With no bound variables, executeBindings,
 * hasPendingBindings and invalidateAll have no work.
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

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_search1: the top bar, the search input with its clear and cancel buttons,
 * and the list of hot words, history or results.
 */
public class ActivitySearch1Binding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Ids map to slots 1 to 5, and the constructor below reads the same numbers, so both must
        // change together.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topBar, 1);
        viewIdMap.put(R.id.search_input, 2);
        viewIdMap.put(R.id.clear_button, 3);
        viewIdMap.put(R.id.cancel_button, 4);
        viewIdMap.put(R.id.recycler_view, 5);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final EditText searchInput;
    @NonNull
    public final ImageButton clearButton;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final RecyclerView recyclerView;

    public ActivitySearch1Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: no id maps to index 0, and indexes 1 to 5 take the views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, viewIdMap));
    }

    private ActivitySearch1Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.searchInput = (EditText) bindings[2];
        this.clearButton = (ImageButton) bindings[3];
        this.cancelButton = (Button) bindings[4];
        this.recyclerView = (RecyclerView) bindings[5];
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
