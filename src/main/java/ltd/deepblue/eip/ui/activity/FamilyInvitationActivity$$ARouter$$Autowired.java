/*
 * Fills FamilyInvitationActivity's @Autowired fields from the intent that launched it. The
 * invitation list arrives as a string extra and is turned into a List of FamilyModel through
 * ARouter's SerializationService; the operation type is read directly as an int.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import ltd.deepblue.eip.http.model.FamilyModel;

public class FamilyInvitationActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // The service is looked up on every inject. If none is registered, mConfirms keeps its
        // current value and only an error is logged.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        FamilyInvitationActivity substitute = (FamilyInvitationActivity) target;
        if (null != serializationService) {
            substitute.mConfirms = serializationService.parseObject(substitute.getIntent().getStringExtra("mConfirms"), new TypeWrapper<List<FamilyModel>>() {
            }.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mConfirms' in class 'FamilyInvitationActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
        // The field's current value is the fallback, so a missing extra leaves the declared
        // default of 2 in place.
        substitute.mOperationType = substitute.getIntent().getIntExtra("mOperationType", substitute.mOperationType);
    }
}
