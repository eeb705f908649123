/*
 * Holds typed references to the invoice print-file share dialog: a title, eight share rows and a
 * cancel view. The public constructor gathers the views by id into an eleven-slot array, and the
 * private one casts each slot into a final field in the order set by the static id map. No data is
 * bound, so executeBindings, hasPendingBindings and invalidateAll have no work.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of dialog_share_invoice_print_file: the title, eight share options (links, then files) and cancel.
 */
public class DialogShareInvoicePrintFileBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slots 2 to 5 are the link rows (WeChat, QQ, copy, more) and slots 6 to 9 the file rows
        // (WeChat, QQ, email, more); changing a slot here means changing the matching cast and the
        // array size.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.titleText, 1);
        viewIdMap.put(R.id.rlWeChatLinkShare, 2);
        viewIdMap.put(R.id.rlQQLinkShare, 3);
        viewIdMap.put(R.id.rlCopyLinkShare, 4);
        viewIdMap.put(R.id.rlMoreLinkShare, 5);
        viewIdMap.put(R.id.rlWeChatFileShare, 6);
        viewIdMap.put(R.id.rlQQFileShare, 7);
        viewIdMap.put(R.id.rlEmailFileShare, 8);
        viewIdMap.put(R.id.rlMoreFileShare, 9);
        viewIdMap.put(R.id.cancelButton, 10);
    }

    @NonNull
    public final TextView titleText;
    @NonNull
    public final RelativeLayout firstOption;
    @NonNull
    public final RelativeLayout secondOption;
    @NonNull
    public final RelativeLayout thirdOption;
    @NonNull
    public final RelativeLayout fourthOption;
    @NonNull
    public final RelativeLayout fifthOption;
    @NonNull
    public final RelativeLayout sixthOption;
    @NonNull
    public final RelativeLayout seventhOption;
    @NonNull
    public final RelativeLayout eighthOption;
    @NonNull
    public final TextView cancelButton;

    public DialogShareInvoicePrintFileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven covers slots 0 to 10: ten mapped ids plus slot 0, which the root takes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIdMap));
    }

    private DialogShareInvoicePrintFileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.titleText = (TextView) bindings[1];
        // firstOption through eighthOption follow slot order, so firstOption is the
        // rlWeChatLinkShare view and fifthOption the rlWeChatFileShare view.
        this.firstOption = (RelativeLayout) bindings[2];
        this.secondOption = (RelativeLayout) bindings[3];
        this.thirdOption = (RelativeLayout) bindings[4];
        this.fourthOption = (RelativeLayout) bindings[5];
        this.fifthOption = (RelativeLayout) bindings[6];
        this.sixthOption = (RelativeLayout) bindings[7];
        this.seventhOption = (RelativeLayout) bindings[8];
        this.eighthOption = (RelativeLayout) bindings[9];
        this.cancelButton = (TextView) bindings[10];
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
