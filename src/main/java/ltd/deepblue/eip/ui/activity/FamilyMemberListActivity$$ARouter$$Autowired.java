/*
 * Fills FamilyMemberListActivity.familyModel from the launching intent. It looks up ARouter's
 * SerializationService and uses it to parse the string extra "mFamilyModel" into a FamilyModel,
 * with a TypeWrapper carrying the type. When no service is found, the field is left as it was and
 * an error is logged.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.FamilyModel;

import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.facade.service.SerializationService;

public class FamilyMemberListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on every inject call, so this field only holds the most
    // recent lookup.
    serializationService =  ARouter.getInstance().navigation(SerializationService.class);
    FamilyMemberListActivity substitute = (FamilyMemberListActivity) target;
    if (null != serializationService) {
      substitute.familyModel = (FamilyModel) serializationService.parseObject(substitute.getIntent().getStringExtra("mFamilyModel"), new TypeWrapper<FamilyModel>() {
      }.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mFamilyModel' in class 'FamilyMemberListActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
