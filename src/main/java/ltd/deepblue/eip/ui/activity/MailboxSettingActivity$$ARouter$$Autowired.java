package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import injection.AutowiredInjector;

import serialization.SerializationService;

public class MailboxSettingActivity$$ARouter$$Autowired implements AutowiredInjector {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MailboxSettingActivity substitute = (MailboxSettingActivity)target;
    // Copies the "invoiceEmailAccountId" extra into accountId; the field is null when the extra is
    // absent.
    substitute.accountId = substitute.getIntent().getStringExtra("invoiceEmailAccountId");
  }
}
