/*
 * Holds typed references to the main screen: the DrawerLayout that is the layout root and the
 * bottom navigation bar. The public constructor fills a two-slot array, and the private one casts
 * both slots into fields.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.next.easynavigation.view.EasyNavigationBar;

import ltd.deepblue.print.R;

/**
 * Binding of eip_activity_main: the drawer (root) and the bottom navigation bar.
 */
public class EipActivityMainBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Only the navigation bar is looked up by id; the drawer needs no entry because it is the
        // root and takes slot 0.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.navigationBar, 1);
    }

    @NonNull
    public final DrawerLayout drwerLayout;
    @NonNull
    public final EasyNavigationBar navigationBar;

    public EipActivityMainBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIdMap));
    }

    private EipActivityMainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Unlike most bindings here, slot 0 is kept, so the root must be a DrawerLayout or this
        // cast throws.
        this.drwerLayout = (DrawerLayout) bindings[0];
        this.navigationBar = (EasyNavigationBar) bindings[1];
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
