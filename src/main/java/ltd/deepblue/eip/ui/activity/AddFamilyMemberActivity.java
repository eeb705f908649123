/*
 * Shows the add-member screen with two choices, inviting by WeChat or by oneself, and each choice
 * opens its own ARouter route. The familyId received at launch is forwarded unchanged as the
 * "FamilyId" extra to whichever screen is chosen, so an id missing at launch stays missing
 * downstream.
 */
package ltd.deepblue.eip.ui.activity;

import android.view.View;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityAddFamilyMemberBinding;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/App/Family/AddFamilyMemberActivity")
public class AddFamilyMemberActivity extends DataBindingActivity<ActivityAddFamilyMemberBinding> {

    /**
     * This is filled by ARouter injection in injectRouteParams. It is null when the caller passed no
     * "FamilyId" extra.
     */
    @Autowired
    public String familyId;

    private void onInviteByWeChatClick(View view) {
        ARouter.getInstance().build("/App/Family/InviteByWeChatActivity").withString("FamilyId", familyId).navigation();
    }

    private void onInviteBySelfClick(View view) {
        ARouter.getInstance().build("/App/Family/InviteBySelfActivity").withString("FamilyId", familyId).navigation();
    }

    /**
     * ARouter's inject runs after the base setup and is what fills familyId; both click handlers
     * read the field it fills.
     */
    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initView() {
        topBar.setTitle("添加成员");
        binding.inviteByWeChat.setOnClickListener(this::onInviteByWeChatClick);
        binding.inviteBySelf.setOnClickListener(this::onInviteBySelfClick);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_family_member;
    }
}
