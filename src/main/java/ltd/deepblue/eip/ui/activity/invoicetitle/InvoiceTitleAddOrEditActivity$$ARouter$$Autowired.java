/*
 * Fills the route-injected fields of InvoiceTitleAddOrEditActivity from its launching Intent. The
 * "data" string extra becomes an InvoiceTitleModel through ARouter's SerializationService, and the
 * "isFromDetailCreate" boolean extra is read directly.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class InvoiceTitleAddOrEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InvoiceTitleAddOrEditActivity substitute = (InvoiceTitleAddOrEditActivity)target;
    // With no SerializationService available, model keeps its current value (normally null, which
    // puts the screen in create mode) and only an error is logged.
    if (null != serializationService) {
      substitute.model = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<InvoiceTitleModel>() {}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'data' in class 'InvoiceTitleAddOrEditActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // The field's current value is the default, so a missing extra leaves it as it was (false
    // unless already set).
    substitute.isFromDetailCreate = substitute.getIntent().getBooleanExtra("isFromDetailCreate", substitute.isFromDetailCreate);
  }
}
