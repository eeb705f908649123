/*
 * Hosts the invoice management fragment and configures it from a deep link passed in the routed
 * openOAuthLoginUrl. initView creates the fragment and adds a locked folder drawer. It then reads
 * the link's feature, title, callback and selected ids into the fragment's fields, and only after
 * that commits the fragment. The back key either leaves multi-select through an EventBus event, or
 * closes the screen and opens the callback address with the outcome appended as a Result
 * parameter. Search queries delivered on the main thread are forwarded to the fragment.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaeger.library.StatusBarUtil;

import app.invoice.InvoiceQuery;
import app.constant.CodeConstants;

import java.util.Arrays;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityInvoicesManageBinding;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.fragment.main.InvoiceFolderFragment;
import ltd.deepblue.eip.ui.fragment.main.InvoiceManageFragment3;
import ltd.deepblue.eip.util.UrlUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/App/Invoice/InvoiceManageActivity")
public class InvoiceManageActivity extends DataBindingActivity<ActivityInvoicesManageBinding> {

    public static final String EXTRA_OPEN_OAUTH_LOGIN_URL = "mOpenOAuthLoginUrl";

    @Autowired
    String openOAuthLoginUrl;

    DrawerLayout drawerLayout;

    /**
     * The decoded "callbackurl" query value; when non-empty, the back key opens it with the
     * result.
     */
    String callbackUrl;

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoices_manage;
    }

    /**
     * The outcome sent to the callback; it stays "cancel" unless the link's feature is
     * invoiceList.
     */
    String result = "cancel";

    InvoiceManageFragment3 manageFragment;

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    public InvoiceManageFragment3 getManageFragment() {
        return manageFragment;
    }

    @Override
    public void initView() {

        manageFragment = InvoiceManageFragment3.newInstance();

        setupDrawer();

        Uri uri = Uri.parse(openOAuthLoginUrl);

        // Runs before the fragment is committed, so the fields it sets are in place when the
        // fragment is added.
        handleDeepLink(uri);

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_content, manageFragment, "")
                .commit();
    }

    private void setupDrawer() {
        drawerLayout = binding.drawerLayout;
        StatusBarUtil.setColorForDrawerLayout(this, binding.drawerLayout,
                ContextCompat.getColor(this, R.color.EipcolorPrimary), 0);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_left, InvoiceFolderFragment.newInstance())
                .commit();
        // Locked closed, so swipe gestures cannot open the folder drawer.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void handleDeepLink(Uri uri) {

        // Query names are lowercased before lookup, so the link must use keys such as "feature"
        // and "callbackurl", because getQueryParameter matches names exactly.
        String methodName = UrlUtils.urlDecode(uri.getQueryParameter("Feature".toLowerCase()));
        callbackUrl = UrlUtils.urlDecode(uri.getQueryParameter("CallbackUrl".toLowerCase()));

        String navTitle = uri.getQueryParameter("Title".toLowerCase());
        navTitle = UrlUtils.urlDecode(navTitle);
        if ( ! TextUtils.isEmpty(navTitle)) manageFragment.title = navTitle;

        // Any feature other than these two cases leaves the fragment in its default mode and the
        // result at "cancel".
        switch (methodName) {

            case "invoiceList": {
                result = "success";
                manageFragment.hasTopBar = true;
                break;
            }

            case "selectInvoice": {
                String selectInvoices = uri.getQueryParameter("SelectInvoices".toLowerCase());
                selectInvoices = UrlUtils.urlDecode(selectInvoices);
                if (!TextUtils.isEmpty(selectInvoices)) {
                    // A value such as "a,b" becomes the list [a, b] of preselected ids.
                    String[] ids = selectInvoices.split(",");
                    if (ids.length > 0) {
                        manageFragment.selectedIds = Arrays.asList(ids);
                    }
                }
                manageFragment.isPickMode = true;
                // In pick mode the fragment gets the callback address itself as resultUrl.
                manageFragment.resultUrl = callbackUrl;

                break;
            }

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back during a non-pick multi-select posts CodeConstants(1) and keeps the screen open. In
        // pick mode the screen always closes.
        if (manageFragment.isInSelectMode() && !manageFragment.isPickMode) {
            EventBus.getDefault().post(new CodeConstants(1));
            return true;
        }
        finish();

        if (!TextUtils.isEmpty(callbackUrl)) {
            // Appends with "&", so a callback address plus result "success" gains the suffix
            // "&Result=success", with the result URL-encoded.
            String resultUrl = String.format("%s&Result=%s", callbackUrl, UrlUtils.urlEncode(result));
            Uri uri = Uri.parse(resultUrl);
            Intent intent = new Intent();
            intent.setData(uri);
            startActivity(intent);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(InvoiceQuery res) {
        // Forwards the query unchanged to the fragment created in initView.
        manageFragment.onSearchEvent(res);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

}
