/*
 * Copies intent extras into the fields of the CrawlOpenInvoiceActivity passed in as target. The
 * cookie string is assigned directly. The platform object is parsed from JSON by ARouter's
 * SerializationService, which is looked up on every inject call.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon;

/**
 * Fills CrawlOpenInvoiceActivity's fields from its intent extras: the cookies as they are, the
 * platform from its JSON string.
 */
public class CrawlOpenInvoiceActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CrawlOpenInvoiceActivity substitute = (CrawlOpenInvoiceActivity) target;
        // The extra key equals the field name. A missing extra leaves mCookies null.
        substitute.mCookies = substitute.getIntent().getStringExtra("mCookies");
        // Without a registered SerializationService, mCrawlCommon is not assigned and only an
        // error is logged.
        if (null != serializationService) {
            // The key is WebThirdActivity.CRAWL_COMMON_KEY rather than the field name, so the
            // sender must put the JSON under that same constant.
            substitute.mCrawlCommon = serializationService.parseObject(substitute.getIntent().getStringExtra(WebThirdActivity.CRAWL_COMMON_KEY), new TypeWrapper<CrawlCommon>() {}.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mCrawlCommon' in class 'CrawlOpenInvoiceActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
    }
}
