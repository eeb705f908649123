/*
 * Sets both route fields of an OpenFileTipsActivity when its injectRouteParams passes it to
 * ARouter's inject, before initView reads them. The path is copied as a plain string extra. The
 * attachment is parsed by the serialization service, which is found through the router on each
 * call.
 */
package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.http.model.email.EmailAttachment;

/**
 * Fills OpenFileTipsActivity.mEmailAttachmentFilePath from its intent extra, and mEmailAttachment
 * from the JSON that withObject put under its name.
 */
public class OpenFileTipsActivity$$ARouter$$Autowired implements ISyringe {

    @Override
    public void inject(Object target) {
        OpenFileTipsActivity substitute = (OpenFileTipsActivity) target;
        substitute.mEmailAttachmentFilePath = substitute.getIntent().getStringExtra("mEmailAttachmentFilePath");
        SerializationService serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The anonymous TypeWrapper subclass keeps EmailAttachment as the generic target type for
        // parsing.
        substitute.mEmailAttachment = serializationService.parseObject(substitute.getIntent().getStringExtra("mEmailAttachment"), new TypeWrapper<EmailAttachment>() {}.getType());
    }
}
