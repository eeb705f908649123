/*
 * Copies intent extras into the @Autowired fields of the LoginActivity passed to inject, reading
 * each extra under a key equal to the field's name.
 */
package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity substitute = (LoginActivity)target;
    substitute.userName = substitute.getIntent().getStringExtra("userName");
    substitute.mOpenOAuthLoginUrl = substitute.getIntent().getStringExtra("mOpenOAuthLoginUrl");
    substitute.mReLoginCode = substitute.getIntent().getStringExtra("mReLoginCode");
    // getIntExtra falls back to the field's current value, so without a position extra it keeps
    // the -1 the activity sets as its initial value.
    substitute.position = substitute.getIntent().getIntExtra("position", substitute.position);
  }
}
