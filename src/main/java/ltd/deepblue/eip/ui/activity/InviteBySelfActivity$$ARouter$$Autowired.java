/*
 * Sets familyId on the invite screen from the launch intent's string extra named FamilyId; it is
 * null when that extra is absent.
 */
package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class InviteBySelfActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        InviteBySelfActivity substitute = (InviteBySelfActivity) target;
        substitute.familyId = substitute.getIntent().getStringExtra("FamilyId");
    }
}
