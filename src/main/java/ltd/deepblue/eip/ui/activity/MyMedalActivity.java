/*
 * Shows the user's medals in a two-column grid loaded from MedalApi; tapping one routes to the
 * medal detail screen with its icon URL and model. initData builds the list before sending the
 * request, so the adapter exists by the time the callback touches it.
 */
package ltd.deepblue.eip.ui.activity;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityMyMedalBinding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.tasks.UserMedalModel;
import ltd.deepblue.eip.http.request.GetUserMedalsRequest;
import ltd.deepblue.eip.http.response.GetUserMedalsResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.MedalAdapter;
import ltd.deepblue.eip.utils.RxSchedulers;

import com.alibaba.android.arouter.facade.annotation.Route;

import api.MedalApi;

@Route(path = "/App/MyTask/MyMedalActivity")
public class MyMedalActivity extends DataBindingActivity<ActivityMyMedalBinding> {


    private MedalAdapter adapter;
    /**
     * Replaced as a whole only when the response has ResCode 1000 and non-empty data. Otherwise it
     * stays the initial empty list. The click handler indexes into this field.
     */
    private List<UserMedalModel> medals = new ArrayList<>();

    private void onBackClick(View v) {
        finish();
    }


    private void loadMedals() {
        MedalApi.getService().getUserMedals(new GetUserMedalsRequest()).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GetUserMedalsResponse>() {
                    // Hands the adapter whatever the medals field holds when the request ends: the
                    // new list after a usable response, or the initial empty list.
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        adapter.setNewData(medals);
                    }

                    @Override
                    public void onSuccess(GetUserMedalsResponse response) {
                        if (response.ResCode == 1000) {
                            if (response.Data != null && response.Data.size() > 0) {
                                medals = response.Data;
                            }
                        }
                    }
                });
    }

    private void initList() {
        adapter = new MedalAdapter(medals);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the medals field, which is the list last given to the
                // adapter through setNewData.
                ARouter.getInstance().build("/App/MyTask/MedalDetailActivity")
                        .withString("iconURL", medals.get(position).Icon)
                        .withObject("medalModel", medals.get(position)).navigation();

            }
        });
    }


    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initTopBar() {
        // The status bar and top bar share the normal top-bar colour with dark status icons and no
        // divider. The back button only finishes the screen.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.qmui_topbar_normal), 0);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        binding.topBar.setBottomDividerAlpha(0);
        binding.topBar.setBackgroundColor(getResources().getColor(R.color.qmui_topbar_normal));
        binding.topBar.addLeftImageButton(R.drawable.eip_back_black, R.id.back).setOnClickListener(this::onBackClick);
    }

    @Override
    public void initData() {
        // The adapter has to exist before loadMedals, because the request callback calls
        // setNewData on it.
        initList();
        loadMedals();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_medal;
    }
}
