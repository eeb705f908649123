package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills BindPhoneActivity's three flags from the route extras keyed by its companion constants.
 */
public class BindPhoneActivity$$ARouter$$Autowired implements ISyringe {

  @Override
  public void inject(Object target) {
    BindPhoneActivity substitute = (BindPhoneActivity) target;
    // A missing extra leaves the field at its current value (false at first).
    substitute.mIsShowPhoneNumber = substitute.getIntent().getBooleanExtra(BindPhoneActivity.KEY_IS_SHOW_PHONE_NUMBER, substitute.mIsShowPhoneNumber);
    substitute.mIsJoiningEnterprise = substitute.getIntent().getBooleanExtra(BindPhoneActivity.KEY_IS_JOINING_ENTERPRISE, substitute.mIsJoiningEnterprise);
    substitute.byGeCaiBao = substitute.getIntent().getBooleanExtra(BindPhoneActivity.KEY_BY_GE_CAI_BAO, substitute.byGeCaiBao);
  }
}
