/*
 * Copies the "position" int intent extra into InvoiceRecyclerbinMultiSelectActivity when that
 * activity calls ARouter's inject.
 */
package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class InvoiceRecyclerbinMultiSelectActivity$$ARouter$$Autowired implements
    ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter
            .getInstance().navigation(SerializationService.class);

        InvoiceRecyclerbinMultiSelectActivity substitute =
            (InvoiceRecyclerbinMultiSelectActivity) target;
        // When the extra is absent, the field keeps its current value, which is -1 by default.
        substitute.position = substitute.getIntent().getIntExtra("position",
            substitute.position);
    }
}
