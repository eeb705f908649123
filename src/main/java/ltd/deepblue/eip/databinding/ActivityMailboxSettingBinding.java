/*
 * Binds the three views of a mailbox setting screen: an auto-import SwitchCompat and the import
 * and delete Buttons. mapBindings fills a four-slot array from viewIdMap. The private constructor
 * casts slots 1 to 3 into final fields and tags the root. No layout variables exist, so binding
 * execution and invalidation do nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.Button;
import androidx.appcompat.widget.SwitchCompat;

import ltd.deepblue.print.R;

/**
 * Binding of activity_mailbox_setting: the auto-import switch and the import and delete buttons.
 */
public class ActivityMailboxSettingBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.auto_import_switch, 1);
        viewIdMap.put(R.id.import_button, 2);
        viewIdMap.put(R.id.delete_button, 3);
    }

    /**
     * Typed as the AppCompat SwitchCompat, so the layout must declare that class or a subclass,
     * not the platform Switch, under auto_import_switch.
     */
    @NonNull
    public final SwitchCompat autoImportSwitch;
    @NonNull
    public final Button importButton;
    @NonNull
    public final Button deleteButton;

    public ActivityMailboxSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, one more than the top slot, 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityMailboxSettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.autoImportSwitch = (SwitchCompat) bindings[1];
        this.importButton = (Button) bindings[2];
        this.deleteButton = (Button) bindings[3];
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
