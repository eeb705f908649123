/*
 * Shows the family invitations the user has received in a vertical list. ARouter fills the
 * invitation list and the operation type from the intent. initView then hands both to
 * FamilyInvitationAdapter, so injection must happen before initView runs.
 */
package ltd.deepblue.eip.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityFamilyInvitationBinding;
import ltd.deepblue.eip.http.model.FamilyModel;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.recyclerview.FamilyInvitationAdapter;

/**
 * The family invitations the user has received ("mConfirms"); joining one opens the family
 * invoice folder (mOperationType 1) or the member list (2) and closes this screen.
 */
@Route(path = "/App/Family/FamilyInvitationActivity")
public class FamilyInvitationActivity extends DataBindingActivity<ActivityFamilyInvitationBinding> {

    @Autowired
    public List<FamilyModel> mConfirms;

    /**
     * Stays 2 when the intent has no "mOperationType" extra, because the injector uses the current
     * value as its fallback.
     */
    @Autowired
    public int mOperationType = 2;

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // Runs the generated injector for this class, which assigns mConfirms and mOperationType
        // from the intent extras.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBar.setTitle("家庭邀请");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_invitation;
    }

    @Override
    public void initView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // mConfirms is still null here if no SerializationService was available during injection;
        // the adapter gets it unchanged.
        binding.recyclerView.setAdapter(new FamilyInvitationAdapter(this, mConfirms, mOperationType));
    }
}
