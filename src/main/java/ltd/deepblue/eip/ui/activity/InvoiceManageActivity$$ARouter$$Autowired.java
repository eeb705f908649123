package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import routingservice.SerializationService;

import routingtemplate.AutowiredInjector;

public class InvoiceManageActivity$$ARouter$$Autowired implements AutowiredInjector {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        InvoiceManageActivity substitute = (InvoiceManageActivity)target;
        substitute.openOAuthLoginUrl = substitute.getIntent().getStringExtra("mOpenOAuthLoginUrl");
    }
}
