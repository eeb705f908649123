/*
 * Gives typed references to the guide screen's ViewPager, the LinearLayout holding its dots, and
 * the enter button. One walk of the root by mapBindings places each view in the slot viewIdMap
 * names, and the private constructor casts them into final fields. Paging and dot updates are not
 * done by this binding.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_guide: the guide pager, its dots and the enter button.
 */
public class ActivityGuideBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Created once per class load and shared.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.viewPager, 1);
        viewIdMap.put(R.id.dotsLayout, 2);
        viewIdMap.put(R.id.enterButton, 3);
    }

    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final LinearLayout dotsLayout;
    @NonNull
    public final Button enterButton;

    public ActivityGuideBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the array length: slots 1 to 3 plus unused slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    private ActivityGuideBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.viewPager = (ViewPager) bindings[1];
        this.dotsLayout = (LinearLayout) bindings[2];
        this.enterButton = (Button) bindings[3];
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because no expressions exist to wait on.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
