/*
 * Gives typed handles on three views of the add-member screen so callers skip findViewById. The
 * public constructor has mapBindings walk the inflated tree once, placing each view whose id is in
 * viewIdMap into an array slot. The private constructor then casts slots 1 to 3 into the final
 * fields and tags the root. With no bound variables, the three ViewDataBinding overrides have
 * nothing to do.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_add_family_member: the top bar and the two ways to invite a member.
 */
public class ActivityAddFamilyMemberBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Keys are view ids and values are the array slots the private constructor reads back, so
        // a slot number here and its index below must change together.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.invite_by_we_chat, 2);
        viewIdMap.put(R.id.invite_by_self, 3);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final TextView inviteByWeChat;
    @NonNull
    public final TextView inviteBySelf;

    public ActivityAddFamilyMemberBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 4 must exceed the largest slot here, which is 3; a size of 3 would overflow
        // when mapBindings stores invite_by_self.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityAddFamilyMemberBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.inviteByWeChat = (TextView) bindings[2];
        this.inviteBySelf = (TextView) bindings[3];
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
