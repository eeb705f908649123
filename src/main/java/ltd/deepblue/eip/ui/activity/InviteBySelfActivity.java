/*
 * Screen for adding a family member by hand. The router injects familyId from the launch intent.
 * The add button checks that name and phone are filled in, then sends an invite request with the
 * family id and the trimmed name and phone. On success it shows a toast, posts
 * FamilyMembersChangedEvent and closes; other outcomes are left to ResponseCallback.
 */
package ltd.deepblue.eip.ui.activity;

import android.text.TextUtils;
import android.view.View;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityInviteBySelfBinding;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.requestmodel.InviteJoinFamilyRequest;
import ltd.deepblue.eip.http.requestmodel.InviteJoinFamilyResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.RxSchedulers;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import api.FamilyApi;

import org.greenrobot.eventbus.EventBus;

import app.marker.FamilyMembersChangedEvent;

import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/App/Family/InviteBySelfActivity")
public class InviteBySelfActivity extends DataBindingActivity<ActivityInviteBySelfBinding> {

    /**
     * Read from the FamilyId extra in injectRouteParams and sent unchecked as the request's
     * FamilyId.
     */
    @Autowired
    public String familyId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_by_self;
    }


    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // Fills familyId from the intent; it is read only when the add button is clicked.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // Keeps the base top bar and only sets its title.
        topBar.setTitle("手动添加");
    }


    @Override
    public void initView() {

        binding.addButton.setOnClickListener(this::onInviteClick);
    }

    private void onInviteClick(View view) {

        // Checks the trimmed text, so whitespace-only input is rejected here.
        if (TextUtils.isEmpty(binding.nameEdit.getText().toString().trim())) {
            toastHelper.show("名称不能为空");
            return;
        }

        // Applies the same trimmed check to the phone; no format check is made here.
        if (TextUtils.isEmpty(binding.phoneEdit.getText().toString().trim())) {
            toastHelper.show("号码不能为空");
            return;
        }


        InviteJoinFamilyRequest request = new InviteJoinFamilyRequest();
        request.FamilyId = familyId;
        // Trimmed again, so the values sent match the ones just checked.
        request.NickName = binding.nameEdit.getText().toString().trim();
        request.MobilePhone = binding.phoneEdit.getText().toString().trim();

        // On success, posts a FamilyMembersChangedEvent event for subscribers before closing the screen.
        FamilyApi.getService()
                .inviteJoinFamily(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<InviteJoinFamilyResponse>() {
                    @Override
                    public void onSuccess(InviteJoinFamilyResponse data) {
                        toastHelper.show("添加成功");
                        EventBus.getDefault().post(new FamilyMembersChangedEvent());
                        finish();
                    }
                });

    }
}
