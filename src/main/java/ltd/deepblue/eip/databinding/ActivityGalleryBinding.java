/*
 * Gives typed references to the gallery screen's views: its PullBackLayout root, the image, and
 * three text labels. Unlike the other bindings here, the root itself is a field, read from slot 0.
 * The four views found by id through viewIdMap fill slots 1 to 4. No expressions are bound, so the
 * base class hooks stay empty.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;
import ooo.oxo.library.widget.PullBackLayout;

/**
 * Binding of activity_gallery: the pull-back frame (root), the invoice picture, its date and
 * amount, and the retake button.
 */
public class ActivityGalleryBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.iv_image, 1);
        viewIdMap.put(R.id.tv_invoice_date, 2);
        viewIdMap.put(R.id.tv_fee, 3);
        viewIdMap.put(R.id.tv_tack, 4);
    }

    @NonNull
    public final PullBackLayout scrollChild;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final TextView tvInvoiceDate;
    @NonNull
    public final TextView tvFee;
    @NonNull
    public final TextView tvTack;

    public ActivityGalleryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root at 0 and the four mapped views at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivityGalleryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // No viewIdMap entry targets slot 0, so this cast relies on mapBindings putting the root
        // there. The layout's root must therefore be a PullBackLayout.
        this.scrollChild = (PullBackLayout) bindings[0];
        this.ivImage = (ImageView) bindings[1];
        this.tvInvoiceDate = (TextView) bindings[2];
        this.tvFee = (TextView) bindings[3];
        this.tvTack = (TextView) bindings[4];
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
