/*
 * Sets InvoiceManageActivity.openOAuthLoginUrl from the "mOpenOAuthLoginUrl" string extra of the
 * launching intent, the same name as EXTRA_OPEN_OAUTH_LOGIN_URL. The field is null when the extra
 * is absent.
 */
package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class InvoiceManageActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        InvoiceManageActivity substitute = (InvoiceManageActivity)target;
        substitute.openOAuthLoginUrl = substitute.getIntent().getStringExtra("mOpenOAuthLoginUrl");
    }
}
