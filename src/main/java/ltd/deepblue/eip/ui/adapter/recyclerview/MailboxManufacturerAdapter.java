package ltd.deepblue.eip.ui.adapter.RecyclerView;

import O00000o.O000000o.O000000o.O000000o.O00000o.O000000o_2;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.http.model.Crawl.invoiceEmail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.Crawl.invoiceEmail.InvoiceEmailProvider;
import ltd.deepblue.eip.utils.glide.GlideImageLoader;
import ltd.deepblue.print.R;

public class MailboxManufacturerAdapter extends BaseQuickAdapter<InvoiceEmailProvider, BaseViewHolder> {

    public MailboxManufacturerAdapter(List<InvoiceEmailProvider> data) {
        super(R.layout.item_mailbox_manufacturer_list_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder view, final InvoiceEmailProvider provider) {
        GlideImageLoader.loadImage(view.getView(R.id.iv_mailbox_logo), provider.getLargeLogo());
        view.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转邮箱登录授权web
                InvoiceEmailAccount emailAccount = new InvoiceEmailAccount();
                emailAccount.InvoiceEmailProvider = provider;
                O000000o_2 request = O00000o.O000000o.O000000o.O000000o.O00000oO.O000000o_2.O00000Oo().O000000o("/App/WebThrid");
                request.O00000o0(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                request.O000000o("emailAccount",emailAccount);
                request.O000000o(v.getContext());
            }
        });
    }
}
