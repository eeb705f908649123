/*
 * initView turns each PAGES string into a centred TextView and hands the views, in order, to a
 * GuideViewPagerAdapter on the view pager. The open button starts BindPhoneMailBoxActivity and
 * finishes this screen, so going back from there skips the introduction.
 */
package ltd.deepblue.eip.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityRegisterEipEmailIntroductionPagerBinding;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.activity.securemailbox.BindPhoneMailBoxActivity;
import ltd.deepblue.eip.ui.adapter.viewpager.GuideViewPagerAdapter;

/**
 * The introduction to the app mailbox, page by page; its button leads on to opening the mailbox
 * (phone binding first when the phone is not verified).
 */
@Route(path = "/App/RegisterEipEmailIntroductionPagerActivity")
public class RegisterEipEmailIntroductionPagerActivity extends DataBindingActivity<ActivityRegisterEipEmailIntroductionPagerBinding> {

    /**
     * The pager shows one page per entry, in this order. The \n splits each entry into a heading
     * line and a description line.
     */
    private static final String[] PAGES = {
            "专属收票邮箱\n开通后获得一个只属于您的收票邮箱地址",
            "开票时填写专属收票邮箱\n电子发票自动收进票夹",
            "邮件中的发票自动识别\n无需手动导入"
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_eip_email_introduction_pager;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBar.setTitle("专属收票邮箱");
    }

    @Override
    protected void initView() {
        List<View> pages = new ArrayList<>();
        for (String text : PAGES) {
            TextView page = new TextView(this);
            page.setGravity(Gravity.CENTER);
            page.setText(text);
            pages.add(page);
        }
        binding.viewPager.setAdapter(new GuideViewPagerAdapter(pages));
        binding.btnOpen.setOnClickListener(v -> {
            // This screen always goes to BindPhoneMailBoxActivity; it does not check whether the
            // phone is verified.
            BindPhoneMailBoxActivity.start(this);
            finish();
        });
    }
}
