/*
 * Binds the mailbox screen's summary text, empty note and e-mail list. mapBindings fills slots 1
 * to 3 of a 4-slot array using viewIdMap. The private constructor casts them in that order before
 * tagging the root. There are no variables, so the update overrides are empty.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_eip_mail: the mailbox summary, the empty note and the e-mail list.
 */
public class ActivityEipMailBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tv_summary, 1);
        viewIdMap.put(R.id.tv_empty, 2);
        viewIdMap.put(R.id.recycler_view, 3);
    }

    @NonNull
    public final TextView tvSummary;
    @NonNull
    public final TextView tvEmpty;
    @NonNull
    public final RecyclerView recyclerView;

    public ActivityEipMailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is slot 3 plus one; slot 0 is never read.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityEipMailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tvSummary = (TextView) bindings[1];
        this.tvEmpty = (TextView) bindings[2];
        // Any view class other than RecyclerView under recycler_view throws ClassCastException
        // here.
        this.recyclerView = (RecyclerView) bindings[3];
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
