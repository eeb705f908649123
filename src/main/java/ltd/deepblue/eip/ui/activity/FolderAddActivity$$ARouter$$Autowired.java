/*
 * Called through ARouter's inject with the activity as target, it copies the int intent extra
 * stored under FolderAddActivity.sourceTypeKey into sourceType, keeping the field's current value
 * when the extra is absent.
 */
package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class FolderAddActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);


    FolderAddActivity instance = (FolderAddActivity) target;
   instance.sourceType = instance.getIntent().getIntExtra(FolderAddActivity.sourceTypeKey, instance.sourceType);
  }
}
