/*
 * Exposes the invoice print preview screen as typed fields. These are a summary line, two setting
 * rows (page setting and itinerary) that each have a text and an arrow, a PDF view, and the
 * phone-print and share buttons. The public constructor asks mapBindings to place each view listed
 * in viewIdMap into its numbered slot. The private constructor casts the eleven slots into final
 * fields in the same order. The root is tagged but not stored, and no expression is bound, so the
 * update hooks are empty.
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
import com.github.barteksc.pdfviewer.PDFView;

import ltd.deepblue.print.R;

/**
 * Binding of activity_preview_invoice_printing.
 */
public class ActivityPreviewInvoicePrintingBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Numbers run from 1 to 11 with no gap, leaving 0 for the root; a new view needs the next
        // number, a matching read below and a larger slot count.
        viewIdMap.put(R.id.summary_text, 1);
        viewIdMap.put(R.id.content_layout, 2);
        viewIdMap.put(R.id.page_setting_layout, 3);
        viewIdMap.put(R.id.page_setting_text, 4);
        viewIdMap.put(R.id.page_setting_arrow, 5);
        viewIdMap.put(R.id.itinerary_layout, 6);
        viewIdMap.put(R.id.itinerary_setting_text, 7);
        viewIdMap.put(R.id.itinerary_setting_arrow, 8);
        viewIdMap.put(R.id.pdf_view, 9);
        viewIdMap.put(R.id.phone_print_button, 10);
        viewIdMap.put(R.id.share_button, 11);
    }

    @NonNull
    public final TextView summaryText;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout pageSettingLayout;
    @NonNull
    public final TextView pageSettingText;
    @NonNull
    public final ImageView pageSettingArrow;
    @NonNull
    public final LinearLayout itineraryLayout;
    @NonNull
    public final TextView itinerarySettingText;
    @NonNull
    public final ImageView itinerarySettingArrow;
    @NonNull
    public final PDFView pdfView;
    @NonNull
    public final TextView phonePrintButton;
    @NonNull
    public final TextView shareButton;

    public ActivityPreviewInvoicePrintingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root at 0 and the eleven ids at 1 to 11; for example, pdf_view is put
        // at 9 and cast to PDFView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, viewIdMap));
    }

    private ActivityPreviewInvoicePrintingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.summaryText = (TextView) bindings[1];
        this.contentLayout = (LinearLayout) bindings[2];
        this.pageSettingLayout = (LinearLayout) bindings[3];
        this.pageSettingText = (TextView) bindings[4];
        this.pageSettingArrow = (ImageView) bindings[5];
        this.itineraryLayout = (LinearLayout) bindings[6];
        this.itinerarySettingText = (TextView) bindings[7];
        this.itinerarySettingArrow = (ImageView) bindings[8];
        // The layout's pdf_view must be a PDFView for this cast to work.
        this.pdfView = (PDFView) bindings[9];
        this.phonePrintButton = (TextView) bindings[10];
        this.shareButton = (TextView) bindings[11];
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
