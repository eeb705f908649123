/*
 * Fills the detail screen's routed fields from its launching Intent: the int extra "position", the
 * boolean extra "isByHome", and the JSON string extra "mList" parsed into a list of
 * InvoiceItemNode through ARouter's SerializationService. Absent int and boolean extras keep the
 * field's current value.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class InvoiceTitleDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // The service is looked up on every injection; when none is registered, titleItems keeps
        // its initial empty list and only an error is logged.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        InvoiceTitleDetailActivity substitute = (InvoiceTitleDetailActivity)target;
        substitute.position = substitute.getIntent().getIntExtra("position", substitute.position);
        
        if (null != serializationService) {
            substitute.titleItems = serializationService.parseObject(substitute.getIntent().getStringExtra("mList"), new TypeWrapper<List<invoice.tree.InvoiceItemNode>>(){}.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mList' in class 'InvoiceTitleDetailActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
        substitute.isByHome = substitute.getIntent().getBooleanExtra("isByHome", substitute.isByHome);
        
    }
}
