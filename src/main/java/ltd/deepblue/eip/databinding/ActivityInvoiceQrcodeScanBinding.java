/*
 * Collects the views of an invoice QR code scan screen into final fields: the scanner view, the
 * back and flash buttons, two result layouts and the invoice count text. The public constructor
 * calls mapBindings to fill a seven-slot array from the view tree, keyed by viewIdMap. The private
 * constructor copies slots 1 to 6 into the fields by cast, then tags the root. No binding
 * expressions exist, so nothing is ever pending or executed.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView2;

import ltd.deepblue.print.R;

/**
 * Binding of activity_invoice_qrcode_scan.
 */
public class ActivityInvoiceQrcodeScanBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.barcode_scanner, 1);
        viewIdMap.put(R.id.back_button, 2);
        viewIdMap.put(R.id.flash_button, 3);
        viewIdMap.put(R.id.result_layout, 4);
        viewIdMap.put(R.id.result_tip_layout, 5);
        viewIdMap.put(R.id.invoice_count_text, 6);
    }

    @NonNull
    public final DecoratedBarcodeView2 barcodeScanner;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView flashButton;
    @NonNull
    public final LinearLayout resultLayout;
    @NonNull
    public final LinearLayout resultTipLayout;
    @NonNull
    public final TextView invoiceCountText;

    public ActivityInvoiceQrcodeScanBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover the six mapped ids, which use slots 1 to 6; slot 0 goes unused here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }

    private ActivityInvoiceQrcodeScanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because the binding observes no data objects.
        super(bindingComponent, root, 0);
        // The cast requires the barcode_scanner view in the layout to be a DecoratedBarcodeView2
        // or a subclass of it.
        this.barcodeScanner = (DecoratedBarcodeView2) bindings[1];
        this.backButton = (ImageView) bindings[2];
        this.flashButton = (ImageView) bindings[3];
        this.resultLayout = (LinearLayout) bindings[4];
        this.resultTipLayout = (LinearLayout) bindings[5];
        this.invoiceCountText = (TextView) bindings[6];
        // Lets the binding be recovered later from its root view.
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
