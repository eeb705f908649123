/*
 * Wires the email registration intro screen to typed fields: a top bar, a pager and an open
 * button. The public constructor gathers these by id into an array, and the private one casts them
 * into final fields. The root is only tagged, and nothing is bound by expression.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_register_eip_email_introduction_pager: the top bar, the pages and the open
 * button.
 */
public class ActivityRegisterEipEmailIntroductionPagerBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.viewPager, 2);
        viewIdMap.put(R.id.btn_open, 3);
    }

    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final Button btnOpen;

    public ActivityRegisterEipEmailIntroductionPagerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, then topbar, viewPager and btn_open at 1, 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityRegisterEipEmailIntroductionPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.topBar = (QMUITopBar) bindings[1];
        this.viewPager = (ViewPager) bindings[2];
        this.btnOpen = (Button) bindings[3];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Empty because there are no bound values to mark as changed.
     */
    @Override
    public void invalidateAll() {
    }
}
