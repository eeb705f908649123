/*
 * Wraps the automatic ticket collection screen: banner, the layoutAliApp block with its close
 * icon, the days row and auto switch, the list, the start button, the waiting block with progress
 * and tips, an e-mail hint, and two included sub-layouts. mapBindings fills a 16-slot array from
 * the fifteen ids in viewIdMap. The private constructor casts slots 1 to 15 into plain view
 * fields, except slots 13 and 14, which it wraps in their own binding classes. The binding
 * declares no variables, so its update hooks do nothing.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import ltd.deepblue.print.R;

/**
 * Binding of activity_automatic_ticket_collection.
 */
public class ActivityAutomaticTicketCollectionBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slots run 1 to 15 in the same order as the fields below; adding an id here also means
        // raising the size 16 passed to mapBindings.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.layout_banner, 1);
        viewIdMap.put(R.id.layout_ali_app, 2);
        viewIdMap.put(R.id.img_close_ali_app, 3);
        viewIdMap.put(R.id.layout_days, 4);
        viewIdMap.put(R.id.tv_days, 5);
        viewIdMap.put(R.id.switch_auto, 6);
        viewIdMap.put(R.id.recycler_view, 7);
        viewIdMap.put(R.id.btn_start, 8);
        viewIdMap.put(R.id.layout_waiting, 9);
        viewIdMap.put(R.id.progress_bar, 10);
        viewIdMap.put(R.id.tv_view_result, 11);
        viewIdMap.put(R.id.tv_tip, 12);
        viewIdMap.put(R.id.include_result, 13);
        viewIdMap.put(R.id.include_empty, 14);
        viewIdMap.put(R.id.tv_email_hint, 15);
    }

    @NonNull
    public final LinearLayout layoutBanner;
    @NonNull
    public final RelativeLayout layoutAliApp;
    @NonNull
    public final ImageView imgCloseAliApp;
    @NonNull
    public final LinearLayout layoutDays;
    @NonNull
    public final TextView tvDays;
    @NonNull
    public final Switch switchAuto;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button btnStart;
    @NonNull
    public final LinearLayout layoutWaiting;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView tvViewResult;
    @NonNull
    public final TextView tvTip;
    /**
     * Nested binding for the included result layout, created in the constructor from the view in
     * slot 13; its inner views are reached through this field, not through this class.
     */
    @NonNull
    public final LayoutAutomaticTicketResultBinding includeResult;
    @NonNull
    public final LayoutAutomaticTicketEmptyBinding includeEmpty;
    @NonNull
    public final TextView tvEmailHint;

    public ActivityAutomaticTicketCollectionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the largest slot, 15, plus one; slot 0 is never read by this class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, viewIdMap));
    }

    private ActivityAutomaticTicketCollectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.layoutBanner = (LinearLayout) bindings[1];
        this.layoutAliApp = (RelativeLayout) bindings[2];
        this.imgCloseAliApp = (ImageView) bindings[3];
        this.layoutDays = (LinearLayout) bindings[4];
        this.tvDays = (TextView) bindings[5];
        this.switchAuto = (Switch) bindings[6];
        this.recyclerView = (RecyclerView) bindings[7];
        this.btnStart = (Button) bindings[8];
        this.layoutWaiting = (LinearLayout) bindings[9];
        this.progressBar = (ProgressBar) bindings[10];
        this.tvViewResult = (TextView) bindings[11];
        this.tvTip = (TextView) bindings[12];
        // The included root view in slot 13 is wrapped in a LayoutAutomaticTicketResultBinding
        // built with the same DataBindingComponent.
        this.includeResult = new LayoutAutomaticTicketResultBinding(bindingComponent, (View) bindings[13]);
        // mapBindings gets null for its includes argument, so this included root lands in slot 14
        // by its id like any other view before being wrapped.
        this.includeEmpty = new LayoutAutomaticTicketEmptyBinding(bindingComponent, (View) bindings[14]);
        this.tvEmailHint = (TextView) bindings[15];
        this.setRootTag(root);
    }

    /**
     * Nothing to push to views: the 0 passed to super means no observable fields exist, so no
     * variable can ever change.
     */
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
