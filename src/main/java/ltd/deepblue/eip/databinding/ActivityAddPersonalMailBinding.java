/*
 * Gives the add-personal-mail screen direct handles on its provider list and two link texts.
 * mapBindings scans the root once using viewIdMap and returns an array of size 4. The private
 * constructor casts slots 1, 2 and 3 into the fields and then tags the root with this binding. No
 * data variables exist, so executeBindings, hasPendingBindings and invalidateAll are no-ops.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.print.R;

/**
 * Binding of activity_add_personal_mail: the provider list and the safety and help links.
 */
public class ActivityAddPersonalMailBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // A mapped id missing from the inflated layout leaves its slot null, and the matching
        // @NonNull field would then hold null.
        viewIdMap.put(R.id.recycler_view, 1);
        viewIdMap.put(R.id.safety_guarantee, 2);
        viewIdMap.put(R.id.web_link, 3);
    }

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView safetyGuarantee;
    @NonNull
    public final TextView webLink;

    public ActivityAddPersonalMailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityAddPersonalMailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view's real class; any other widget under recycler_view throws
        // ClassCastException here, at construction.
        this.recyclerView = (RecyclerView) bindings[1];
        this.safetyGuarantee = (TextView) bindings[2];
        this.webLink = (TextView) bindings[3];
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
