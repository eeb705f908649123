/*
 * Restores the CrawlCommon passed to CrawlThirdPlatformProcessActivity. When ARouter calls inject
 * with the activity, it looks up the app's SerializationService and uses it to turn the intent's
 * string extra into a CrawlCommon object. Without that service the field is left untouched and
 * only an error is logged.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.facade.service.SerializationService;

public class CrawlThirdPlatformProcessActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CrawlThirdPlatformProcessActivity substitute = (CrawlThirdPlatformProcessActivity) target;
        if (serializationService != null) {
            // The extra is read as a string and parsed into the generic type captured by the
            // TypeWrapper, so the sender must have serialized it under the same key.
            substitute.mCrawlCommon = (CrawlCommon) serializationService.parseObject(substitute.getIntent().getStringExtra(CrawlThirdPlatformProcessActivity.CRAWL_COMMON_KEY), new TypeWrapper<CrawlCommon>() {}.getType());
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'mCrawlCommon' in class 'CrawlThirdPlatformProcessActivity' , then you should implement 'SerializationService' to support object auto inject!");
        }
    }
}
