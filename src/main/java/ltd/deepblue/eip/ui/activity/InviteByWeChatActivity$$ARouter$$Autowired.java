package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import routingservice.SerializationService;

import routingtemplate.AutowiredInjector;

public class InviteByWeChatActivity$$ARouter$$Autowired implements AutowiredInjector {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        InviteByWeChatActivity substitute = (InviteByWeChatActivity)target;
        substitute.familyId = substitute.getIntent().getStringExtra("FamilyId");
    }
}
