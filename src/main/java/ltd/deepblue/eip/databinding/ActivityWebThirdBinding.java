/*
 * Wraps the inflated web-page layout so its progress container, circular progress bar and progress
 * text are reachable as typed fields. The public constructor collects the views by id into an
 * array, and the private one casts each slot into its field. The layout carries no binding
 * expressions, so the update hooks do nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import ltd.deepblue.eip.view.circularProgress.CircularProgressBar;

import ltd.deepblue.print.R;

/**
 * Binding of activity_web_third.
 */
public class ActivityWebThirdBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Keys are view ids and values are slots in the bindings array; slot 0 is left for the
        // root, so three entries need an array of four.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.progress_container, 1);
        viewIdMap.put(R.id.progress, 2);
        viewIdMap.put(R.id.progress_text, 3);
    }

    @NonNull
    public final LinearLayout progressContainer;
    @NonNull
    public final CircularProgressBar progress;
    @NonNull
    public final TextView progressText;

    public ActivityWebThirdBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityWebThirdBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.progressContainer = (LinearLayout) bindings[1];
        this.progress = (CircularProgressBar) bindings[2];
        this.progressText = (TextView) bindings[3];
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
