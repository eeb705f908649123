/*
 * Sets CreateFamilyActivity.mOperationType from the intent's int extra of the same name. The
 * field's current value (2 by default) is passed as the fallback, so it is kept when the extra is
 * absent.
 */
package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.facade.service.SerializationService;

public class CreateFamilyActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CreateFamilyActivity substitute = (CreateFamilyActivity) target;
        substitute.mOperationType = substitute.getIntent().getIntExtra("mOperationType", substitute.mOperationType);
    }
}
