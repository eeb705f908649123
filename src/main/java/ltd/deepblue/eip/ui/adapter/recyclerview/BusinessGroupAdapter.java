/*
 * Binds a card list in which each item's type code picks one of five layouts: business card,
 * invoice title, invoice email, a grid of action buttons, or a preview of recent invoices. The
 * constructor registers the type-to-layout pairs, and convert switches on the same codes, casting
 * each item to the matching item class. Clicks open WeChat card pages, ARouter routes, the title
 * selector or the share board, and some are logged with MobclickAgent. The invoice preview keeps
 * state across binds: a shared list, the latest nested adapter, and a UserSession cache keyed by
 * tag, which loadInvoices refreshes from InvoiceRepository.
 */
package ltd.deepblue.eip.ui.adapter.RecyclerView;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.logger.core.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.ui.adapter.item.ActionGroupItem;
import ltd.deepblue.eip.ui.adapter.item.BaseItem;
import ltd.deepblue.eip.ui.adapter.item.BusinessCardItem;
import ltd.deepblue.eip.ui.adapter.item.EmailItem;
import ltd.deepblue.eip.ui.adapter.item.home.EmailStatus;
import ltd.deepblue.eip.ui.adapter.item.InvoiceGroupItem;
import ltd.deepblue.eip.ui.adapter.item.InvoiceTitleItem;
import ltd.deepblue.eip.util.ColorResUtil;
import ltd.deepblue.eip.util.DateFormatUtil;
import ltd.deepblue.eip.util.LoginRequiredClickListener;
import ltd.deepblue.eip.util.RxTransformers;
import ltd.deepblue.eip.utils.ShareHelper;
import ltd.deepblue.eip.util.ToastUtils;
import ltd.deepblue.eip.util.WeChatCardManager;
import ltd.deepblue.eip.util.config.AppConfig;
import ltd.deepblue.eip.util.session.UserSession;
import ltd.deepblue.eip.utils.glide.GlideUtils;
import ltd.deepblue.eip.data.feature.FeatureToggle;
import ltd.deepblue.eip.data.repository.EmailRepository;
import ltd.deepblue.eip.data.repository.InvoiceRepository;
import ltd.deepblue.eip.data.subscriber.InvoiceSubscriber;
import ltd.deepblue.eip.http.model.BusinessCard;
import ltd.deepblue.eip.http.model.InvoiceTitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.InvoiceTitle.GetInvoiceTitleShareInfoRequest;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;
import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.ui.activity.InvoiceTitle.InvoiceTitleSelector;
import ltd.deepblue.eip.ui.adapter.ItemDecoration.HomeMyInvoiceDecoration;
import ltd.deepblue.eip.ui.adapter.item.invoice.IndexedInvoiceItem;
import ltd.deepblue.eip.ui.adapter.item.invoice.InvoiceItem;
import ltd.deepblue.eip.ui.fragment.main.InvoiceManageFragment3;
import ltd.deepblue.eip.widget.scrollTextView.MultiScrollNumber;
import ltd.deepblue.print.R;

public class BusinessGroupAdapter extends BaseMultiItemQuickAdapter<BaseItem, BaseViewHolder> {

    /**
     * Backing list shared by every InvoiceAdapter this class creates. Each successful fetch in
     * loadInvoices clears it and refills it with at most two items.
     */
    private List<InvoiceItem> invoices = new ArrayList<>();
    /**
     * Replaced by a new adapter on every bind of type 41. The fetch callback reads this field when
     * it fires, so it updates whichever adapter was created last.
     */
    private InvoiceAdapter invoiceAdapter;
    /**
     * Simple class name. It is the key for the UserSession invoice cache and is also the tag
     * passed to InvoiceAdapter.
     */
    private String tag;

