/*
 * Reads the "position" and "pageName" intent extras and stores them in an
 * InvoiceMultiSelectActivity's fields when ARouter injects that activity.
 */
package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class InvoiceMultiSelectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InvoiceMultiSelectActivity substitute = (InvoiceMultiSelectActivity)target;
    // If the "position" extra is missing, selectedPosition keeps its current value, which is -1
    // unless it was set earlier; a missing "pageName" becomes null.
    substitute.selectedPosition = substitute.getIntent().getIntExtra("position", substitute.selectedPosition);
    substitute.pageName = substitute.getIntent().getStringExtra("pageName");
  }
}
