/*
 * Holds typed references to the family invoice screen's tab layout and view pager. The public
 * constructor gathers both by id into a three-slot array, and the private one casts slots 1 and 2
 * into fields. Slot 0 is the root, which is not kept.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of eip_fragment_family_invoice: the member tabs over the pages of invoices.
 */
public class EipFragmentFamilyInvoiceBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Values are slots in the bindings array, so the map and the casts in the private
        // constructor must change together.
        viewIdMap.put(R.id.tab_layout, 1);
        viewIdMap.put(R.id.view_pager, 2);
    }

    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;

    public EipFragmentFamilyInvoiceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private EipFragmentFamilyInvoiceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tabLayout = (TabLayout) bindings[1];
        this.viewPager = (ViewPager) bindings[2];
        this.setRootTag(root);
    }

    /**
     * Empty because the layout has no binding expressions; hasPendingBindings returns false to
     * match.
     */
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
