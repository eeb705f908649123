/*
 * Copies the launching Intent's "invoiceEmailAccountId" string extra into
 * MailboxSettingActivity.accountId when ARouter injects the activity. A missing extra leaves
 * accountId null.
 */
package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class MailboxSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MailboxSettingActivity substitute = (MailboxSettingActivity)target;
    // This key must equal MailboxSettingActivity.INVOICE_EMAIL_ACCOUNT_ID_KEY, the extra callers
    // set when navigating to this route.
    substitute.accountId = substitute.getIntent().getStringExtra("invoiceEmailAccountId");
  }
}
