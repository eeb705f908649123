/*
 * Fills the mInvoiceItemModels field of an InvoiceDetailsActivity from its launching intent. It
 * fetches ARouter's SerializationService and parses the "mInvoiceItemModels" string extra into a
 * list. If that service is absent, the field is left as it was and only an error is logged.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;

import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.facade.service.SerializationService;

public class InvoiceDetailsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InvoiceDetailsActivity substitute = (InvoiceDetailsActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the full List<InvoiceItemModel> type at runtime,
      // so the parser builds InvoiceItemModel elements rather than a raw list.
      substitute.mInvoiceItemModels = serializationService.parseObject(substitute.getIntent().getStringExtra("mInvoiceItemModels"), new TypeWrapper<List<InvoiceItemModel>>() {}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mInvoiceItemModels' in class 'InvoiceDetailsActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
