package ltd.deepblue.eip.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * Base for a swipe-to-refresh list screen. It exposes the list and its refresh container.
 */
public abstract class RefreshListBaseBinding extends ViewDataBinding {
    // views
    @NonNull
    public final RecyclerView rvList;
    @NonNull
    public final SwipeRefreshLayout swipeLayout;

    /**
     * Subclasses must pass views in this parameter order and with these types.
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
