/*
 * Binds the automatic-ticket result layout. The static map gives each of three view ids an array
 * index, and mapBindings walks the inflated tree and puts matching views at those indices. The
 * private constructor then casts them into the title, tip and button fields before tagging the
 * root. There are no variables, so the rebinding hooks do nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.Button;
import android.widget.TextView;

import ltd.deepblue.print.R;

/**
 * Binding of layout_automatic_ticket_result.
 */
public class LayoutAutomaticTicketResultBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Indices start at 1, and the highest one (3) sets the array size passed to mapBindings
        // below.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tv_result_title, 1);
        viewIdMap.put(R.id.tv_result_tip, 2);
        viewIdMap.put(R.id.btn_result, 3);
    }

    @NonNull
    public final TextView tvResultTitle;
    @NonNull
    public final TextView tvResultTip;
    @NonNull
    public final Button btnResult;

    public LayoutAutomaticTicketResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is one more than the highest index in viewIdMap (3), so bindings[3] is in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private LayoutAutomaticTicketResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view's type in the layout, or construction throws
        // ClassCastException.
        this.tvResultTitle = (TextView) bindings[1];
        this.tvResultTip = (TextView) bindings[2];
        this.btnResult = (Button) bindings[3];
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
