package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import injection.AutowiredInjector;
import service.SerializationService;

public class AddPersonalMailActivity$$ARouter$$Autowired implements AutowiredInjector {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddPersonalMailActivity substitute = (AddPersonalMailActivity) target;
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
