/*
 * Holds typed references to the medal detail screen: the root layout, a top bar, three star images
 * and a pager. The public constructor collects the views into an array through the library's
 * mapBindings, keyed by viewIdMap. The private constructor casts each slot into its field and tags
 * the root so the binding can later be found from that view.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.qmuiteam.qmui.widget.QMUITopBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_medal_detail.
 */
public class ActivityMedalDetailBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.topbar, 1);
        viewIdMap.put(R.id.star_one, 2);
        viewIdMap.put(R.id.star_two, 3);
        viewIdMap.put(R.id.star_three, 4);
        viewIdMap.put(R.id.view_pager, 5);
    }

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final ImageView starOne;
    @NonNull
    public final ImageView starTwo;
    @NonNull
    public final ImageView starThree;
    @NonNull
    public final ViewPager viewPager;

    public ActivityMedalDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 and the five mapped ids at 1 to 5, so star_three lands in
        // bindings[4].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, viewIdMap));
    }

    private ActivityMedalDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root view itself, so the layout's root must be a LinearLayout or this cast
        // throws.
        this.rootLayout = (LinearLayout) bindings[0];
        this.topBar = (QMUITopBar) bindings[1];
        this.starOne = (ImageView) bindings[2];
        this.starTwo = (ImageView) bindings[3];
        this.starThree = (ImageView) bindings[4];
        this.viewPager = (ViewPager) bindings[5];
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
