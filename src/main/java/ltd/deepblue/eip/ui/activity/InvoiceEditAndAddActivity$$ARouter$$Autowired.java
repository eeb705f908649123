/*
 * Sets the route parameters of an InvoiceEditAndAddActivity when that activity passes itself to
 * ARouter.getInstance().inject from injectRouteParams. The draft invoice is parsed from a JSON
 * extra by the serialization service found through the router. The three flags and the enterprise
 * id are read straight from the intent.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.invoice.PhotoInvoiceItemModel;

/**
 * Fills mPhotoInvoiceItemModel by deserializing its string extra (put there by withObject), and
 * the flags and enterprise id from their extras.
 */
public class InvoiceEditAndAddActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InvoiceEditAndAddActivity substitute = (InvoiceEditAndAddActivity)target;
    if (null != serializationService) {
      substitute.mPhotoInvoiceItemModel = serializationService.parseObject(substitute.getIntent().getStringExtra("mPhotoInvoiceItemModel"), new TypeWrapper<PhotoInvoiceItemModel>() {}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mPhotoInvoiceItemModel' in class 'InvoiceEditAndAddActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // Each read passes the field's current value as the default, so a missing extra leaves the
    // field unchanged. For example, isEdited stays false when the caller sent no flag.
    substitute.isEdited = substitute.getIntent().getBooleanExtra("isEdited", substitute.isEdited);
    substitute.isFinance = substitute.getIntent().getBooleanExtra("isFinance", substitute.isFinance);
    // getExtras is checked first because Bundle.getString with a default needs a bundle to call.
    // With no extras at all, the id keeps its value.
    substitute.VerifyEnterpriseId = substitute.getIntent().getExtras() == null ? substitute.VerifyEnterpriseId : substitute.getIntent().getExtras().getString("VerifyEnterpriseId", substitute.VerifyEnterpriseId);
    substitute.IsAgency = substitute.getIntent().getBooleanExtra("IsAgency", substitute.IsAgency);
  }
}
