/*
 * Fills TaxMomentActivity's momentItems when ARouter's inject is called on it, by parsing the
 * "momentItems" string extra as a list of MomentItem with the SerializationService obtained from
 * ARouter. The empty TypeWrapper subclass carries the generic list type to the parser so the
 * elements come back as MomentItem. Without a serialization service the field is left unchanged
 * and only an error is logged.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import ltd.deepblue.eip.http.model.config.MomentItem;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.facade.service.SerializationService;

public class TaxMomentActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        TaxMomentActivity substitute = (TaxMomentActivity) target;
        if (null != serializationService) {
            substitute.momentItems = (List<MomentItem>) serializationService.parseObject(substitute.getIntent().getStringExtra("momentItems"), new TypeWrapper<List<MomentItem>>() {
            }.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'momentItems' in class 'TaxMomentActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
    }
}
