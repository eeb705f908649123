/*
 * Gives typed references to four views of the invoice export screen: top bar, invoice image, email
 * field, and a TextView used as the export button. mapBindings gathers them from the root in one
 * pass, using viewIdMap for the slots. The private constructor casts them into final fields.
 * Checking the email text and running the export happen outside this binding.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invoice_export.
 */
public class ActivityInvoiceExportBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.invoice_image, 2);
        viewIdMap.put(R.id.email_input, 3);
        viewIdMap.put(R.id.export_button, 4);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final ImageView invoiceImage;
    @NonNull
    public final EditText emailInput;
    /**
     * This is a TextView, not a Button, so the layout view at export_button must be a TextView or
     * a subclass of it.
     */
    @NonNull
    public final TextView exportButton;

    public ActivityInvoiceExportBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the four mapped views plus slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivityInvoiceExportBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.invoiceImage = (ImageView) bindings[2];
        this.emailInput = (EditText) bindings[3];
        this.exportButton = (TextView) bindings[4];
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
