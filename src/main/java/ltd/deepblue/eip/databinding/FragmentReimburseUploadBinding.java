/*
 * Holds typed references to the reimbursement upload screen: the root layout, a top bar, a
 * no-enterprise view, a scan button, an enterprise section, a scan icon, a list and a content
 * area. It also holds select-all and deselect-all icons, selected and total amount texts and a
 * submit button. The public constructor gathers views by id into a thirteen-slot array, and the
 * private one casts every slot, including the root at slot 0, into a field.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of fragment_reimburse_upload.
 */
public class FragmentReimburseUploadBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // The twelve ids fill slots 1 to 12; the root takes slot 0, which is why the array size
        // below is thirteen.
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.no_enterprise_view, 2);
        viewIdMap.put(R.id.scan_button, 3);
        viewIdMap.put(R.id.enterprise_layout, 4);
        viewIdMap.put(R.id.scan_icon, 5);
        viewIdMap.put(R.id.recycler_view, 6);
        viewIdMap.put(R.id.content_layout, 7);
        viewIdMap.put(R.id.select_all_icon, 8);
        viewIdMap.put(R.id.deselect_all_icon, 9);
        viewIdMap.put(R.id.selected_amount_text, 10);
        viewIdMap.put(R.id.total_amount_text, 11);
        viewIdMap.put(R.id.submit_button, 12);
    }

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final LinearLayout noEnterpriseView;
    @NonNull
    public final Button scanButton;
    @NonNull
    public final LinearLayout enterpriseLayout;
    @NonNull
    public final ImageView scanIcon;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ImageView selectAllIcon;
    @NonNull
    public final ImageView deselectAllIcon;
    @NonNull
    public final TextView selectedAmountText;
    @NonNull
    public final TextView totalAmountText;
    @NonNull
    public final Button submitButton;

    public FragmentReimburseUploadBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, viewIdMap));
    }

    private FragmentReimburseUploadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 0 holds the root, so the layout root must be a LinearLayout or this cast throws
        // ClassCastException.
        this.rootLayout = (LinearLayout) bindings[0];
        // topBar comes from R.id.topbar; field and id differ only in case.
        this.topBar = (QMUITopBar) bindings[1];
        this.noEnterpriseView = (LinearLayout) bindings[2];
        this.scanButton = (Button) bindings[3];
        this.enterpriseLayout = (LinearLayout) bindings[4];
        this.scanIcon = (ImageView) bindings[5];
        this.recyclerView = (RecyclerView) bindings[6];
        this.contentLayout = (LinearLayout) bindings[7];
        this.selectAllIcon = (ImageView) bindings[8];
        this.deselectAllIcon = (ImageView) bindings[9];
        this.selectedAmountText = (TextView) bindings[10];
        this.totalAmountText = (TextView) bindings[11];
        this.submitButton = (Button) bindings[12];
        this.setRootTag(root);
    }

    /**
     * Empty because nothing in the layout is bound to data, so any text or icon shown here must be
     * set through the fields directly.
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