    /**
     * Takes the item list as the adapter's data. Each item must report one of the codes registered
     * below, since convert has no branch for any other code.
     */
    public BusinessGroupAdapter(List<BaseItem> frontItem) {
        super(frontItem);
        tag = BusinessGroupAdapter.class.getSimpleName();
        // Each code must equal the getItemType value of the class cast to in convert. For example,
        // an item reporting 37 is inflated with the card layout and cast to BusinessCardItem.
        addItemType(37, R.layout.recycler_view_home_card_item);
        addItemType(38, R.layout.recycler_view_home_invoice_title_item);
        addItemType(39, R.layout.recycler_view_home_email_invoice_item);
        addItemType(41,R.layout.item_fragment_home_recyclerview_invoice_group_my_invoice);
        addItemType(42,R.layout.item_fragment_home_recyclerview_invoice_group_receive_invoice);
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so each branch sets its texts and
     * click listeners again on each call.
     */
    @Override
    protected void convert(BaseViewHolder helper, BaseItem item) {
        switch (item.getItemType()) {
            case 37:
                BusinessCardItem businessCardItem = (BusinessCardItem) item;
                BusinessCard activeCard = businessCardItem.getCard();
                // The card layout and the create-card prompt share one holder: one is shown and
                // the other set to GONE, so a holder rebound after the card state changes shows
                // the right one.
                if (businessCardItem.hasCard()) {
                    String companyName = AppConfig.getInstance().getCompanyName();
                    // 有名片
                    helper.setVisible(R.id.layout_card,true);
                    helper.setGone(R.id.layout_not_card,false);
                    // An empty or null name or job title falls back to a fixed placeholder string.
                    helper.setText(R.id.card_name, TextUtils.isEmpty(activeCard.Name)?"暂无姓名":activeCard.Name);
                    helper.setText(R.id.card_job, TextUtils.isEmpty(activeCard.Title)?"暂无职务":activeCard.Title);
                    // The company line is hidden when it equals the configured company name, e.g.
                    // both "X". An empty configured name always shows the line, using a
                    // placeholder when the card has no company.
                    if (!TextUtils.isEmpty(companyName) && companyName.equals(activeCard.Company)){
                        helper.setVisible(R.id.card_company,false);
                    }else {
                        helper.setVisible(R.id.card_company,true);
                        helper.setText(R.id.card_company, TextUtils.isEmpty(activeCard.Company)?"暂无公司":activeCard.Company);
                    }
                    GlideUtils.load((ImageView) helper.getView(R.id.img_icon),activeCard.Profile);
                    helper.getView(R.id.tv_share_card).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cast assumes the view's context is an Activity; any other
                            // context type throws ClassCastException here.
                            Activity context = (Activity)v.getContext();
                            WeChatCardManager.INSTANCE.shareBusinessCard(context, activeCard);
                        }
                    });
                    helper.getView(R.id.layout_card).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeChatCardManager.INSTANCE.launchCardMiniProgram(v.getContext(), WeChatCardManager.OpenType.myCard);
                        }
                    });
                } else {
                   // 无名片
                    helper.setVisible(R.id.layout_not_card,true);
                    helper.setGone(R.id.layout_card,false);
                    // Creating a card goes through LoginRequiredClickListener, whose
                    // onAuthorizedClick holds the action, unlike the share and open clicks above,
                    // which act directly.
                    helper.getView(R.id.layout_create_card).setOnClickListener(new LoginRequiredClickListener() {
                        @Override
                        public void onAuthorizedClick(View v) {
                            WeChatCardManager.INSTANCE.launchCardMiniProgram(v.getContext(), WeChatCardManager.OpenType.createCard);
                        }
                    });
                }
                break;
            case 38:
                final InvoiceTitleItem invoiceTitleItem = (InvoiceTitleItem) item;
                // When titles exist, the title block is shown and its click opens
                // InvoiceTitleSelector. The list is passed only when it is non-empty; otherwise
                // the no-argument show is called.
                if (invoiceTitleItem.hasTitles()) {
                    //有抬头
                    helper.setVisible(R.id.layout_title,true);
                    helper.getView(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Activity context = (Activity)v.getContext();
                            InvoiceTitleSelector selector = new InvoiceTitleSelector(context);
                            if(invoiceTitleItem.getTitles().size()>0){
                                selector.show(invoiceTitleItem.getTitles());
                            }else{
                                selector.show();
                            }
                        }
                    });
                    // The request only holds the default title's Id. The share listener below
                    // captures it, so whatever Id the loop sets is what the share board receives.
                    final GetInvoiceTitleShareInfoRequest request = new GetInvoiceTitleShareInfoRequest();
                    // Every title flagged IsDefault is written to AppConfig and to the card text,
                    // so with several defaults the last one in list order wins. With no default,
                    // the company and tax-code texts keep what they showed before.
                    for (int position = 0; position < invoiceTitleItem.getTitles().size(); position++){
                        InvoiceTitleModel item2 = (InvoiceTitleModel) invoiceTitleItem.getTitles().get(position);
                        if(item2.IsDefault) {
                            // 如果默认抬头不为空,保存在本地
                            AppConfig.getInstance().setDefaultTitle(item2.Name);
                            helper.setText(R.id.tv_invoice_title_company, item2.Name);
                            // The tax-code line is updated only when the default title has a code,
                            // shown as "税号：" followed by the code.
                            if(!TextUtils.isEmpty(item2.TaxpayerCode)){
                                helper.setText(R.id.tv_invoice_title_taxCode, String.format("税号：%s", item2.TaxpayerCode));
                            }
                            request.setId(item2.Id);
                        }
                    }
                    helper.getView(R.id.tv_share_invoice_title).setOnClickListener(new LoginRequiredClickListener() {
                        @Override
                        public void onAuthorizedClick(View v) {
                            // Sharing does nothing unless FeatureToggle returns a non-null entry
                            // for sharePSBFeature.
                            if (FeatureToggle.INSTANCE.getFeature("sharePSBFeature") != null){
                                Activity context = (Activity)v.getContext();
                                ShareHelper.INSTANCE.showInvoiceShareBoard(context, request.getId());
                            }
                        }
                    });
                } else {
                    // 无抬头
                    helper.setVisible(R.id.layout_no_title,true);
                    // With no titles, clicking the prompt opens the add-or-edit title route, with
                    // the new-task flag added to the navigation.
                    helper.getView(R.id.layout_no_title).setOnClickListener(new LoginRequiredClickListener() {
                        @Override
                        public void onAuthorizedClick(View v) {
                            ARouter
                                    .getInstance()
                                    .build("/App/InvoiceTitle/AddOrEdit")
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .navigation();
                        }
                    });
                }
                break;
            case 39:
                EmailItem emailItem = (EmailItem) item;
                if (emailItem.hasEmail()) {
                    //已开通
                    helper.setVisible(R.id.layout_email,true);
                    helper.setGone(R.id.layout_email_block,false);
                    // The address is read from the session's user info once, at bind time. The
                    // copy click copies this captured value.
                    final UserInfoModel userInfo = UserSession.getInstance().getUserInfo();
                    helper.setText(R.id.tv_card_email_address, userInfo.InvoiceEmail);
                    helper.getView(R.id.tv_copy_email).setOnClickListener(new LoginRequiredClickListener() {
                        @Override
                        public void onAuthorizedClick(View v) {
                            Context context = v.getContext();
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Puts the address on the system clipboard as plain text with a null
                            // label, then shows a toast and logs the click.
                            cm.setPrimaryClip(ClipData.newPlainText(null, userInfo.InvoiceEmail));
                            ToastUtils.getInstance().show(ColorResUtil.getString(R.string.eip_tips_copy_mail));
                            MobclickAgent.onEvent(v.getContext(),"click","$pageName-复制邮箱");
                        }
                    });
                    helper.getView(R.id.layout_email).setOnClickListener(new LoginRequiredClickListener() {
                        @Override
                        public void onAuthorizedClick(View v) {
                            ARouter
                                    .getInstance()
                                    .build("/App/Invoice/EipMail")
                                    .navigation();
                            MobclickAgent.onEvent(v.getContext(),"click","$pageName-邮箱");
                        }
                    });
                    // The status line takes the first match in this order: failed imports, new
                    // mail, a last-received date, a second status query, then a tip. Any exception
                    // is logged, and the line keeps what it showed before.
                    try {
                        //显示邮件状态
                        EmailStatus.EmailCount emailCount = EmailRepository.fetchStatus(true, AppConfig.getInstance().getUserId());
                        // Example: 3 failed imports show the error icon and "有3封新邮件未成功导入发票，快去处理吧"
                        // in the error color, whatever the new count.
                        if (emailCount.getFailedCount()>0) {
                            helper.setImageResource(R.id.img_msg_type,R.drawable.feip_card_msg_error);
                            helper.setText(R.id.tv_card_msg, String.format("有%s封新邮件未成功导入发票，快去处理吧", emailCount.getFailedCount()));
                            helper.setTextColor(R.id.tv_card_msg, ColorResUtil.getColor(R.color.EipHomeMessageError));
                        } else if (emailCount.getNewCount()>0 && emailCount.getFailedCount()==0) {
                            helper.setImageResource(R.id.img_msg_type,R.drawable.feip_card_msg_new_email);
                            helper.setText(R.id.tv_card_msg, String.format("收到新邮件%s封",emailCount.getNewCount()));
                            helper.setTextColor(R.id.tv_card_msg, ColorResUtil.getColor(R.color.dialog_title_text));
                        } else if (emailCount.getNewCount()==0 && emailCount.getReceivedCount()>0) {
                            helper.setImageResource(R.id.img_msg_type,R.drawable.feip_card_msg_time);
                            EmailStatus.EmailCount lastStatus = EmailRepository.getLastStatus();
                            if(DateFormatUtil.getCurrentYear().toString().equals(lastStatus.getYear())){
                                helper.setText(R.id.tv_card_msg, String.format("上次收到发票时间：%s月%s日", lastStatus.getMonth(), lastStatus.getDay()));
                            } else{
                                helper.setText(R.id.tv_card_msg, String.format("上次收到发票时间：%s年%s月%s日", lastStatus.getYear(), lastStatus.getMonth(), lastStatus.getDay()));
                            }
                            helper.setTextColor(R.id.tv_card_msg,ColorResUtil.getColor(R.color.dialog_title_text));
                        } else if (EmailRepository.fetchStatus(false, AppConfig.getInstance().getUserId()).getReceivedCount()>0){
                            helper.setImageResource(R.id.img_msg_type,R.drawable.feip_card_msg_time);
                            EmailStatus.EmailCount lastStatus = EmailRepository.getLastStatus();
                            if(DateFormatUtil.getCurrentYear().toString().equals(lastStatus.getYear())){
                                helper.setText(R.id.tv_card_msg, String.format("上次收到发票时间：%s月%s日", lastStatus.getMonth(), lastStatus.getDay()));
                            } else{
                                helper.setText(R.id.tv_card_msg, String.format("上次收到发票时间：%s年%s月%s日", lastStatus.getYear(), lastStatus.getMonth(), lastStatus.getDay()));
                            }
                            helper.setTextColor(R.id.tv_card_msg,ColorResUtil.getColor(R.color.dialog_title_text));
                        } else {
                            helper.setImageResource(R.id.img_msg_type,R.drawable.feip_card_msg_tips);
                            helper.setText(R.id.tv_card_msg,"开电子发票时填写,自动收取商家发送的电子发票");
                            helper.setTextColor(R.id.tv_card_msg,ColorResUtil.getColor(R.color.EipcolorPrimary));
                        }
                    } catch (Exception e) {
                        Logger.error("数据库异常",e.getMessage());
                    }
                } else {
                    //未开通
                    helper.setVisible(R.id.layout_email_block,true);
                    helper.setGone(R.id.layout_email,false);
                    // Without an email, the block shows the item's activity and ticket counts in
                    // the two MultiScrollNumber widgets.
                    MultiScrollNumber mActivityScrollNumber = helper.getView(R.id.activityScrollNumber);
                    MultiScrollNumber mTicketScrollNumber = helper.getView(R.id.ticketScrollNumber);
                    mActivityScrollNumber.setNumber(emailItem.getActivityCount());
                    mTicketScrollNumber.setNumber(emailItem.getTicketCount());
                    helper.getView(R.id.layout_open).setOnClickListener(new LoginRequiredClickListener() {
                        @Override
                        public void onAuthorizedClick(View v) {
                            ARouter
                                    .getInstance()
                                    .build("/App/RegisterEipEmailIntroductionPagerActivity")
                                    .navigation();
                            MobclickAgent.onEvent(v.getContext(),"click","$pageName-邮箱-立即了解");
                        }
                    });
                }
                break;
            case 42:
                // Each bind builds a fresh FocusButtonGroupAdapter over the group's Childs, plus a
                // GridLayoutManager with Column spans; e.g. Column 4 lays out four buttons per
                // row.
                Context context1 = helper.itemView.getContext();
                ActionGroupItem buttonItem = (ActionGroupItem) item;
                TextView tvReceiveInvoiceTitle = helper.getView(R.id.tvGroupName);
                tvReceiveInvoiceTitle.setText(buttonItem.getGroup().Name);
                RecyclerView buttonView = (RecyclerView) helper.getView(R.id.mRecyclerView);
                UIActionItem action = buttonItem.getGroup();
                FocusButtonGroupAdapter adapter = new FocusButtonGroupAdapter(action.Childs);
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context1, action.Column);
                buttonView.setLayoutManager(layoutManager);
                buttonView.setAdapter(adapter);
                buttonView.setHasFixedSize(true);
                break;
            case 41:
                final Context context = helper.itemView.getContext();
                InvoiceGroupItem myInvoiceItem = (InvoiceGroupItem) item;
                helper.setText(R.id.tvGroupName, myInvoiceItem.getGroup().Name);
                // A new InvoiceAdapter over the shared invoices list is made on every bind and
                // stored in the field, so the fetch callback in loadInvoices can push data into
                // it.
                invoiceAdapter = new InvoiceAdapter(invoices, tag);
                helper.getView(R.id.mRlOpenInvoiceList).setOnClickListener(new LoginRequiredClickListener() {
                    @Override
                    public void onAuthorizedClick(View v) {
                        // Fetches the main activity from App at click time, switches it to tab
                        // index 1 and puts its invoice fragment into summary mode.
                        EipMainActivity activity = App.getInstance().getMainActivity();
                        InvoiceManageFragment3 fragment = activity.getInvoiceManageFragment();
                        activity.selectTab(1);
                        fragment.setSummaryMode(true);
                        MobclickAgent.onEvent(v.getContext(),"click","首页-发票汇总统计");
                    }
                });
                // InvoiceAdapter shows this view while its list has no items, e.g. before the
                // first fetch returns or when the server returns none.
                View emptyView = View.inflate(context, R.layout.view_home_invoice_group_my_invice_no_invoice_data, null);
                invoiceAdapter.setEmptyView(emptyView);
                RecyclerView recyclerView = helper.getView(R.id.mRecyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(invoiceAdapter);
                // The nested RecyclerView is reused when the holder is recycled, so the decoration
                // is added only once; adding it on every bind would stack duplicate decorations.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new HomeMyInvoiceDecoration());
                }
                // Must run after invoiceAdapter is assigned above, because the fetch callback
                // pushes its data into that field.
                loadInvoices(helper);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the invoice row in two steps: first from the UserSession cache under tag, then from
     * a network fetch whose result replaces the shared list and, when non-empty, the cache.
     */
    private void loadInvoices(final BaseViewHolder helper) {
        final RelativeLayout mRlOpenInvoiceList = helper.getView(R.id.mRlOpenInvoiceList);
        // A non-empty cache enables the open-list row and shows its text and icon before the fetch
        // returns. An empty cache leaves them as they were.
        if (UserSession.getInstance().getInvoices(tag).size()>0){
            mRlOpenInvoiceList.setEnabled(true);
            helper.setGone(R.id.tvOpenInvoiceList, true);
            helper.setGone(R.id.imgOpenInvoiceList, true);
        }
        InvoiceRepository.fetchInvoices(new GetInvoicesRequest())
                .compose(RxTransformers.schedulerTransformer())
                .subscribeWith(new InvoiceSubscriber<GetInvoicesResponse>() {
            @Override
            public void onSuccess(GetInvoicesResponse getInvoicesResponse) {
                // Cleared first so that repeated fetches replace earlier results instead of
                // appending to them.
                invoices.clear();
                List<InvoiceItemModel> items = getInvoicesResponse.Data.DataList;
                // subList returns a view of the list, not a copy, and that same view is saved to
                // the cache below. For example, 5 results become 2 items with positions 0 and 1.
                if(items.size()>=2){
                    // 只取前两条发票数据
                    items = items.subList(0, 2);
                }
                for (int position = 0; position < items.size(); position ++) {
                    InvoiceItemModel item = items.get(position);
                    IndexedInvoiceItem indexedInvoiceItem = new IndexedInvoiceItem(item, position);
                    invoices.add(indexedInvoiceItem);
                }
                // An empty result hides the open-list text and icon and disables the row, undoing
                // any state set from the cache above.
                if (items.isEmpty()){
                    helper.setGone(R.id.tvOpenInvoiceList, false);
                    helper.setGone(R.id.imgOpenInvoiceList, false);
                    mRlOpenInvoiceList.setEnabled(false);
                } else {
                    mRlOpenInvoiceList.setEnabled(true);
                    helper.setGone(R.id.tvOpenInvoiceList, true);
                    helper.setGone(R.id.imgOpenInvoiceList, true);
                    // Only non-empty results are cached, so an empty response leaves the previous
                    // cache for the next bind.
                    UserSession.getInstance().saveInvoices(tag, items);
                }
                // Hands the adapter the same shared list instance it was built over, now holding
                // the refreshed items.
                invoiceAdapter.setNewData(invoices);
            }
        });
    }
}
