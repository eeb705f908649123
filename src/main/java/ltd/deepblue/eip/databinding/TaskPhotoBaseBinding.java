/*
 * Abstract base for the task photo screen. Its constructor takes sixteen views from a subclass in
 * a fixed order and passes the binding component, root and field count on to ViewDataBinding.
 */
package ltd.deepblue.eip.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class TaskPhotoBaseBinding extends ViewDataBinding {

    /**
     * The view arguments are positional. The subclass supplies them from its bindings array in
     * exactly this order.
     */
    protected TaskPhotoBaseBinding(Object bindingComponent, View root, int localFieldCount
            , View bottom
            , FrameLayout fragment_container
            , View lSwitch
            , AppCompatImageView mBtnClosed
            , AppCompatImageView mBtnFlash
            , TextView mBtnMultiple
            , TextView mBtnSinle
            , View includeSample
            , AppCompatImageView ivPic
            , View lMultiple
            , RelativeLayout rlMul
            , RelativeLayout rlNum
            , LinearLayout tab
            , TextView tvLightTip
            , AppCompatTextView tvNum
            , RelativeLayout top
    ) {
        super(bindingComponent, root, localFieldCount);
    }

}
