/*
 * Fills ReimbursementManufacturersListActivity's isAdmin and enterpriseId from the launching
 * intent's extras when ARouter.inject is called on that activity.
 */
package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.facade.service.SerializationService;

public class ReimbursementManufacturersListActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReimbursementManufacturersListActivity substitute = (ReimbursementManufacturersListActivity)target;
    // A missing mIsAdmin extra keeps the field's current value, false by default; a missing
    // mEnterpriseId leaves enterpriseId null.
    substitute.isAdmin = substitute.getIntent().getBooleanExtra("mIsAdmin", substitute.isAdmin);
    substitute.enterpriseId = substitute.getIntent().getStringExtra("mEnterpriseId");
  }
}
