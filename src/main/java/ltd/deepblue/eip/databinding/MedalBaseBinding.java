/*
 * Abstract holder for the medal screen's views. A subclass passes in the views it found, and this
 * constructor stores the three medal images, the top bar and the view pager as public final fields
 * that callers use directly.
 */
package ltd.deepblue.eip.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.qmuiteam.qmui.widget.QMUITopBar;

public abstract class MedalBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final ImageView imgMedalLevelOne;
    @NonNull
    public final ImageView imgMedalLevelThree;
    @NonNull
    public final ImageView imgMedalLevelTwo;
    @NonNull
    public final QMUITopBar topBar;
    @NonNull
    public final ViewPager viewPager;

    /**
     * Parameters are positional, so a subclass must pass views in exactly this order. Swapping two
     * ImageView arguments would still compile but would bind the wrong image to a field.
     */
    protected MedalBaseBinding(Object bindingComponent, View root, int localFieldCount
            , ImageView imageView4
            , ImageView imageView5
            , ImageView imgMedalLevelOne
            , ImageView imgMedalLevelThree
            , ImageView imgMedalLevelTwo
            , QMUITopBar topBar
            , ViewPager viewPager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.imgMedalLevelOne = imgMedalLevelOne;
        this.imgMedalLevelThree = imgMedalLevelThree;
        this.imgMedalLevelTwo = imgMedalLevelTwo;
        this.topBar = topBar;
        this.viewPager = viewPager;
    }

}
