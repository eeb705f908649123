/*
 * Holds typed references to the folder drawer screen: a status bar view, a top bar, close,
 * add-folder and edit-folder controls, the edit label and the folder list. The public constructor
 * gathers seven views by id into an eight-slot array, and the private one casts each into a field;
 * the root in slot 0 is not kept. The layout binds no data, so the update hooks do nothing.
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

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import ltd.deepblue.eip.R;

/**
 * Binding of fragment_invoice_folder: the folder drawer.
 */
public class FragmentInvoiceFolderBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Values run from 1 to 7 and name the slot each view fills; a new entry needs the next
        // free slot, a matching cast and a larger array size.
        viewIdMap.put(R.id.statusBarView, 1);
        viewIdMap.put(R.id.topBar, 2);
        viewIdMap.put(R.id.closeButton, 3);
        viewIdMap.put(R.id.addFolderButton, 4);
        viewIdMap.put(R.id.editFolderButton, 5);
        viewIdMap.put(R.id.editFolderText, 6);
        viewIdMap.put(R.id.folderRecyclerView, 7);
    }

    @NonNull
    public final View statusBarView;
    @NonNull
    public final QMUITopBarLayout topBar;
    @NonNull
    public final View closeButton;
    @NonNull
    public final View addFolderButton;
    @NonNull
    public final View editFolderButton;
    @NonNull
    public final TextView editFolderText;
    @NonNull
    public final RecyclerView folderRecyclerView;

    public FragmentInvoiceFolderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIdMap));
    }

    private FragmentInvoiceFolderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.statusBarView = (View) bindings[1];
        this.topBar = (QMUITopBarLayout) bindings[2];
        // The three buttons are typed as plain View, so the layout may use any view class for
        // them.
        this.closeButton = (View) bindings[3];
        this.addFolderButton = (View) bindings[4];
        this.editFolderButton = (View) bindings[5];
        this.editFolderText = (TextView) bindings[6];
        this.folderRecyclerView = (RecyclerView) bindings[7];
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
