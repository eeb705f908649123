/*
 * Holds the 13 views of an invoice title detail screen: a SwitchTouchViewPager, its page number
 * text, the paging buttons and an action row. The public constructor lets mapBindings walk the
 * tree once and place each view under a viewIdMap key at its slot. The private constructor casts
 * slots 1 to 13 into final fields and tags the root. The delete action is exposed three ways, as a
 * View plus its own icon and text, each in a separate field, so each can be changed on its own.
 * Nothing is bound by expression, so the overrides are inert.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.lsjwzh.widget.recyclerviewpager.SwitchTouchViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invoice_title_detail: the title card pager with its page indicator and
 * paging buttons, and the action bar (list, add, edit, remark, share, delete, set default).
 */
public class ActivityInvoiceTitleDetailBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slots 1 to 13 follow the map order. Slot 0 is never filled or read, hence an array of
        // 14.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.viewPager, 1);
        viewIdMap.put(R.id.pageIndicator, 2);
        viewIdMap.put(R.id.prevButton, 3);
        viewIdMap.put(R.id.nextButton, 4);
        viewIdMap.put(R.id.listButton, 5);
        viewIdMap.put(R.id.addButton, 6);
        viewIdMap.put(R.id.editButton, 7);
        viewIdMap.put(R.id.remarkButton, 8);
        viewIdMap.put(R.id.shareButton, 9);
        viewIdMap.put(R.id.deleteButton, 10);
        viewIdMap.put(R.id.deleteIcon, 11);
        viewIdMap.put(R.id.deleteText, 12);
        viewIdMap.put(R.id.setDefaultButton, 13);
    }

    @NonNull
    public final SwitchTouchViewPager viewPager;
    @NonNull
    public final TextView pageIndicator;
    /**
     * Typed View, like the other action entries, so the cast accepts any widget class. Only View
     * methods are available without another cast.
     */
    @NonNull
    public final View prevButton;
    @NonNull
    public final View nextButton;
    @NonNull
    public final View listButton;
    @NonNull
    public final View addButton;
    @NonNull
    public final View editButton;
    @NonNull
    public final View remarkButton;
    @NonNull
    public final View shareButton;
    @NonNull
    public final View deleteButton;
    @NonNull
    public final ImageView deleteIcon;
    @NonNull
    public final TextView deleteText;
    @NonNull
    public final View setDefaultButton;

    public ActivityInvoiceTitleDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // This count must be raised whenever an id is added with a slot of 14 or more.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, viewIdMap));
    }

    private ActivityInvoiceTitleDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // SwitchTouchViewPager comes from the recyclerviewpager library imported above, and the
        // layout must use that class here.
        this.viewPager = (SwitchTouchViewPager) bindings[1];
        this.pageIndicator = (TextView) bindings[2];
        this.prevButton = (View) bindings[3];
        this.nextButton = (View) bindings[4];
        this.listButton = (View) bindings[5];
        this.addButton = (View) bindings[6];
        this.editButton = (View) bindings[7];
        this.remarkButton = (View) bindings[8];
        this.shareButton = (View) bindings[9];
        this.deleteButton = (View) bindings[10];
        this.deleteIcon = (ImageView) bindings[11];
        this.deleteText = (TextView) bindings[12];
        this.setDefaultButton = (View) bindings[13];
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
