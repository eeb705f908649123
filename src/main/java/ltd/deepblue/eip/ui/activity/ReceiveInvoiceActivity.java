/*
 * Screen that shows ReceiveInvoiceFragment under a top bar. The bar holds a title, a back button
 * that closes the activity, and a search button whose handler goes through
 * LoginRequiredClickListener's onValidClick before opening the search route.
 */
package ltd.deepblue.eip.ui.activity;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.fragment.main.ReceiveInvoiceFragment;
import ltd.deepblue.eip.utils.LoginRequiredClickListener;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/App/ReceiveInvoices")
public class ReceiveInvoiceActivity extends DataBindingActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_invoices;
    }

    @Override
    public void initView() {
        ARouter.getInstance().inject(this);

        final QMUITopBar topbar = (QMUITopBar) findViewById(R.id.topbar);
        topbar.setTitle(R.string.eip_title_receive_invoice);
        topbar.updateBottomDivider(0, 0, 0, 0);
        // Tapping the bar body opens search through LoginRequiredClickListener, as the search
        // button does.
        topbar.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onValidClick(View v) {
                ARouter.getInstance().build("/App/Search").navigation();
            }
        });
        // topbar的左边返回按钮
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里关闭按钮

                ReceiveInvoiceActivity.this.finish();

            }
        });

        // topbar的搜索按钮

        topbar.addRightImageButton(R.drawable.ic_titile_search, QMUIViewHelper.generateViewId())
                .setOnClickListener(new LoginRequiredClickListener() {
                    @Override
                    public void onValidClick(View v) {

                        ARouter.getInstance().build("/App/Search")
                                .navigation();
                    }
                });

        // The fragment is added only when the container is empty. After recreation, the instance
        // restored by the fragment manager is kept instead of a second one being stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_content,  ReceiveInvoiceFragment.Companion.newInstance(), "")
                    .commit();
        }
    }
}
