/*
 * Holds the set-password screen's guide container, two password inputs, their clear icons and the
 * confirm button as final fields. mapBindings scans the root's tree once and places each view
 * whose id appears in viewIdMap at its slot. The private constructor casts those slots and tags
 * the root so the binding can be found from it. Since no variables are declared, the binding never
 * has pending work.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_set_password: the guide, the two password inputs with their clear buttons,
 * and the confirm button.
 */
public class ActivitySetPasswordBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.guide_layout, 1);
        viewIdMap.put(R.id.password_input, 2);
        viewIdMap.put(R.id.password_clear_button, 3);
        viewIdMap.put(R.id.confirm_password_input, 4);
        viewIdMap.put(R.id.confirm_clear_button, 5);
        viewIdMap.put(R.id.confirm_button, 6);
    }

    @NonNull
    public final LinearLayout guideLayout;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final ImageView passwordClearButton;
    @NonNull
    public final EditText confirmPasswordInput;
    @NonNull
    public final ImageView confirmClearButton;
    @NonNull
    public final Button confirmButton;

    public ActivitySetPasswordBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: this class never reads slot 0, and slots 1 to 6 hold the views, matching the
        // largest value in viewIdMap.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }

    private ActivitySetPasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.guideLayout = (LinearLayout) bindings[1];
        this.passwordInput = (EditText) bindings[2];
        // The clear controls are cast to ImageView, which also accepts an ImageButton in the
        // layout.
        this.passwordClearButton = (ImageView) bindings[3];
        this.confirmPasswordInput = (EditText) bindings[4];
        this.confirmClearButton = (ImageView) bindings[5];
        this.confirmButton = (Button) bindings[6];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false because executeBindings has nothing to run.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
