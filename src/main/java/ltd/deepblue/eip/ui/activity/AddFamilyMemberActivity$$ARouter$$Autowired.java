/*
 * Fills an AddFamilyMemberActivity's familyId from the "FamilyId" string extra of the intent that
 * started it, after looking up ARouter's SerializationService into a field; the target passed in
 * must be that activity or the cast fails.
 */
package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.facade.service.SerializationService;

public class AddFamilyMemberActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddFamilyMemberActivity substitute = (AddFamilyMemberActivity) target;
    substitute.familyId = substitute.getIntent().getStringExtra("FamilyId");
  }
}
