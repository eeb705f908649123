/*
 * Gives typed references to the four views of the family member list screen. The public
 * constructor has mapBindings walk the root once and file each view whose id is in viewIdMap into
 * the slot the map names. The private constructor then casts those slots into fields. No data
 * expressions are bound, so the binding hooks do nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_family_member_list: the top bar, the member list, and the add and quit buttons.
 */
public class ActivityFamilyMemberListBinding extends ViewDataBinding {
    /**
     * Shared by all instances. Slots 1 to 4 map the view ids, and slot 0 stays unused.
     */
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.recycler_view, 2);
        viewIdMap.put(R.id.add_member_button, 3);
        viewIdMap.put(R.id.quit_button, 4);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button addMemberButton;
    @NonNull
    public final Button quitButton;

    public ActivityFamilyMemberListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array length: the highest slot, 4, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivityFamilyMemberListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        this.addMemberButton = (Button) bindings[3];
        this.quitButton = (Button) bindings[4];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever queued, since no bound expressions exist.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
