/*
 * ARouter calls this injector to fill mInvoiceMailAccount on the result screen. It looks up the
 * SerializationService, reads the string extra named after the field and parses it into an
 * InvoiceEmailAccount. Without that service it only logs an error and leaves the field as it was.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class CrawlInvoiceMailResultActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // Looked up again on each inject call rather than reused from an earlier one.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CrawlInvoiceMailResultActivity substitute = (CrawlInvoiceMailResultActivity)target;
        if (null != serializationService) {
            // The TypeWrapper subclass captures the generic type for the parser. A missing extra
            // passes null to parseObject, and the service decides what that returns.
            substitute.mInvoiceMailAccount = (InvoiceEmailAccount)serializationService.parseObject(substitute.getIntent().getStringExtra("mInvoiceMailAccount"), new TypeWrapper<InvoiceEmailAccount>() {}.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mInvoiceMailAccount' in class 'CrawlInvoiceMailResultActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
    }
}
