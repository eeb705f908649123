/*
 * Fills the target activity's invoiceTitle field on each inject call by looking up the router's
 * SerializationService and parsing the intent's "data" string extra into an InvoiceTitleModel;
 * when no such service is registered the field is left unchanged and an error is logged.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.facade.service.SerializationService;

public class AddFirstInvoiceTitleActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AddFirstInvoiceTitleActivity substitute = (AddFirstInvoiceTitleActivity)target;
        if (null != serializationService) {
            // The anonymous TypeWrapper subclass keeps the generic type, so the parser is handed
            // InvoiceTitleModel's Type rather than a raw Object.
            substitute.invoiceTitle = (InvoiceTitleModel) serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<InvoiceTitleModel>() {}.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'data' in class 'AddFirstInvoiceTitleActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
    }
}
