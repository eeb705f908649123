/*
 * Copies values from the launching Intent into a WebThirdActivity's injectable fields. inject runs
 * through ARouter.getInstance().inject, which the activity calls from injectRouteParams, so the
 * Intent must already be attached. The four object fields arrive as JSON string extras and can
 * only be parsed with a registered SerializationService. The two booleans are read directly from
 * boolean extras.
 */
package ltd.deepblue.eip.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider;
import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon;

import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.facade.service.SerializationService;

public class WebThirdActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on every call. If no implementation is registered it is null;
    // each object field then keeps its current value and only an error is logged.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebThirdActivity substitute = (WebThirdActivity)target;
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the generic type at runtime, so the service can
      // build an InvoiceEmailProvider from the JSON string under the "emailProvider" extra.
      substitute.emailProvider = serializationService.parseObject(substitute.getIntent().getStringExtra("emailProvider"), new TypeWrapper<InvoiceEmailProvider>() {}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'emailProvider' in class 'WebThirdActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    if (null != this.serializationService) {
      substitute.emailAccount = serializationService.parseObject(substitute.getIntent().getStringExtra("emailAccount"), new TypeWrapper<InvoiceEmailAccount>() {}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'emailAccount' in class 'WebThirdActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    if (null != this.serializationService) {
      // The extra key is "data" even though the field is actionItem, so a sender must use that key
      // (DATA_KEY in the activity).
      substitute.actionItem = serializationService.parseObject(substitute.getIntent().getStringExtra("data"), new TypeWrapper<UIActionItem>() {}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'data' in class 'WebThirdActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    if (null != this.serializationService) {
      substitute.crawlCommon = serializationService.parseObject(substitute.getIntent().getStringExtra("mCrawlCommon"), new TypeWrapper<CrawlCommon>() {}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mCrawlCommon' in class 'WebThirdActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
    // The field's own value is passed as the default, so a missing extra leaves it as it was
    // (false unless it was set before injection).
    substitute.wasCheckedLoginSuccess = substitute.getIntent().getBooleanExtra("mWasCheckedLoginSuccess", substitute.wasCheckedLoginSuccess);
    substitute.isFromOneKeyCollection = substitute.getIntent().getBooleanExtra("mIsFromOneKeyCollection", substitute.isFromOneKeyCollection);
  }
}
