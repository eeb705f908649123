/*
 * Binds the my-medal screen's root layout, top bar and list to typed fields. The views are
 * gathered into an array by the library's mapBindings and cast in the private constructor; no data
 * is bound, so the update hooks are empty.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_my_medal.
 */
public class ActivityMyMedalBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.recycler_view, 2);
    }

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final RecyclerView recyclerView;

    public ActivityMyMedalBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0, topbar at 1 and recycler_view at 2; adding a view means
        // adding a map entry and raising this count past its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private ActivityMyMedalBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.topBar = (QMUITopBar) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        // Tags the root with this binding so the binding can be looked up from the view later.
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
