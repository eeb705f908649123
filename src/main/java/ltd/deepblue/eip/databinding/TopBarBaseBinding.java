/*
 * Abstract holder for layouts that only need a top bar. The subclass passes the QMUITopBar it
 * found, and this constructor exposes it as the public final topBar field.
 */
package ltd.deepblue.eip.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBar;

public abstract class TopBarBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final QMUITopBar topBar;

    protected TopBarBaseBinding(Object bindingComponent, View root, int localFieldCount
            , QMUITopBar topbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.topBar = topbar;
    }

}
