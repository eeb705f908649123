/*
 * Lets the user name and create a family, then moves on to a family screen. The name field is
 * prefilled from the session user's nickname, and the create button sends the name through
 * FamilyApi using RxSchedulers' schedulers. On success, mOperationType (filled from the route by
 * ARouter) decides whether the member list or the family invoice folder opens, and this screen
 * closes once the next one arrives.
 */
package ltd.deepblue.eip.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityCreateFamilyBinding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.requestmodel.CreateFamilyRequest;
import ltd.deepblue.eip.http.requestmodel.CreateFamilyResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.user.UserSession;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;

import api.FamilyApi;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * @desc: 创建家庭
 */

@Route(path = "/App/Family/CreateFamilyActivity")
public class CreateFamilyActivity extends DataBindingActivity<ActivityCreateFamilyBinding> {
    @Autowired
    public int mOperationType = 2;

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBar.setTitle("创建家庭");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_family;
    }

    @Override
    public void initView() {
        //设置原用户名
        String userName = UserSession.getInstance().getUserInfo().NickName;
        if (!TextUtils.isEmpty(userName)) {
            // The prefill is capped at 10 characters: a 12-character nickname keeps only its first
            // 10, and the cursor is placed after the last one.
            if (userName.length() > 10) {
                userName = userName.substring(0, 10);
            }
            binding.etFamilyName.setText(userName);
            binding.etFamilyName.setSelection(userName.length());
        }
        //创建家庭
        binding.btnCreate.setOnClickListener(this::submitCreateFamily);
    }

    /**
     * create a family
     */
    private void submitCreateFamily(View v) {
        MobclickAgent.onEvent(getContext(), "click", "创建家庭");
        // Only an empty field is rejected; a name made only of spaces passes this check.
        if (TextUtils.isEmpty(binding.etFamilyName.getText())) {
            toastHelper.show("名称不能为空");
            return;
        }
        CreateFamilyRequest createFamilyRequest = new CreateFamilyRequest();
        createFamilyRequest.setNickName(binding.etFamilyName.getText().toString());
        FamilyApi.getService().createFamily(createFamilyRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<CreateFamilyResponse>() {

                    @Override
                    public void onSuccess(CreateFamilyResponse response) {

                        if (mOperationType == 2) {
                            ARouter.getInstance()
                                    .build("/App/Family/FamilyMemberListActivity")
                                    .navigation(CreateFamilyActivity.this, new NavCallback() {
                                        @Override
                                        public void onArrival(Postcard postcard) {
                                            finish();
                                        }
                                    });
                        } else {
                            ARouter.getInstance()
                                    .build("/App/Family/FamilyInvoiceFolderActivity")
                                    .navigation(CreateFamilyActivity.this, new NavCallback() {
                                        @Override
                                        public void onArrival(Postcard postcard) {
                                            finish();
                                        }
                                    });

                        }

                    }
                });
    }
}
