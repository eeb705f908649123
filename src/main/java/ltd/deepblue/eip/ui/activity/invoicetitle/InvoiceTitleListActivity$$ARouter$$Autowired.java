/*
 * Fills this screen's route parameter: inject casts the target to InvoiceTitleListActivity and
 * copies the intent's "mTitle" string extra into its public title field.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.facade.service.SerializationService;

public class InvoiceTitleListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InvoiceTitleListActivity substitute = (InvoiceTitleListActivity)target;
    // When the extra is absent this stores null, which initTopBar treats like an empty title and
    // keeps the default label.
    substitute.title = substitute.getIntent().getStringExtra("mTitle");
  }
}
