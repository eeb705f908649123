/*
 * Lists the tax-saving moments passed in through the route. The list is injected in
 * injectRouteParams, checked in initData and then handed to the adapter, while refreshList takes
 * MomentItem events on the main thread, copies read and like counts onto the matching entry and
 * redraws.
 */
package ltd.deepblue.eip.ui.activity;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityTaxMomentBinding;
import ltd.deepblue.eip.http.model.config.MomentItem;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.recyclerview.HotMomentGroupAdapter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path="/App/Family/TaxMomentActivity")
public class TaxMomentActivity extends DataBindingActivity<ActivityTaxMomentBinding> {
    @Autowired
    List<MomentItem> momentItems;
    private HotMomentGroupAdapter momentAdapter;

    private void initRecyclerView() {
        // One span makes the grid a single-column list.
        GridLayoutManager manager = new GridLayoutManager(this,1);
        momentAdapter = new HotMomentGroupAdapter(momentItems);
        binding.momentRecyclerView.setLayoutManager(manager);
        binding.momentRecyclerView.setAdapter(momentAdapter);
    }

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // Runs after the base injection so momentItems is filled from the route before initData
        // reads it.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBar.setTitle("节税技巧");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tax_moment;
    }

    @Override
    public void initData() {
        // An absent or empty list shows an error toast and closes the screen.
        if (momentItems == null || momentItems.size() == 0){
            toastHelper.show("数据异常");
            finish();
        }
        initRecyclerView();
    }

    //刷新数据的定位
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(MomentItem item){
        for (int i = 0; i < momentItems.size(); i++) {
            // Matches by reference, so only an event carrying the very object held in the list
            // updates that entry.
            if (momentItems.get(i) == item){
                momentItems.get(i).setReadCount(item.getReadCount());
                momentItems.get(i).setLikeCount(item.getLikeCount());
            }
        }
        // Redraws the whole list rather than the one changed row.
        momentAdapter.notifyDataSetChanged();
    }
}
