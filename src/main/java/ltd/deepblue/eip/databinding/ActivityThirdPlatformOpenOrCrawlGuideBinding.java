/*
 * Exposes the third-platform guide screen's top bar, logo, guide text and entries container as
 * final fields. The public constructor lets mapBindings store each id in viewIdMap at its slot in
 * a five-slot array. The private constructor casts slots 1 to 4 in that order before tagging the
 * root. The layout binds no data, so refreshes and invalidation are no-ops.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_third_platform_open_or_crawl_guide: the top bar, the platform's logo, the
 * guide text and the entries' container.
 */
public class ActivityThirdPlatformOpenOrCrawlGuideBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.iv_logo, 2);
        viewIdMap.put(R.id.tv_guide, 3);
        // ll_business_servers maps to slot 4, the last one that the size 5 below allows.
        viewIdMap.put(R.id.ll_business_servers, 4);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final ImageView ivLogo;
    @NonNull
    public final TextView tvGuide;
    @NonNull
    public final LinearLayout llBusinessServers;

    public ActivityThirdPlatformOpenOrCrawlGuideBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private ActivityThirdPlatformOpenOrCrawlGuideBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.ivLogo = (ImageView) bindings[2];
        this.tvGuide = (TextView) bindings[3];
        // No child of the container has an entry in viewIdMap, so anything inside it is reached
        // through this LinearLayout.
        this.llBusinessServers = (LinearLayout) bindings[4];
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
