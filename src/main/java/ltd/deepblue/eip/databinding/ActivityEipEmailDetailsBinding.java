/*
 * Gives the e-mail detail screen one field per view it uses: the header texts, the invoice summary
 * views with counts, instructions, tip and action buttons, the body web view and the attachment
 * list. A single mapBindings pass over the root fills a 17-slot array from the sixteen viewIdMap
 * entries. The private constructor then casts slots 1 to 16 into the fields in the same order. The
 * binding has no variables, so content and clicks come entirely from the screen code.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.view.emailwebview.EipMailWebView;

/**
 * Binding of activity_eip_email_details: the e-mail's header, body, attachments and invoice summary.
 */
public class ActivityEipEmailDetailsBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Slots 1 to 3 are the header texts, 4 to 14 the summary layout, its texts and the action
        // buttons, 15 the body and 16 the attachment list. Each number must match the index the
        // constructor reads.
        viewIdMap.put(R.id.tv_subject, 1);
        viewIdMap.put(R.id.tv_from, 2);
        viewIdMap.put(R.id.tv_time, 3);
        viewIdMap.put(R.id.layout_invoice_summary, 4);
        viewIdMap.put(R.id.tv_invoice_count, 5);
        viewIdMap.put(R.id.tv_total_amount, 6);
        viewIdMap.put(R.id.usage_instructions, 7);
        viewIdMap.put(R.id.important_tip_label, 8);
        viewIdMap.put(R.id.btn_invoice_details, 9);
        viewIdMap.put(R.id.invalid_invoice_desc, 10);
        viewIdMap.put(R.id.btn_delete_directly, 11);
        viewIdMap.put(R.id.btn_archive_directly, 12);
        viewIdMap.put(R.id.btn_invalid_invoice, 13);
        viewIdMap.put(R.id.btn_re_parse, 14);
        viewIdMap.put(R.id.web_body, 15);
        viewIdMap.put(R.id.rv_attachments, 16);
    }

    @NonNull
    public final TextView tvSubject;
    @NonNull
    public final TextView tvFrom;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final LinearLayout layoutInvoiceSummary;
    @NonNull
    public final TextView tvInvoiceCount;
    @NonNull
    public final TextView tvTotalAmount;
    @NonNull
    public final TextView usageInstructions;
    @NonNull
    public final TextView importantTipLabel;
    @NonNull
    public final Button btnInvoiceDetails;
    @NonNull
    public final TextView invalidInvoiceDesc;
    @NonNull
    public final Button btnDeleteDirectly;
    @NonNull
    public final Button btnArchiveDirectly;
    @NonNull
    public final Button btnInvalidInvoice;
    @NonNull
    public final Button btnReParse;
    /**
     * Typed as EipMailWebView, so callers get its own methods without casting.
     */
    @NonNull
    public final EipMailWebView webBody;
    @NonNull
    public final RecyclerView rvAttachments;

    public ActivityEipEmailDetailsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is slot 16 (rv_attachments) plus one; adding a mapped view means raising this size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, viewIdMap));
    }

    private ActivityEipEmailDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tvSubject = (TextView) bindings[1];
        this.tvFrom = (TextView) bindings[2];
        this.tvTime = (TextView) bindings[3];
        this.layoutInvoiceSummary = (LinearLayout) bindings[4];
        this.tvInvoiceCount = (TextView) bindings[5];
        this.tvTotalAmount = (TextView) bindings[6];
        this.usageInstructions = (TextView) bindings[7];
        this.importantTipLabel = (TextView) bindings[8];
        // Buttons sit at slots 9 and 11 to 14, with the invalid-invoice text at 10 between them;
        // the casts must follow that interleaving.
        this.btnInvoiceDetails = (Button) bindings[9];
        this.invalidInvoiceDesc = (TextView) bindings[10];
        this.btnDeleteDirectly = (Button) bindings[11];
        this.btnArchiveDirectly = (Button) bindings[12];
        this.btnInvalidInvoice = (Button) bindings[13];
        this.btnReParse = (Button) bindings[14];
        // web_body must be an EipMailWebView or subclass; a plain WebView in the layout fails this
        // cast.
        this.webBody = (EipMailWebView) bindings[15];
        this.rvAttachments = (RecyclerView) bindings[16];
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
