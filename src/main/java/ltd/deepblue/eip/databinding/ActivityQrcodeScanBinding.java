/*
 * Binds the QR code scan screen's top bar and barcode scanner view to typed fields. The library's
 * mapBindings gathers both by id into an array, and the private constructor casts them into fields
 * and tags the root.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView2;
import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.print.R;

/**
 * Binding of activity_qrcode_scan.
 */
public class ActivityQrcodeScanBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.top_bar, 1);
        viewIdMap.put(R.id.barcode_scanner, 2);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final DecoratedBarcodeView2 barcodeScanner;

    public ActivityQrcodeScanBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0, top_bar at 1 and barcode_scanner at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private ActivityQrcodeScanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        // The scanner view in the layout must be a DecoratedBarcodeView2 or a subclass of it, or
        // this cast throws.
        this.barcodeScanner = (DecoratedBarcodeView2) bindings[2];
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
