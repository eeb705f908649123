/*
 * Binds the create-family screen's top bar, name input and create button. mapBindings fills a
 * 4-slot array from viewIdMap, and the constructor casts slots 1 to 3. The root is then tagged so
 * the binding can be found from it. Reading the name and handling the button are left to the
 * screen.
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
 * Binding of activity_create_family: the top bar, the family name and the create button.
 */
public class ActivityCreateFamilyBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.et_family_name, 2);
        viewIdMap.put(R.id.btn_create, 3);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final EditText etFamilyName;
    @NonNull
    public final Button btnCreate;

    public ActivityCreateFamilyBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the largest slot, 3, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityCreateFamilyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        // et_family_name must be an EditText in the layout, or construction throws.
        this.etFamilyName = (EditText) bindings[2];
        this.btnCreate = (Button) bindings[3];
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
