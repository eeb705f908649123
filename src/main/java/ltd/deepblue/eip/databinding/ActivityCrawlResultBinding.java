/*
 * Holds the crawl-result screen's tip text and list. A 3-slot mapBindings pass fills slots 1 and 2
 * from viewIdMap. The private constructor casts them, and setRootTag links the root back to this
 * binding.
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
 * Binding of activity_crawl_result.
 */
public class ActivityCrawlResultBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tips_text, 1);
        viewIdMap.put(R.id.recycler_view, 2);
    }

    @NonNull
    public final TextView tipsText;
    @NonNull
    public final RecyclerView recyclerView;

    public ActivityCrawlResultBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // If tips_text or recycler_view is missing from the inflated layout, its slot stays null
        // and the field is null despite @NonNull.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private ActivityCrawlResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tipsText = (TextView) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    /**
     * Always false: with no variables, executePendingBindings never has pending work here.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
