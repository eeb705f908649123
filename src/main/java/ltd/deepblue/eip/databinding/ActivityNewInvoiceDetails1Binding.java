/*
 * Backs one invoice's detail screen with typed fields: its share status, a remark editor, four
 * action buttons and two included sub-layouts. The public constructor maps the views by id into an
 * array. The private constructor casts the plain views. For the two included layouts, it wraps the
 * view found in each slot in a binding of its own, built with the same component. The root view is
 * tagged but not kept as a field, and nothing is bound by expression.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_new_invoice_details1: one invoice's details (the two included cards), its
 * share state and the action buttons.
 */
public class ActivityNewInvoiceDetails1Binding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tvShareStatus, 1);
        // These two ids name the roots of included layouts, so their slots hold views that are
        // wrapped in nested bindings rather than cast.
        viewIdMap.put(R.id.activityInvoiceDetailTop, 2);
        viewIdMap.put(R.id.activityInvoiceDetailInfo, 3);
        viewIdMap.put(R.id.tvEditRemark, 4);
        viewIdMap.put(R.id.btnAddToFolder, 5);
        viewIdMap.put(R.id.btnEdit, 6);
        viewIdMap.put(R.id.btnShare, 7);
        viewIdMap.put(R.id.btnPrintPreview, 8);
    }

    @NonNull
    public final TextView tvShareStatus;
    @NonNull
    public final ActivityInvoiceDetailTopBinding activityInvoiceDetailTop;
    @NonNull
    public final ActivityInvoiceDetailInfoBinding activityInvoiceDetailInfo;
    @NonNull
    public final TextView tvEditRemark;
    @NonNull
    public final TextView btnAddToFolder;
    @NonNull
    public final TextView btnEdit;
    @NonNull
    public final TextView btnShare;
    @NonNull
    public final TextView btnPrintPreview;

    public ActivityNewInvoiceDetails1Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: slot 0 for the root and ids 1 to 8; for example, btnPrintPreview is read
        // from bindings[8].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, viewIdMap));
    }

    private ActivityNewInvoiceDetails1Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tvShareStatus = (TextView) bindings[1];
        this.activityInvoiceDetailTop = new ActivityInvoiceDetailTopBinding(bindingComponent, (View) bindings[2]);
        this.activityInvoiceDetailInfo = new ActivityInvoiceDetailInfoBinding(bindingComponent, (View) bindings[3]);
        this.tvEditRemark = (TextView) bindings[4];
        this.btnAddToFolder = (TextView) bindings[5];
        this.btnEdit = (TextView) bindings[6];
        this.btnShare = (TextView) bindings[7];
        this.btnPrintPreview = (TextView) bindings[8];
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
