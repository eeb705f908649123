/*
 * Points the list library's load-more footer at the dark layout. The loading, failed and end views
 * are looked up by ids that this layout must define.
 */
package ltd.deepblue.eip.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import ltd.deepblue.eip.R;

/**
 * The load-more row of a list on a dark background.
 */
public class DarkLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_dark;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
