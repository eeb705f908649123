package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills OpenFileTipsActivity.mEmailAttachmentFilePath from its intent extra.
 */
public class OpenFileTipsActivity$$ARouter$$Autowired implements ISyringe {

    @Override
    public void inject(Object target) {
        OpenFileTipsActivity substitute = (OpenFileTipsActivity) target;
        substitute.mEmailAttachmentFilePath = substitute.getIntent().getStringExtra("mEmailAttachmentFilePath");
    }
}
