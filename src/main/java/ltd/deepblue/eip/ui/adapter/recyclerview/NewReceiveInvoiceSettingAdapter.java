/*
 * Binds a sectioned list of invoice-receiving sources as rows under group headers, where each row
 * is either an email provider or a spider provider. convert shows the provider name and a
 * right-hand account label. The label's text, colour and click action depend on whether an account
 * is bound. Unbound rows route to "/App/WebThrid" to start binding. Bound rows route to the unbind
 * screen unless that provider is currently crawling, and convertHead only writes the section
 * header text.
 */
package ltd.deepblue.eip.ui.adapter.RecyclerView;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import ltd.deepblue.eip.helper.InvoiceCrawlHelper;
import ltd.deepblue.eip.util.JsonUtils;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.web.JavaScriptCrawlBean;
import ltd.deepblue.eip.ui.adapter.model.setting.ReceiveInvoiceSetting;
import ltd.deepblue.eip.ui.adapter.model.setting.ReceiveInvoiceSection;
import ltd.deepblue.print.R;

public class NewReceiveInvoiceSettingAdapter extends BaseSectionQuickAdapter<ReceiveInvoiceSection, BaseViewHolder> {
    /**
     * layoutResId is inflated for setting rows and sectionHeadResId for header rows; data holds
     * both kinds, and the base adapter sends header entries to convertHead and the rest to
     * convert.
     */
    public NewReceiveInvoiceSettingAdapter(int layoutResId, int sectionHeadResId, List<ReceiveInvoiceSection> data) {
        super(layoutResId,sectionHeadResId,data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ReceiveInvoiceSection section) {
        // The same setting is read again through section.t inside the click listeners, so both the
        // label and the clicks use this row's entry.
        final ReceiveInvoiceSetting vm = section.t;

        // isEmailAccount picks which provider supplies the name; requireNonNull throws
        // NullPointerException if that provider is missing instead of showing a blank name.
        if (vm.isEmailAccount()) {
            holder.setText(R.id.tvName, Objects.requireNonNull(vm.getEmailProvider()).Name);
        } else {
            holder.setText(R.id.tvName, Objects.requireNonNull(vm.getSpiderProvider()).Name);
        }

        // A null or empty bound account marks the row unbound: the label gets fixed text in
        // eip_text_color_13 and a tap starts binding; otherwise it shows the account in
        // eip_text_color_12 and a tap opens unbinding.
        if (TextUtils.isEmpty(vm.getBoundAccount())) {
            holder.setText(R.id.tvRight, "未绑定");
            holder.setTextColor(R.id.tvRight, ResourceUtils.getColor(R.color.eip_text_color_13));

            // The listener is set again on every bind so a recycled row view never keeps the
            // action of the row it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (section.t.isEmailAccount()) {
                        InvoiceEmailAccount invoiceEmailAccount = new InvoiceEmailAccount();
                        invoiceEmailAccount.InvoiceEmailProvider = section.t.getEmailProvider();
                        invoiceEmailAccount.CrawlType = 1;
                        Postcard request = ARouter.getInstance().build("/App/WebThrid");
                        // With FLAG_ACTIVITY_SINGLE_TOP, repeated taps reuse the target activity
                        // if it is already on top instead of stacking another copy.
                        request.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        request.withObject("emailAccount", invoiceEmailAccount);
                        request.navigation(view.getContext());
                    } else {
                        CrawlCommon crawlCommon = new CrawlCommon(section.t.getSpiderProvider());
                        crawlCommon.CrawlType = 1;
                        JavaScriptCrawlBean javaScriptCrawlBean = new JavaScriptCrawlBean();
                        // The spider extras are serialized: needSimplify=1 is put in the map from
                        // JavaScriptCrawlBean.getMap(), and the bean holding it becomes a JSON
                        // string in crawlCommon.otherParam, so the route receives text.
                        Map<String,Object> map = JavaScriptCrawlBean.getMap();
                        map.put("needSimplify",1);
                        javaScriptCrawlBean.otherParam = map;
                        crawlCommon.otherParam = JsonUtils.toJson(javaScriptCrawlBean);
                        Postcard request = ARouter.getInstance().build("/App/WebThrid");
                        request.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        request.withObject("mCrawlCommon", crawlCommon);
                        request.navigation(holder.itemView.getContext());
                    }
                }
            });
        } else {
            holder.setText(R.id.tvRight, section.t.getBoundAccount());
            holder.setTextColor(R.id.tvRight, ResourceUtils.getColor(R.color.eip_text_color_12));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (section.t.isEmailAccount()){
                        // Unbinding is refused while InvoiceCrawlHelper reports a crawl for this
                        // provider's Code; a toast appears and no navigation happens.
                        if (InvoiceCrawlHelper.Companion.getInstance().isCrawling(section.t.getEmailProvider().Code)){
                        ToastUtils.getInstance().show("正在导入中，无法操作");
                        return;
                    }}else {
                        if (InvoiceCrawlHelper.Companion.getInstance().isCrawling(section.t.getSpiderProvider().Code)){
                            ToastUtils.getInstance().show("正在导入中，无法操作");
                            return;
                        }
                    }
                    // Both providers go to the unbind route together with isEmailAccount, which
                    // tells the target screen which provider the row represents.
                    Postcard request = ARouter.getInstance().build("/App/Setting/UnBindReceiveInvoiceSetting");
                    request.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    request.withObject("invoiceEmailProvider", section.t.getEmailProvider());
                    request.withObject("spiderProvider", section.t.getSpiderProvider());
                    request.withBoolean("isEmailAccount", section.t.isEmailAccount());
                    request.navigation(holder.itemView.getContext());
                }
            });
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ReceiveInvoiceSection item) {
        // Only the header string is bound; header rows get no click listener here.
        helper.setText(R.id.tv_groupName, item.header);
    }
}
