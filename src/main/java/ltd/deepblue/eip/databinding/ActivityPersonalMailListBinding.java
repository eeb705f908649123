/*
 * Ties the personal mailbox list screen to typed fields: a swipe-to-refresh container, its list
 * and an add button. The public constructor builds the id-to-slot array through mapBindings, and
 * the private one casts the three slots into fields; the root is only tagged.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ltd.deepblue.print.R;

/**
 * Binding of activity_personal_mail_list: the pull-to-refresh list of bound mailboxes and the add button.
 */
public class ActivityPersonalMailListBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.refresh_layout, 1);
        viewIdMap.put(R.id.recycler_view, 2);
        viewIdMap.put(R.id.add_mail_button, 3);
    }

    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button addMailButton;

    public ActivityPersonalMailListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 and ids 1 to 3, so add_mail_button is read from bindings[3].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityPersonalMailListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.refreshLayout = (SwipeRefreshLayout) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        this.addMailButton = (Button) bindings[3];
        this.setRootTag(root);
    }

    /**
     * Empty because the layout binds no variables, so there is nothing to write to the views.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // False, since no expression waits to be applied and executeBindings does nothing.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
