/*
 * Fills the `item` field of a `VideoDetailActivity` from the string intent extra "item". ARouter's
 * `SerializationService` turns that string into a `MomentItem`. If no serialization service can be
 * found, it logs an error and leaves the field as it was.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.config.MomentItem;

import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.facade.service.SerializationService;

public class VideoDetailActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on every call to `inject`, so a service registered later is
    // picked up on the next injection.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a `VideoDetailActivity`; any other object fails this cast.
    VideoDetailActivity substitute = (VideoDetailActivity) target;
    if (null != serializationService) {
      //noinspection WrongConstant
      substitute.item = serializationService.parseObject(substitute.getIntent().getStringExtra("item"), new TypeWrapper<MomentItem>() {
      }.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'item' in class 'VideoDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
