package ltd.deepblue.eip.ui.activity;

import androidx.databinding.ViewDataBinding;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;

/**
 * Tells how the mailbox login details are kept, opened from the add-mailbox screen.
 */
public class SafetyGuaranteeActivity extends DataBindingActivity<ViewDataBinding> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safety_guarantee;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBar.setTitle(getString(R.string.h2_safety_guarantee_title));
    }
}
