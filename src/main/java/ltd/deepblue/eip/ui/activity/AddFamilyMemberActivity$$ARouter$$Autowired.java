package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import injection.AutowiredInjector;
import service.SerializationService;

/**
 * ARouter's injector for AddFamilyMemberActivity copies the "FamilyId" string extra into familyId.
 */
public class AddFamilyMemberActivity$$ARouter$$Autowired implements AutowiredInjector {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddFamilyMemberActivity substitute = (AddFamilyMemberActivity) target;
    // The value is assigned unconditionally, so a missing extra leaves familyId null.
    substitute.familyId = substitute.getIntent().getStringExtra("FamilyId");
  }
}
