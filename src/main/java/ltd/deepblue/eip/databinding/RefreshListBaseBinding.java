/*
 * Abstract holder for a pull-to-refresh list screen. It keeps the list and its SwipeRefreshLayout
 * as public final fields, set from the subclass's constructor arguments.
 */
package ltd.deepblue.eip.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBar;

public abstract class RefreshListBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final RecyclerView rvList;
    @NonNull
    public final SwipeRefreshLayout swipeLayout;

    /**
     * Arguments are positional: list, swipe layout, then top bar, matching the order in which the
     * subclass passes its casts.
     */
    protected RefreshListBaseBinding(Object bindingComponent, View root, int localFieldCount
            , RecyclerView rvList
            , SwipeRefreshLayout swipeLayout
            , QMUITopBar topbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rvList = rvList;
        this.swipeLayout = swipeLayout;
    }

}
