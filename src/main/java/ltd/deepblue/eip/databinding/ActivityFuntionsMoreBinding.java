/*
 * Gives typed references to the five views of this screen: a title label, a search icon, an upper
 * and a lower FrameLayout, and a confirm button. The public constructor has mapBindings find them
 * by id in one walk of the root. The private constructor casts slots 1 to 5 into final fields.
 * With no bound expressions, the base class has nothing to refresh.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_funtions_more: the title, search, the two sections and the confirm button.
 */
public class ActivityFuntionsMoreBinding extends ViewDataBinding {
    /**
     * Filled once in the static block and shared by every instance.
     */
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.titleText, 1);
        viewIdMap.put(R.id.searchButton, 2);
        viewIdMap.put(R.id.topContainer, 3);
        viewIdMap.put(R.id.bottomContainer, 4);
        viewIdMap.put(R.id.confirmButton, 5);
    }

    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView searchButton;
    @NonNull
    public final FrameLayout topContainer;
    @NonNull
    public final FrameLayout bottomContainer;
    @NonNull
    public final Button confirmButton;

    public ActivityFuntionsMoreBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array length: five mapped slots plus slot 0, which no id uses.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, viewIdMap));
    }

    private ActivityFuntionsMoreBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.titleText = (TextView) bindings[1];
        this.searchButton = (ImageView) bindings[2];
        this.topContainer = (FrameLayout) bindings[3];
        this.bottomContainer = (FrameLayout) bindings[4];
        this.confirmButton = (Button) bindings[5];
        // Storing the binding on the root view lets it be looked up later from that view.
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
