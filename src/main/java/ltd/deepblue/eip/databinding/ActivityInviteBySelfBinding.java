/*
 * Gives typed references to four views of this invite screen: a top bar, two text fields and an
 * add button. mapBindings gathers them from the root in one pass, using viewIdMap to pick each
 * slot. The private constructor casts the slots into fields. Reading the two fields is left to
 * other code, since nothing is data-bound.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invite_by_self: the top bar, the member's name and phone, and the add button.
 */
public class ActivityInviteBySelfBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.name_edit, 2);
        viewIdMap.put(R.id.phone_edit, 3);
        viewIdMap.put(R.id.add_button, 4);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final EditText nameEdit;
    @NonNull
    public final EditText phoneEdit;
    @NonNull
    public final Button addButton;

    public ActivityInviteBySelfBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the four mapped views plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivityInviteBySelfBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 means the base class tracks no observables, which matches the empty overrides
        // below.
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.nameEdit = (EditText) bindings[2];
        this.phoneEdit = (EditText) bindings[3];
        this.addButton = (Button) bindings[4];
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
