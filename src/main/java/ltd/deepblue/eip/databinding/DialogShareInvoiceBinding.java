/*
 * Holds typed references to the views of the invoice share dialog: a title, four share rows and a
 * cancel view. The public constructor gathers the views by id into a seven-slot array through the
 * ViewDataBinding helper, and the private constructor casts each slot into a final field. Nothing
 * is bound to data, so the update hooks stay empty.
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
 * Binding of dialog_share_invoice: the title, four share options and cancel.
 */
public class DialogShareInvoiceBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tvTitle, 1);
        viewIdMap.put(R.id.rlWeChatLinkShare, 2);
        viewIdMap.put(R.id.rlQQLinkShare, 3);
        viewIdMap.put(R.id.rlCopyLinkShare, 4);
        viewIdMap.put(R.id.rlMoreLinkShare, 5);
        viewIdMap.put(R.id.btnCancel, 6);
    }

    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final RelativeLayout rlShareFirst;
    @NonNull
    public final RelativeLayout rlShareSecond;
    @NonNull
    public final RelativeLayout rlShareThird;
    @NonNull
    public final RelativeLayout rlShareFourth;
    @NonNull
    public final TextView btnCancel;

    public DialogShareInvoiceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven is the six mapped ids plus slot 0 for the root; an id missing from the inflated
        // tree leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }

    private DialogShareInvoiceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tvTitle = (TextView) bindings[1];
        // Field names differ from the ids: rlShareFirst holds the rlWeChatLinkShare view, and the
        // next three follow the map order of QQ, copy and more.
        this.rlShareFirst = (RelativeLayout) bindings[2];
        this.rlShareSecond = (RelativeLayout) bindings[3];
        this.rlShareThird = (RelativeLayout) bindings[4];
        this.rlShareFourth = (RelativeLayout) bindings[5];
        this.btnCancel = (TextView) bindings[6];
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
