/*
 * Fills SetPassWordActivity's two route flags from the launching intent's boolean extras when
 * ARouter's inject is called on it. Each field's current value is passed as the default, so a
 * missing extra leaves it false; the serialization service it fetches is not used for these
 * booleans.
 */
package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.facade.service.SerializationService;

public class SetPassWordActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService =  ARouter.getInstance().navigation(SerializationService.class);
        SetPassWordActivity substitute = (SetPassWordActivity) target;
        substitute.mIsJoiningEnterprise = substitute.getIntent().getBooleanExtra(SetPassWordActivity.KEY_JOINING_ENTERPRISE,substitute.mIsJoiningEnterprise);
        substitute.isShowGuide = substitute.getIntent().getBooleanExtra(SetPassWordActivity.KEY_SHOW_GUIDE,substitute.isShowGuide);
    }
}
