/*
 * ARouter injector for PreViewActivity. It looks up the SerializationService, reads the
 * mInvoiceItemModels string extra and parses it into a List<InvoiceItemModel>, using the type
 * captured by an anonymous TypeWrapper. The result is assigned to autowiredItemModels. Without a
 * registered service the field stays unset and only an error is logged.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class PreViewActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        PreViewActivity activityTarget = (PreViewActivity)target;
        if (serializationService != null) {
            activityTarget.autowiredItemModels = (List<InvoiceItemModel>)serializationService.parseObject(activityTarget.getIntent().getStringExtra("mInvoiceItemModels"), new TypeWrapper<List<InvoiceItemModel>>(){}.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mInvoiceItemModels' in class 'PreViewActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
    }
}
