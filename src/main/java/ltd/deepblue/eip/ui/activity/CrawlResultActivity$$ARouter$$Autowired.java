/*
 * Injects the ARouter @Autowired fields of CrawlResultActivity. inject looks up a
 * SerializationService and uses it to parse the "mCrawlResultList" string extra into a
 * List<InvoiceSection>. It then copies the "mCount" int extra.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

import com.alibaba.android.arouter.facade.template.ISyringe;
import app.invoice.model.InvoiceSection;
import com.alibaba.android.arouter.facade.service.SerializationService;

public class CrawlResultActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CrawlResultActivity substitute = (CrawlResultActivity)target;
    // Without a SerializationService the list field is left as it was and only an error is logged.
    if (null != serializationService) {
      substitute.mCrawlResultList = serializationService.parseObject(substitute.getIntent().getStringExtra("mCrawlResultList"), new TypeWrapper<List<InvoiceSection>>() {}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mCrawlResultList' in class 'CrawlResultActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // The field's current value is the default, so a missing extra keeps mCount unchanged.
    substitute.mCount = substitute.getIntent().getIntExtra("mCount", substitute.mCount);
  }
}
