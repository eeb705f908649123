/*
 * Collects the SMS-invoice screen's nine views, from the top bar and text input through the
 * counter, clear and paste controls, confirm button and invoice list, into final fields. The
 * public constructor has mapBindings walk the tree and place every view whose id is in viewIdMap
 * at its slot in a ten-element array. The private constructor then casts slots 1 to 9 in map order
 * and tags the root. No data is bound, so executeBindings, hasPendingBindings and invalidateAll
 * have nothing to do.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_smsinvoice: the SMS text input with its count, clear and paste buttons, the
 * confirm button and the list of invoices added from SMS.
 */
public class ActivitySmsinvoiceBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // clear_layout, clear_icon and clear_text get separate slots 4, 5 and 6, so the container
        // and its two children can each be reached on their own.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.content_input, 2);
        viewIdMap.put(R.id.word_count_text, 3);
        viewIdMap.put(R.id.clear_layout, 4);
        viewIdMap.put(R.id.clear_icon, 5);
        viewIdMap.put(R.id.clear_text, 6);
        viewIdMap.put(R.id.paste_layout, 7);
        viewIdMap.put(R.id.confirm_button, 8);
        viewIdMap.put(R.id.invoice_recycler_view, 9);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final EditText contentInput;
    @NonNull
    public final TextView wordCountText;
    @NonNull
    public final LinearLayout clearLayout;
    @NonNull
    public final ImageView clearIcon;
    @NonNull
    public final TextView clearText;
    @NonNull
    public final LinearLayout pasteLayout;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final RecyclerView invoiceRecyclerView;

    public ActivitySmsinvoiceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is one more than the highest slot, 9; mapping a tenth view would need 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, viewIdMap));
    }

    private ActivitySmsinvoiceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.contentInput = (EditText) bindings[2];
        this.wordCountText = (TextView) bindings[3];
        this.clearLayout = (LinearLayout) bindings[4];
        this.clearIcon = (ImageView) bindings[5];
        this.clearText = (TextView) bindings[6];
        // Both container rows are cast to LinearLayout, so changing either to another layout type
        // in the XML makes this line throw.
        this.pasteLayout = (LinearLayout) bindings[7];
        this.confirmButton = (Button) bindings[8];
        this.invoiceRecyclerView = (RecyclerView) bindings[9];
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
