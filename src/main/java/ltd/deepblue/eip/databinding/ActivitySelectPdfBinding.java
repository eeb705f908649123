/*
 * Wraps the PDF-selection layout's list view and web view as final fields, resolved once when the
 * binding is constructed. mapBindings places each id-listed view into its numbered slot, and the
 * private constructor casts the slots. With no bound data, the three overrides do nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_select_pdf: the list of PDF files found and the help page shown when there
 * are none.
 */
public class ActivitySelectPdfBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.list_view, 1);
        viewIdMap.put(R.id.web_view, 2);
    }

    @NonNull
    public final ListView listView;
    @NonNull
    public final WebView webView;

    public ActivitySelectPdfBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private ActivitySelectPdfBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot numbers here must match viewIdMap, with list_view at 1 and web_view at 2; a view of
        // another class at either id fails the cast.
        this.listView = (ListView) bindings[1];
        this.webView = (WebView) bindings[2];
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
