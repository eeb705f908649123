/*
 * Shows a list of email providers, each row displaying the provider's large logo. Tapping a row
 * routes to "/App/WebThrid" with a new account object that wraps only that provider. Rows are
 * bound through BaseQuickAdapter's convert callback, and each click builds a fresh routing
 * request.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailProvider;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.print.R;

public class MailboxManufacturerAdapter extends BaseQuickAdapter<InvoiceEmailProvider, BaseViewHolder> {

    public MailboxManufacturerAdapter(List<InvoiceEmailProvider> data) {
        // Every row inflates the same item layout, and the given list becomes the adapter's
        // backing data.
        super(R.layout.item_mailbox_manufacturer_list_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder view, final InvoiceEmailProvider provider) {
        ImageLoader.loadImage(view.getView(R.id.iv_mailbox_logo), provider.getLargeLogo());
        // The listener is reset on every bind, so a recycled row's click uses the provider it
        // currently shows.
        view.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转邮箱登录授权web
                InvoiceEmailAccount emailAccount = new InvoiceEmailAccount();
                emailAccount.InvoiceEmailProvider = provider;
                Postcard request = ARouter.getInstance().build("/App/WebThrid");
                // SINGLE_TOP reuses the target activity if it is already on top, instead of
                // stacking a duplicate.
                request.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The receiving screen reads the account under the key "emailAccount".
                request.withObject("emailAccount",emailAccount);
                request.navigation(v.getContext());
            }
        });
    }
}
