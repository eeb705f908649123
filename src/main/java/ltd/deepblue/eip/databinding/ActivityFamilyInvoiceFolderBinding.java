/*
 * Binds the family invoice folder screen's top bar, banner, its close text and the folder menu
 * text. mapBindings fills a 5-slot array from viewIdMap's four entries. The private constructor
 * casts slots 1 to 4, so both must keep the same numbering. Hiding the banner or handling the menu
 * is the screen's job.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_family_invoice_folder: the top bar, the one-time banner with its close button, and the menu under the members' invoices.
 */
public class ActivityFamilyInvoiceFolderBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.banner, 2);
        viewIdMap.put(R.id.banner_close, 3);
        viewIdMap.put(R.id.folder_menu, 4);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final LinearLayout banner;
    @NonNull
    public final TextView bannerClose;
    @NonNull
    public final TextView folderMenu;

    public ActivityFamilyInvoiceFolderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is slot 4 (folder_menu) plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivityFamilyInvoiceFolderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.banner = (LinearLayout) bindings[2];
        // bannerClose is cast to TextView, not Button; the close view in the layout must be a
        // TextView or subclass.
        this.bannerClose = (TextView) bindings[3];
        this.folderMenu = (TextView) bindings[4];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Empty because nothing is bound, so there are no values to mark stale.
     */
    @Override
    public void invalidateAll() {
    }
}
