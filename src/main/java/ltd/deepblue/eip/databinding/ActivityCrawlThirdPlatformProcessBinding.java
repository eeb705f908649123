/*
 * Binds the crawl progress screen: the platform logo and name, a status image, and five step rows,
 * each an ImageView plus a TextView. mapBindings fills a 14-slot array. The constructor reads the
 * logo at slot 1, the name at 2 and the status at 3, then the steps in pairs. The binding has no
 * variables, so its three overrides are no-ops and every view update comes from outside.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.TextView;

import ltd.deepblue.print.R;

/**
 * Binding of activity_crawl_third_platform_process.
 */
public class ActivityCrawlThirdPlatformProcessBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.iv_logo, 1);
        viewIdMap.put(R.id.tv_platform_name, 2);
        viewIdMap.put(R.id.iv_status, 3);
        // Step n uses slot 2n+2 for its image and 2n+3 for its text: step 1 is 4 and 5, step 5 is
        // 12 and 13. Inserting a view between steps shifts every later pair and the casts below.
        viewIdMap.put(R.id.iv_step1, 4);
        viewIdMap.put(R.id.tv_step1, 5);
        viewIdMap.put(R.id.iv_step2, 6);
        viewIdMap.put(R.id.tv_step2, 7);
        viewIdMap.put(R.id.iv_step3, 8);
        viewIdMap.put(R.id.tv_step3, 9);
        viewIdMap.put(R.id.iv_step4, 10);
        viewIdMap.put(R.id.tv_step4, 11);
        viewIdMap.put(R.id.iv_step5, 12);
        viewIdMap.put(R.id.tv_step5, 13);
    }

    @NonNull
    public final ImageView ivLogo;
    @NonNull
    public final TextView tvPlatformName;
    @NonNull
    public final ImageView ivStatus;
    @NonNull
    public final ImageView ivStep1;
    @NonNull
    public final TextView tvStep1;
    @NonNull
    public final ImageView ivStep2;
    @NonNull
    public final TextView tvStep2;
    @NonNull
    public final ImageView ivStep3;
    @NonNull
    public final TextView tvStep3;
    @NonNull
    public final ImageView ivStep4;
    @NonNull
    public final TextView tvStep4;
    @NonNull
    public final ImageView ivStep5;
    @NonNull
    public final TextView tvStep5;

    public ActivityCrawlThirdPlatformProcessBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is slot 13 (tv_step5) plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, viewIdMap));
    }

    private ActivityCrawlThirdPlatformProcessBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.ivLogo = (ImageView) bindings[1];
        this.tvPlatformName = (TextView) bindings[2];
        this.ivStatus = (ImageView) bindings[3];
        // Casts alternate ImageView and TextView; putting a step's image and text ids on the wrong
        // widget classes makes one of these throw ClassCastException.
        this.ivStep1 = (ImageView) bindings[4];
        this.tvStep1 = (TextView) bindings[5];
        this.ivStep2 = (ImageView) bindings[6];
        this.tvStep2 = (TextView) bindings[7];
        this.ivStep3 = (ImageView) bindings[8];
        this.tvStep3 = (TextView) bindings[9];
        this.ivStep4 = (ImageView) bindings[10];
        this.tvStep4 = (TextView) bindings[11];
        this.ivStep5 = (ImageView) bindings[12];
        this.tvStep5 = (TextView) bindings[13];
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
