/*
 * Holds typed references to the invoice management screen: two top bars, multi-select and folder
 * buttons, an invoice menu view, the app bar, two filter lists, the filter row, a clear-filter
 * section, a search view and the invoice list. The public constructor gathers twelve views by id
 * into a thirteen-slot array, and the private one casts each slot into a field. The clear-filter
 * slot is wrapped in its own binding rather than cast. No data is bound, so the update hooks are
 * empty.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.view.bottomNavigatorView.InvoiceMenuView;

/**
 * Binding of fragment_invoice_manage4: the invoice list with its top bars, filter rows and batch
 * menu.
 */
public class FragmentInvoiceManage4Binding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.topbarSelect, 2);
        viewIdMap.put(R.id.btnMultiSelect, 3);
        viewIdMap.put(R.id.btnFolder, 4);
        viewIdMap.put(R.id.invoiceMenu, 5);
        viewIdMap.put(R.id.appBar, 6);
        viewIdMap.put(R.id.rvFilterDetail, 7);
        viewIdMap.put(R.id.rvFilterSample, 8);
        viewIdMap.put(R.id.layoutFilter, 9);
        // layoutClearFilter maps the root of an included layout; the private constructor turns
        // that view into a LayoutInvoiceClearFilterBinding.
        viewIdMap.put(R.id.layoutClearFilter, 10);
        viewIdMap.put(R.id.layoutSearch, 11);
        viewIdMap.put(R.id.rvInvoice, 12);
    }

    @NonNull
    public final QMUITopBarLayout topbar;
    @NonNull
    public final QMUITopBarLayout topbarSelect;
    @NonNull
    public final View btnMultiSelect;
    @NonNull
    public final View btnFolder;
    @NonNull
    public final InvoiceMenuView invoiceMenu;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final RecyclerView rvFilterDetail;
    @NonNull
    public final RecyclerView rvFilterSample;
    @NonNull
    public final LinearLayout layoutFilter;
    @NonNull
    public final LayoutInvoiceClearFilterBinding layoutClearFilter;
    @NonNull
    public final View layoutSearch;
    @NonNull
    public final RecyclerView rvInvoice;

    public FragmentInvoiceManage4Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen is twelve mapped ids plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, viewIdMap));
    }

    private FragmentInvoiceManage4Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topbar = (QMUITopBarLayout) bindings[1];
        this.topbarSelect = (QMUITopBarLayout) bindings[2];
        // btnMultiSelect, btnFolder and layoutSearch are plain View fields, so any view class fits
        // them.
        this.btnMultiSelect = (View) bindings[3];
        this.btnFolder = (View) bindings[4];
        this.invoiceMenu = (InvoiceMenuView) bindings[5];
        this.appBar = (AppBarLayout) bindings[6];
        this.rvFilterDetail = (RecyclerView) bindings[7];
        this.rvFilterSample = (RecyclerView) bindings[8];
        this.layoutFilter = (LinearLayout) bindings[9];
        // The nested binding is built here from the same component and the view in slot 10, so the
        // included section is reached through a typed binding instead of a bare view.
        this.layoutClearFilter = new LayoutInvoiceClearFilterBinding(bindingComponent, (View) bindings[10]);
        this.layoutSearch = (View) bindings[11];
        this.rvInvoice = (RecyclerView) bindings[12];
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
