package ltd.deepblue.eip.ui.activity;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.qmuiteam.qmui.util.Oooo0_2;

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

import router.Route;

import api.MedalApi;

/**
 * Route path used by ARouter to open this screen.
 */
@Route(path = "/App/MyTask/MyMedalActivity")
public class MyMedalActivity extends DataBindingActivity<ActivityMyMedalBinding> {


    private MedalAdapter adapter;
    private List<UserMedalModel> medals = new ArrayList<>();

    private void onBackClick(View v) {
        finish();
    }


    /**
     * The list is replaced only when ResCode is 1000 and Data is non-empty. onFinish then rebinds
     * the adapter to whatever medals holds, so on another code or empty data the previous list
     * stays.
     */
    private void loadMedals() {
        MedalApi.getService().getUserMedals(new GetUserMedalsRequest()).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<GetUserMedalsResponse>() {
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
        // Two columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes both the icon URL and the whole model of the tapped medal. medals is the
                // same list the adapter was last given, so positions match.
                ARouter.getInstance().build("/App/MyTask/MedalDetailActivity")
                        .o00O0O("iconURL", medals.get(position).Icon)
                        .OooooO0("medalModel", medals.get(position)).navigation();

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
        StatusBarUtil.OooOO0(this, ContextCompat.getColor(this, R.color.qmui_topbar_normal), 0);
        Oooo0_2.OooOOOO(this);
        binding.topBar.setBackgroundDividerEnabled(false);
        binding.topBar.setBackgroundColor(getResources().getColor(R.color.qmui_topbar_normal));
        binding.topBar.OooO0O0(R.drawable.eip_back_black, R.id.back).setOnClickListener(this::onBackClick);
    }

    @Override
    public void initData() {
        // The adapter must exist before loading, since onFinish calls setNewData on it.
        initList();
        loadMedals();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_medal;
    }
}
