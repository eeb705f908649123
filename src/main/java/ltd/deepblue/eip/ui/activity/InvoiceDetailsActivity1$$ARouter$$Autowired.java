/*
 * Fills an InvoiceDetailsActivity1's invoiceItem field when it is passed in as the target. The
 * router's serialization service is looked up on every call and turns the intent's JSON into an
 * InvoiceItemModel. If no such service is registered, the field keeps its old value and only an
 * error is logged.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;

/**
 * Fills invoiceItem by deserializing the "data" string extra (put there by withObject).
 */
public class InvoiceDetailsActivity1$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InvoiceDetailsActivity1 substitute = (InvoiceDetailsActivity1)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the generic type, so the parser knows to build an
      // InvoiceItemModel.
      substitute.invoiceItem = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<InvoiceItemModel>() {}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'invoiceItem' in class 'InvoiceDetailsActivity1' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
