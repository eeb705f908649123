/*
 * Sectioned list adapter that draws one row per InvoiceEmailSection: an icon, a name and a status
 * area made of several overlapping views. convert first chooses a bound marker from whether the
 * item's account details are filled in. If the item also carries a TaskCrawlState, convert
 * replaces that marker with the view for the crawl status. resetStatusViews hides every status
 * view before each choice, so a row shows at most one of them. Section headers show only their
 * header text.
 */
package ltd.deepblue.eip.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.invoice.model.InvoiceEmailSection;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import model.TaskCrawlState;

public class AutomaticTicketAdapter extends BaseSectionQuickAdapter<InvoiceEmailSection, BaseViewHolder> {


    public AutomaticTicketAdapter(int layoutResId, int sectionHeadResId, List<InvoiceEmailSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    /**
     * Hides all status views with setGone(false). Each branch of convert calls this first so that
     * a recycled row never keeps a view left over from its previous item.
     */
    private void resetStatusViews(BaseViewHolder helper){
        helper.setGone(R.id.ll_logining, false);
        helper.setGone(R.id.img_login_fail, false);
        helper.setGone(R.id.ll_receive, false);
        helper.setGone(R.id.frame_count, false);
        helper.setGone(R.id.frame_count, false);
        helper.setGone(R.id.img_bind, false);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceEmailSection item) {
        // The UIActionItem in item.t supplies the icon and the name, and its Name decides which
        // binding check applies.
        UIActionItem uiActionItem = item.t;

        ImageView ivIcon = (ImageView) helper.getView(R.id.img_icon);

        ImageLoader.load(ivIcon, uiActionItem.Image);



        helper.setText(R.id.tv_itemName, uiActionItem.Name);

        //绑定账户状态
        if (((UIActionItem) item.t).Name.contains("邮箱")) {
            // The row counts as bound only when the account exists and both its account and
            // password strings are non-empty. A null account or either empty string leaves the row
            // with no status view.
            if (item.getAccount() == null || TextUtils.isEmpty(item.getAccount().AccountParam.getAccount()) || TextUtils.isEmpty(item.getAccount().AccountParam.getPassword())) {
                resetStatusViews(helper);
                //绑定失败
            } else {
                //绑定成功
                resetStatusViews(helper);
                helper.setVisible(R.id.img_bind, true);
            }
        } else {
            // For this kind of item, both the account and the cookies must be non-empty to show
            // the bound marker.
            if (item.getCrawlParam() == null || TextUtils.isEmpty(item.getCrawlParam().getAccount()) || TextUtils.isEmpty(item.getCrawlParam().getCookies())) {
                //绑定失败
                resetStatusViews(helper);
            } else {
                //绑定成功
                resetStatusViews(helper);
                helper.setVisible(R.id.img_bind, true);
            }
        }

        // When a crawl state is present it overrides the marker chosen above, since every case
        // starts with resetStatusViews. A status outside these six cases keeps the binding result.
        if (item.getConfig() != null) {
            TaskCrawlState crawlTask= item.getConfig();

            switch (crawlTask.getStatus()){
                case loginWaitting:
                    //等待中
                    resetStatusViews(helper);
                    helper.setVisible(R.id.ll_logining, true);
                    helper.setText(R.id.tv_loginTxt, "等待登录");
                    break;
                case loggingIn:
                    //登录中
                    resetStatusViews(helper);
                    helper.setVisible(R.id.ll_logining, true);
                    helper.setText(R.id.tv_loginTxt, "登录中..");
                    break;
                case loginFailure:
                    //登录失败
                    resetStatusViews(helper);
                    helper.setVisible(R.id.img_login_fail, true);
                    break;
                case crawling:
                    //接收中
                    resetStatusViews(helper);
                    helper.setVisible(R.id.ll_receive, true);
                    // Progress is shown both as text and on the bar. For example, 42 gives "42%"
                    // and a bar filled to 42.
                    helper.setText(R.id.tv_progress, item.getConfig().getProgress() + "%");
                    helper.setProgress(R.id.pb_progress, item.getConfig().getProgress());
                    break;
                // A crawl error shows the count frame with a fixed "0" instead of the config's
                // count.
                case crawlError:
                    resetStatusViews(helper);
                    helper.setVisible(R.id.frame_count, true);
                    helper.setText(R.id.tv_count, "0");
                    break;
                case crawlEnd:
                    //接收结束
                    resetStatusViews(helper);
                    helper.setVisible(R.id.frame_count, true);
                    helper.setText(R.id.tv_count, String.valueOf(item.getConfig().getCount()));
                    break;
            }
        }

    }

    @Override
    protected void convertHead(BaseViewHolder helper, InvoiceEmailSection item) {
        helper.setText(R.id.tv_groupName, item.header);
    }
}
