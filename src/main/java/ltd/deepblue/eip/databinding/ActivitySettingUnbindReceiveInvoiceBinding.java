/*
 * Exposes the unbind screen's logo, name and account texts and unbind button as fields.
 * mapBindings places each listed id at its slot in a five-element array. The private constructor
 * casts slots 1 to 4 in the same order before tagging the root view. With nothing bound,
 * executeBindings never changes a view.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ltd.deepblue.print.R;

/**
 * Binding of activity_setting_unbind_receive_invoice.
 */
public class ActivitySettingUnbindReceiveInvoiceBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Values 1 to 4 are array indexes read in the constructor, and this map never assigns
        // index 0.
        viewIdMap.put(R.id.logo_icon, 1);
        viewIdMap.put(R.id.name_text, 2);
        viewIdMap.put(R.id.account_text, 3);
        viewIdMap.put(R.id.un_bind_button, 4);
    }

    @NonNull
    public final ImageView logoIcon;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView accountText;
    @NonNull
    public final Button unBindButton;

    public ActivitySettingUnbindReceiveInvoiceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivitySettingUnbindReceiveInvoiceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // A view whose class differs from its cast here makes construction throw
        // ClassCastException.
        this.logoIcon = (ImageView) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.accountText = (TextView) bindings[3];
        this.unBindButton = (Button) bindings[4];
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
