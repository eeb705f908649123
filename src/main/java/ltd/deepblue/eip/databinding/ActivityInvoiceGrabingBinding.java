/*
 * Gives typed references to the screen's circular progress bar and its status and tips labels. The
 * public constructor has mapBindings place the three views in slots 1 to 3 from one walk of the
 * root, and the private constructor casts them. The ids come from the ltd.deepblue.print R class
 * imported here.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;
import ltd.deepblue.eip.view.circularProgress.CircularProgressBar;

import ltd.deepblue.print.R;

/**
 * Binding of activity_invoice_grabing.
 */
public class ActivityInvoiceGrabingBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.progress_bar, 1);
        viewIdMap.put(R.id.status_text, 2);
        viewIdMap.put(R.id.tips_text, 3);
    }

    @NonNull
    public final CircularProgressBar progressBar;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView tipsText;

    public ActivityInvoiceGrabingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the array length: three mapped views plus unused slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityInvoiceGrabingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The layout's progress_bar view must be this project's CircularProgressBar, or the cast
        // fails at inflation.
        this.progressBar = (CircularProgressBar) bindings[1];
        this.statusText = (TextView) bindings[2];
        this.tipsText = (TextView) bindings[3];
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
