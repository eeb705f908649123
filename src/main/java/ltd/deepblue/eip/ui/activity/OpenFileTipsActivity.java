package ltd.deepblue.eip.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityOpenFileTipsBinding;
import ltd.deepblue.eip.http.model.email.EmailAttachment;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.util.FileUtils;

/**
 * An e-mail attachment of a kind the app cannot show itself (archives, audio, packages, unknown
 * types): names the file, with its icon and size, and tells the user it cannot be opened here.
 * Opened with a downloaded file's path, or with a mail's link (name, size, URL) not yet downloaded.
 */
@Route(path = "/App/OpenFileTipsActivity")
public class OpenFileTipsActivity extends DataBindingActivity<ActivityOpenFileTipsBinding> {

    @Autowired
    public String mEmailAttachmentFilePath;

    @Autowired
    public EmailAttachment mEmailAttachment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_file_tips;
    }

    @Override
    protected void injectRouteParams() {
        ARouter.getInstance().inject(this);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBar.setTitle("打开文件");
    }

    @Override
    protected void initView() {
        String name = mEmailAttachment != null ? mEmailAttachment.Name : FileUtils.getFileName(mEmailAttachmentFilePath);
        binding.ivFileIcon.setImageResource(FileUtils.getFileIconResId(FileUtils.getFileExtension(name)));
        binding.tvFileName.setText(name);
        binding.tvFileSize.setText(mEmailAttachment != null ? FileUtils.formatFileSize(mEmailAttachment.Size)
                : FileUtils.getFileSizeText(mEmailAttachmentFilePath));
    }
}
