/*
 * Lists receiving providers by name and shows, on the right, either a not-bound label or the bound
 * account. An empty or null account decides the branch. Tapping an unbound row builds a crawl
 * request and opens the binding web page. Tapping a bound row opens the unbind page with the
 * provider.
 */
package ltd.deepblue.eip.ui.adapter.RecyclerView;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import ltd.deepblue.eip.util.JsonUtils;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon;
import ltd.deepblue.eip.http.model.crawl.spider.SpiderProvider;
import ltd.deepblue.eip.http.model.web.JavaScriptCrawlBean;
import ltd.deepblue.print.R;

public class ReceiveInvoiceSettingAdapter extends BaseQuickAdapter<SpiderProvider, BaseViewHolder> {

    public ReceiveInvoiceSettingAdapter(List<SpiderProvider> data) {
        super(R.layout.view_receive_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SpiderProvider provider) {

        helper.setText(R.id.tvName, provider.Name);

        // TextUtils.isEmpty treats null and "" alike, so both count as unbound.
        if (TextUtils.isEmpty(provider.Account)) {
            helper.setText(R.id.tvRight, "未绑定");
            helper.setTextColor(R.id.tvRight, ResourceUtils.getColor(R.color.eip_text_color_13));

            // Each branch replaces the row's click listener, so a recycled row never keeps the
            // action of the other branch.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CrawlCommon crawlCommon = new CrawlCommon(provider);
                    crawlCommon.CrawlType = 1;

                    JavaScriptCrawlBean webParam = new JavaScriptCrawlBean();
                    webParam.otherParam = JavaScriptCrawlBean.getMap();
                    // The flag is added before the bean is serialised in the next step; if it were
                    // put in afterwards, it would not reach the JSON string stored in otherParam.
                    webParam.otherParam.put("needSimplify", 1);

                    crawlCommon.otherParam = JsonUtils.toJson(webParam);

                    // open the web page that binds the receiving account
                    Postcard request = ARouter.getInstance()
                            .build("/App/WebThrid");
                    // FLAG_ACTIVITY_SINGLE_TOP reuses the target activity when it is already on
                    // top, so repeated taps do not stack copies of it.
                    request.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    request.withObject("mCrawlCommon", crawlCommon);
                    // Navigating with the row's context starts the page from the hosting activity.
                    request.navigation(helper.itemView.getContext());
                }
            });
        } else {
            helper.setText(R.id.tvRight, provider.Account);
            helper.setTextColor(R.id.tvRight, ResourceUtils.getColor(R.color.eip_text_color_12));

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // open the unbind page for this provider
                    Postcard request = ARouter.getInstance()
                            .build("/App/Setting/UnBindReceiveInvoiceSetting");
                    request.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    request.withObject("spiderProvider", provider);
                    request.navigation(helper.itemView.getContext());
                }
            });
        }

    }


}
