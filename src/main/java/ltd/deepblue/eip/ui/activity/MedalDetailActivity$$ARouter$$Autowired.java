/*
 * Fills MedalDetailActivity's fields from the launching Intent when ARouter injects it. The
 * "medalModel" string extra is parsed into a UserMedalModel through the registered
 * SerializationService, and the "iconURL" extra is copied as is. With no SerializationService
 * registered, medalModel is left untouched and an error is logged.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.tasks.UserMedalModel;

import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.facade.service.SerializationService;

public class MedalDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MedalDetailActivity substitute = (MedalDetailActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass carries the UserMedalModel type to the parser.
      substitute.medalModel = serializationService.parseObject(substitute.getIntent().getStringExtra("medalModel"), new TypeWrapper<UserMedalModel>() {}.getType());
    }
    else {
      Log.e("ARouter::", "You want automatic inject the field 'medalModel' in class 'MedalDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    substitute.iconUrl = substitute.getIntent().getStringExtra("iconURL");
  }
}
