/*
 * Fills one invoice detail card from an InvoiceItemModel and wires its expand, share, membership
 * and re-examine interactions. bindItem is the entry point: it stores the item, calls findViews to
 * look up every view and attach listeners and text colors, then copies the item's fields into the
 * views. A switch on the invoice category code then picks a layout method, which can relabel, hide
 * or overwrite what the generic pass wrote. setInvoiceTitle has to be called before bindItem for
 * the buyer-title comparison to run; showTitleDifferences and highlightDifferences then mark the
 * mismatched characters in red. Many actions depend on PaymentStatus: when it is 0, the membership
 * banner shows and the expand sections cannot be opened.
 */
package ltd.deepblue.eip.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.response.invoice.EnumTypeModel;
import ltd.deepblue.eip.ui.activity.InvoiceDetailsActivity;
import ltd.deepblue.eip.ui.activity.setting.MemberShipActivity;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.StringUtil;
import ltd.deepblue.eip.utils.ViewAnimUtils;
import ltd.deepblue.eip.utils.user.UserSession;

import logging.Logger;

import net.cachapa.expandablelayout.ExpandableLayout;
import net.cachapa.expandablelayout.OnExpansionListener;

import app.invoice.CountHolder;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for the re-examine button and the three expand buttons, which
 * findViews registers on each bind. All view references are instance fields, refreshed by
 * findViews, so one holder serves the card last passed to bindItem.
 */
public class InvoiceDetailViewHolder implements View.OnClickListener {

    private LinearLayout makeInvoiceLayout;
    private TextView stateText;
    private TextView reExamineButton;
    private TextView billingPartyLabel;
    private TextView buyerCompanyNameText;
    private TextView buyerTaxNameText;
    private LinearLayout sellerPhoneAddressLayout;
    private LinearLayout sellerBankAccountLayout;
    private LinearLayout buyerPhoneAddressLayout;
    private LinearLayout buyerBankAccountLayout;
    private LinearLayout invoiceCodeLayout;
    private View invoiceCodeDividerView;
    private LinearLayout checkCodeLayout;
    private TextView addDateText;
    private TextView sumText;
    private TextView shareStateText;
    private TextView invoiceTypeNameText;
    private TextView dateLabel;
    private TextView sumLabel;
    private TextView totalPriceLabel;
    private TextView totalPriceText;
    private TextView totalTaxRateLabel;
    private TextView totalTaxRateText;
    private TextView totalTaxPriceLabel;
    private TextView totalTaxPriceText;
    private TextView labelCodeText;
    private TextView labelNumberText;
    private TextView labelCheckCodeText;
    private TextView checkCodeText;
    private ImageView invoiceStateIcon;
    private TextView invoiceTypeText;
    private TextView propertyText;
    private TextView statusText;
    private TextView remarksText;
    private TextView invoicePartyText;
    private TextView taxpayerCodeText;
    private TextView addressAndPhoneText;
    private TextView bankAccountText;
    private TextView buyerCompanyText;
    private TextView buyerTaxCodeText;
    private TextView buyerContactText;
    private TextView buyerBankAccountText;
    private TextView codeText;
    private TextView numberText;
    private TextView dateText;
    private TextView checkStatusText;
    private TextView invoiceCountText;
    private TextView consumptionTypeText;
    private LinearLayout invoiceCountLayout;
    private LinearLayout invoiceStateLayout;
    /**
     * The item from the last bindItem call; findViews, updateTextColors, the layout methods and
     * onClick all read it, so it must be set before findViews runs.
     */
    private InvoiceItemModel invoiceItem;
    private RelativeLayout expandPartyButton;
    private RelativeLayout expandReceiveButton;
    private View sumButton;
    private ExpandableLayout expandReceiveLayout;
    private LinearLayout expandPartyContainer;
    private LinearLayout expandReceiveContainer;
    private ExpandableLayout expandPartyLayout;
    private LinearLayout consumptionContentLayout;
    private View lineView1;
    private View trainDividerView;
    private LinearLayout trainNumberLayout;
    private LinearLayout trainCodeLayout;
    private RelativeLayout consumptionTypeButton;
    private View consumptionTypeView;
    private TextView trainCodeText;
    private TextView userNameLabel;
    private TextView consumptionTypeLabel;
    private LinearLayout makeDateLayout;
    private LinearLayout sumLayout;
    private LinearLayout invoiceDetailsLayout;
    private LinearLayout receiveInvoiceLayout;
    private LinearLayout invoiceUseNameLayout;
    private LinearLayout stateLayout;

    private TextView userNameText;
    private TextView trainNumberText;

    private View trainDetailLayout;
    private TextView trainDepartureText;
    private TextView trainDestinationText;
    private TextView ticketDateText;
    private TextView trainPriceText;
    private TextView passengerNameText;
    private TextView trainGenerateCodeText;
    private TextView ticketGenerateCodeText;
    private TextView trainNumberValueText;
    private ExpandableLayout expandSumLayout;
    private Group titleErrorGroup;
    private TextView titleErrorInfoText;
    private TextView titleBuyerCompanyText;
    private TextView titleBuyerTaxCodeText;
    private TextView titleBuyerContactText;
    private TextView titleBuyerBankAccountText;
    /**
     * Buyer title to compare against; stays null until setInvoiceTitle is called, in which case
     * the title-error group stays hidden.
     */
    private InvoiceTitleModel invoiceTitle;
    /**
     * Filled from bindItem's currentPage argument and posted as CountHolder.count when re-examine
     * is clicked.
     */
    private int position;
    /**
     * Whether the consumption text is currently expanded to several lines; it starts false, so the
     * first tap expands, and it is not reset between binds.
     */
    private Boolean singleLineFlag = false;

    /**
     * Only stores the title; it takes effect at the next bindItem, whose last step checks it.
     */
    public void setInvoiceTitle(InvoiceTitleModel invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    /**
     * Order matters: the item is stored before findViews, because findViews decides from
     * PaymentStatus whether the sum row gets a click listener and picks text colors from
     * DeleteType. A null item still gets its views looked up and default colors, but nothing is
     * written into them.
     */
    public void bindItem(View itemView, InvoiceItemModel invoiceItem, int currentPage, int position) {
        // The stored value is currentPage; the position argument is not kept.
        this.position = currentPage;
        this.invoiceItem = invoiceItem;
        findViews(itemView);
        if (invoiceItem != null) {
            // PaymentStatus 0 shows the membership banner, and its buy button opens the membership
            // screen; any other value hides the banner.
            if (invoiceItem.PaymentStatus == 0){
                /*顶部开会员提示*/
                itemView.findViewById(R.id.ll_vip).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.btn_buy).setOnClickListener((v) -> onBuyVipClick(v));
            }else {
                itemView.findViewById(R.id.ll_vip).setVisibility(View.GONE);
            }


            // The state row is only made visible here, never hidden, so an empty state text keeps
            // whatever visibility the layout gives it.
            if (!TextUtils.isEmpty(invoiceItem.getFanXingStateText())) {
                stateLayout.setVisibility(View.VISIBLE);
                stateText.setText(invoiceItem.getFanXingStateText());
            }
            if (!TextUtils.isEmpty(invoiceItem.getInvoicePurpose())) {
                remarksText.setText(invoiceItem.getInvoicePurpose());
            }

            if (!TextUtils.isEmpty(invoiceItem.getAmount())) {
                sumText.setText(invoiceItem.getAmount());
            }

            if (!TextUtils.isEmpty(invoiceItem.getInvoiceCode())) {
                codeText.setText(invoiceItem.getInvoiceCode());
            }

            if (!TextUtils.isEmpty(invoiceItem.getInvoiceNumber())) {
                numberText.setText(invoiceItem.getInvoiceNumber());
            }

            // A non-empty ChangeDate takes precedence over the invoice date, for example
            // ChangeDate "2020-05-01" is shown even when an invoice date exists.
            if (TextUtils.isEmpty(invoiceItem.ChangeDate)) {
                dateText.setText(invoiceItem.getInvoiceDate());
            } else {
                dateText.setText(invoiceItem.ChangeDate);
            }

            if (!TextUtils.isEmpty(invoiceItem.getInvoiceCheckCode())) {
                checkCodeText.setText(invoiceItem.getInvoiceCheckCode());
            }

            if (!TextUtils.isEmpty(invoiceItem.InvoiceCount)) {
                invoiceCountText.setText(invoiceItem.InvoiceCount);
            }

            if (!TextUtils.isEmpty(invoiceItem.getInvoiceCategory())) {
                invoiceTypeNameText.setText(invoiceItem.getInvoiceCategory());
            }

            // The seller section becomes expandable only when a seller name exists, the category
            // is not "902" and PaymentStatus is not 0. With PaymentStatus 0 and a name present,
            // neither the listener nor the button visibility is touched.
            if (!TextUtils.isEmpty(invoiceItem.InvoiceCompany)) {
                invoicePartyText.setText(invoiceItem.InvoiceCompany);
                // getInvoiceCategoryCode must not be null here, since equals is called on it
                // directly.
                if(invoiceItem.getInvoiceCategoryCode().equals("902")){
                    expandPartyContainer.setOnClickListener(null);
                    expandPartyButton.setVisibility(View.GONE);
                }else {
                    if(invoiceItem.PaymentStatus != 0 ){
                        expandPartyContainer.setOnClickListener(this::toggleSellerExpand);
                        expandPartyButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                expandPartyContainer.setOnClickListener(null);
                expandPartyButton.setVisibility(View.GONE);
            }

            // Same rule for the buyer section: a buyer name plus a non-zero PaymentStatus makes it
            // toggle on tap; an empty name removes the listener and hides the button.
            if (!TextUtils.isEmpty(invoiceItem.BuyerCompany)) {
                buyerCompanyText.setText(invoiceItem.BuyerCompany);
                if(invoiceItem.PaymentStatus !=0){
                    expandReceiveContainer.setOnClickListener(this::toggleReceiveExpand);
                    expandReceiveButton.setVisibility(View.VISIBLE);
                }
            }else {
                expandReceiveContainer.setOnClickListener(null);
                expandReceiveButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(invoiceItem.getTaxpayerCode())) {
                taxpayerCodeText.setText(invoiceItem.getTaxpayerCode());
            }

            if (!TextUtils.isEmpty(invoiceItem.Contact)) {
                addressAndPhoneText.setText(invoiceItem.Contact);
            }

            if (!TextUtils.isEmpty(invoiceItem.BankAccount)) {
                bankAccountText.setText(invoiceItem.BankAccount);
            }

            if (!TextUtils.isEmpty(invoiceItem.getInvoicePurpose())) {
                remarksText.setText(invoiceItem.getInvoicePurpose());
            }

            if (!TextUtils.isEmpty(invoiceItem.getInvoiceCode())) {
                codeText.setText(invoiceItem.getInvoiceCode());
            }

            if (!TextUtils.isEmpty(invoiceItem.getInvoiceNumber())) {
                numberText.setText(invoiceItem.getInvoiceNumber());
            }

            if (!TextUtils.isEmpty(invoiceItem.getInvoiceCheckCode())) {
                checkCodeText.setText(invoiceItem.getInvoiceCheckCode());
            }

            if (!TextUtils.isEmpty(invoiceItem.InvoiceCount)) {
                invoiceCountText.setText(invoiceItem.InvoiceCount);
            }

            if (!TextUtils.isEmpty(invoiceItem.getTaxpayerCode())) {
                taxpayerCodeText.setText(invoiceItem.getTaxpayerCode());
            }

            if (!TextUtils.isEmpty(invoiceItem.Contact)) {
                addressAndPhoneText.setText(invoiceItem.Contact);
            }

            if (!TextUtils.isEmpty(invoiceItem.BankAccount)) {
                bankAccountText.setText(invoiceItem.BankAccount);
            }

            if (!TextUtils.isEmpty(invoiceItem.BuyerCompany)) {
                buyerCompanyText.setText(invoiceItem.BuyerCompany);
            }

            if (!TextUtils.isEmpty(invoiceItem.BuyerTaxCode)) {
                buyerTaxCodeText.setText(invoiceItem.BuyerTaxCode);
            }

            if (!TextUtils.isEmpty(invoiceItem.BuyerContact)) {
                buyerContactText.setText(invoiceItem.BuyerContact);
            }

            if (!TextUtils.isEmpty(invoiceItem.BuyerBankAccount)) {
                buyerBankAccountText.setText(invoiceItem.BuyerBankAccount);
            }

            if (!TextUtils.isEmpty(invoiceItem.TotalTaxrate)) {
                totalTaxRateText.setText(invoiceItem.TotalTaxrate);
            }

            // TotalPrice and TotalTaxPrice are written through String.valueOf with no emptiness
            // check, unlike the text fields above.
            totalPriceText.setText(String.valueOf(invoiceItem.TotalPrice));

            // Shows the first ten characters of RecordDate, so RecordDate has to be non-null and
            // at least ten characters long, otherwise substring throws.
            addDateText.setText(invoiceItem.RecordDate.substring(0, 10));
            totalTaxPriceText.setText(String.valueOf(invoiceItem.TotalTaxPrice));
            // Whether the consumption text needs a toggle is only known after layout, when
            // getLineCount is valid, so the check runs in a global layout listener instead of
            // right away.
            if (!TextUtils.isEmpty(invoiceItem.BuyContent)) {
                consumptionTypeText.setText(invoiceItem.BuyContent);
                consumptionTypeButton.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Logger.debug("====1", invoiceItem.BuyContent, consumptionTypeText.getLineCount());
                                // More than one line means the text overflows: the toggle button
                                // appears, the text is squeezed to one line, and tapping the
                                // content row switches between one line and full text while
                                // animating the arrow view.
                                if (consumptionTypeText.getLineCount() > 1) {
                                    consumptionTypeButton.setVisibility(View.VISIBLE);
                                    consumptionTypeText.setSingleLine();
                                    consumptionContentLayout.setOnClickListener((v) -> {
                                        if (singleLineFlag) {
                                            consumptionTypeText.setSingleLine();
                                            ViewAnimUtils.animateCollapse(consumptionTypeView);
                                        } else {
                                            consumptionTypeText.setSingleLine(false);
                                            ViewAnimUtils.animateExpand(consumptionTypeView);
                                        }
                                        // The flag flips after each tap, so taps alternate between
                                        // expanding and collapsing, starting with expanding.
                                        singleLineFlag = !singleLineFlag;
                                    });
                                }else {
                                    consumptionTypeButton.setVisibility(View.GONE);
                                }
                                // The listener removes itself after its first callback, so the
                                // line count is measured only once per bind.
                                consumptionTypeButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
            }
            // In this view the count row is always hidden and the state row always shown, whatever
            // the category.
            invoiceCountLayout.setVisibility(View.GONE);
            invoiceStateLayout.setVisibility(View.VISIBLE);

            checkStatusText.setText(invoiceItem.getInvoiceValidateName());
            // The re-examine button appears only for these three validation names; for the rest it
            // goes INVISIBLE, which keeps its space in the layout instead of collapsing it.
            if ("查无此票".equals(invoiceItem.getInvoiceValidateName()) ||
                    "异常发票".equals(invoiceItem.getInvoiceValidateName()) ||
                    "查验中".equals(invoiceItem.getInvoiceValidateName())) {
                reExamineButton.setVisibility(View.VISIBLE);
            } else {
                reExamineButton.setVisibility(View.INVISIBLE);
            }

            //是否打印
            if (invoiceItem.HadPrint) {
                // The printed icon is set first, and a Status of 1 or 2 below replaces it; for
                // example HadPrint true with Status 2 ends with the reimbursed icon.
                invoiceStateIcon.setImageResource(R.drawable.ic_invoice_detail_yidayin);
            }

            //报销状态
            switch (invoiceItem.Status) {
                //报销中
                case 1:
                    invoiceStateIcon.setImageResource(R.drawable.ic_invoice_detail_baoxiaozhong);
                    break;
                case 2:
                    invoiceStateIcon.setImageResource(R.drawable.ic_invoice_detail_yibaoxiao);
                    break;
            }

            // A share history link shows for ShareStatus 1 or 2; its click listener is attached in
            // every case, even when the link is hidden.
            if(invoiceItem.ShareStatus == 1 || invoiceItem.ShareStatus == 2){
                shareStateText.setVisibility(View.VISIBLE);
                shareStateText.setText("点击查看该发票的分享历史");
            }else {
                shareStateText.setVisibility(View.GONE);
            }

            // Opens the share history route for this invoice's Id.
            shareStateText.setOnClickListener((v) -> openShareHistory(invoiceItem, v));

            // The status list is indexed directly by Status. An empty list, or a Status at or
            // past the list size, leaves the status text blank.
            List<EnumTypeModel> enumTypeModels = UserSession.getInstance().getInvoiceStatusTypes();
            // For example, with three status types and Status 2 the third entry's Name is shown,
            // while Status 3 leaves the text blank.
            String enumStatusName = "";
            if (!enumTypeModels.isEmpty()) {
                if (enumTypeModels.size() > invoiceItem.Status) {
                    //下标越界时显示为空
                    enumStatusName = enumTypeModels.get(invoiceItem.Status).Name;
                }
            }
            statusText.setText(enumStatusName);

            // InvoiceProperty 0 to 3 picks one of four string resources; any other value leaves
            // propertyText as it was.
            switch (invoiceItem.getInvoiceProperty()) {
                case 0:
                    propertyText.setText(R.string.eip_invoice_manage);
                    break;
                case 1:
                    propertyText.setText(R.string.eip_unit_invoice);
                    break;
                case 2:
                    propertyText.setText(R.string.eip_home_invoice);
                    break;
                case 3:
                    propertyText.setText(R.string.eip_email_invoice);
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(invoiceItem.getPersonChargeTypeName())) {
                invoiceTypeText.setText(invoiceItem.getPersonChargeTypeName());
            }

            // Scanned invoices never show the share link, and this runs after the ShareStatus
            // check so it overrides it.
            if(invoiceItem.sourceType == InvoiceDetailsActivity.SOURCE_SCAN){
                shareStateText.setVisibility(View.GONE);
            }

            // The category layout runs after the generic field pass on purpose: each branch
            // relabels, hides or overwrites views written above. Receipt codes ("899" and the C
            // codes) get receipt labels, "898" and "901" get reduced ticket layouts, "900" gets
            // train details, and "902" gets its own relabeling.
            switch (invoiceItem.getInvoiceCategoryCode()) {
                case "899":
                case "C01":
                case "C02":
                case "C04":
                case "C05":
                case "C06":
                case "C07":
                case "C08":
                case "C09":
                case "C99":
                    setReceiptLabels();
                    break;
                case "898":
                    setOrdinaryLayout();
                    break;
                case "900":
                    bindTrainInfo();
                    break;
                case "901":
                    setSimpleLayout();
                    break;
                case "902":
                    setInvoiceLabels();
                    break;
                case "31":
                case "32":
                    // Codes "31" and "32" hide extra rows and then fall through to
                    // showDefaultLayout, which only sets views visible and none of the rows hidden
                    // here, so the hidden rows stay hidden.
                    hideExtraFields();
                    //继续执行默认版式
                default:
                    showDefaultLayout();
                    break;
            }

            // The title mismatch block shows only when a title was set and the item is flagged as
            // different; for paying users the buyer section is also toggled and made visible, so
            // the mismatch can be seen at once.
            if (invoiceTitle != null && invoiceItem.differenceInvoiceTitle) {
                titleErrorGroup.setVisibility(View.VISIBLE);
                showTitleDifferences();
                if(invoiceItem.PaymentStatus !=0){
                    // toggle flips the current state, so this opens the section only if it was
                    // collapsed when the card was bound.
                    expandReceiveLayout.toggle();
                    expandReceiveLayout.setVisibility(View.VISIBLE);
                }
            } else {
                titleErrorGroup.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Standalone way to show the state row: it looks up the two state views itself, so it works
     * without bindItem, and it does nothing when the state text is empty.
     */
    public void showFanXingState(View itemView, InvoiceItemModel invoiceItem) {
        if (!TextUtils.isEmpty(invoiceItem.getFanXingStateText())) {
            stateLayout = itemView.findViewById(R.id.ll_state);
            stateText = itemView.findViewById(R.id.tv_state);
            stateLayout.setVisibility(View.VISIBLE);
            stateText.setText(invoiceItem.getFanXingStateText());
        }
    }

    /**
     * Runs on every bind and re-resolves every view from the given card, so the fields always
     * point at the card last bound. Listeners, expansion animations and text colors are attached
     * here as well.
     */
    private void findViews(View cardView) {

        stateLayout = cardView.findViewById(R.id.ll_state);
        stateText = cardView.findViewById(R.id.tv_state);
        reExamineButton = cardView.findViewById(R.id.tv_re_examine);
        billingPartyLabel = cardView.findViewById(R.id.tv_invoice_billing_party);
        buyerCompanyNameText = cardView.findViewById(R.id.tv_buyerCompany_name);
        buyerTaxNameText = cardView.findViewById(R.id.tv_buyerTax_name);
        sellerPhoneAddressLayout = cardView.findViewById(R.id.ll_seller_phone_address);
        sellerBankAccountLayout = cardView.findViewById(R.id.ll_seller_bank_account);
        buyerPhoneAddressLayout = cardView.findViewById(R.id.ll_buyer_phone_address);
        buyerBankAccountLayout = cardView.findViewById(R.id.ll_buyer_bank_account);
        // The holder itself handles the re-examine click; see onClick.
        reExamineButton.setOnClickListener(this);

        consumptionContentLayout = cardView.findViewById(R.id.llConsumptionContent);
        lineView1 = cardView.findViewById(R.id.viewLine1);
        trainDividerView = cardView.findViewById(R.id.view_invoice_train);
        invoiceUseNameLayout = cardView.findViewById(R.id.ll_invoice_use_name);
        trainNumberLayout = cardView.findViewById(R.id.ll_TrainNumber);
        trainCodeLayout = cardView.findViewById(R.id.ll_TrainCode);
        consumptionTypeButton = cardView.findViewById(R.id.btn_consumption_type);
        consumptionTypeView = cardView.findViewById(R.id.v_consumption_type);
        trainCodeText = cardView.findViewById(R.id.mTvTrainCode);
        userNameLabel = cardView.findViewById(R.id.tv_label_user_name);
        consumptionTypeLabel = cardView.findViewById(R.id.tv_lable_consumption_type);
        labelCodeText = cardView.findViewById(R.id.mTvLabelCode);
        labelNumberText = cardView.findViewById(R.id.mTvLableNumber);
        labelCheckCodeText = cardView.findViewById(R.id.mTvLableCheckCode);
        totalPriceLabel = cardView.findViewById(R.id.mTvLabelTotalPrice);
        totalTaxRateLabel = cardView.findViewById(R.id.mTvLabelTotalTaxrate);
        totalTaxPriceLabel = cardView.findViewById(R.id.mTvLabelTotalTaxPrice);
        invoiceStateIcon = cardView.findViewById(R.id.mIvInvoiceState);
        checkCodeLayout = cardView.findViewById(R.id.ll_check_code);
        addDateText = cardView.findViewById(R.id.tv_add_date);
        sumText = cardView.findViewById(R.id.tv_sum);
        shareStateText = cardView.findViewById(R.id.mTvShareState);
        dateLabel = cardView.findViewById(R.id.tv_date_name);
        sumLabel = cardView.findViewById(R.id.tv_sum_name);
        invoiceTypeText = cardView.findViewById(R.id.tv_type);
        propertyText = cardView.findViewById(R.id.tv_property);
        statusText = cardView.findViewById(R.id.tv_status);
        remarksText = cardView.findViewById(R.id.tv_remarks);
        invoicePartyText = cardView.findViewById(R.id.tv_invoice_party);
        taxpayerCodeText = cardView.findViewById(R.id.tv_TaxpayerCode);
        addressAndPhoneText = cardView.findViewById(R.id.tv_address_and_telephone);
        totalTaxRateText = cardView.findViewById(R.id.tv_TotalTaxrate);
        totalPriceText = cardView.findViewById(R.id.tv_TotalPrice);
        bankAccountText = cardView.findViewById(R.id.tvBankAccount);
        buyerCompanyText = cardView.findViewById(R.id.tv_BuyerCompany);
        buyerContactText = cardView.findViewById(R.id.tvBuyerContact);
        buyerContactText = cardView.findViewById(R.id.tvBuyerContact);
        codeText = cardView.findViewById(R.id.tv_code);
        numberText = cardView.findViewById(R.id.tv_number);
        dateText = cardView.findViewById(R.id.tv_date);
        buyerTaxCodeText = cardView.findViewById(R.id.tvBuyerTaxCode);
        checkCodeText = cardView.findViewById(R.id.tv_check_code);
        invoiceTypeNameText = cardView.findViewById(R.id.tv_invoice_type_name);
        checkStatusText = cardView.findViewById(R.id.tv_check_status);
        buyerBankAccountText = cardView.findViewById(R.id.tv_BuyerBankAccount);
        totalTaxPriceText = cardView.findViewById(R.id.tv_TotalTaxPrice);
        invoiceCountText = cardView.findViewById(R.id.tv_invoice_count);
        invoiceStateLayout = cardView.findViewById(R.id.ll_invoice_state);
        invoiceCountLayout = cardView.findViewById(R.id.ll_invoice_count);
        expandPartyContainer = cardView.findViewById(R.id.ll_expand_invoice_party);
        expandReceiveContainer = cardView.findViewById(R.id.ll_expand_invoice_receive);
        consumptionTypeText = cardView.findViewById(R.id.tv_consumption_type);

        sumLayout = cardView.findViewById(R.id.ll_sum);
        makeInvoiceLayout = cardView.findViewById(R.id.ll_make_invoice);
        receiveInvoiceLayout = cardView.findViewById(R.id.ll_receive_invoice);
        makeDateLayout = cardView.findViewById(R.id.ll_make_date);
        invoiceDetailsLayout = cardView.findViewById(R.id.ll_invoice_details);
        invoiceCodeLayout = cardView.findViewById(R.id.ll_invoice_details_invoicecode);

        // invoiceNumberLayout is declared lower in the class but is resolved here with the other
        // views; bindTrainInfo hides it.
        invoiceNumberLayout = cardView.findViewById(R.id.ll_invoice_details_number);
        trainDetailLayout = cardView.findViewById(R.id.cl_train_detail);

        userNameText = cardView.findViewById(R.id.tv_user_name);
        trainNumberText = cardView.findViewById(R.id.tv_train_number);

        invoiceCodeDividerView = cardView.findViewById(R.id.view_ll_invoice_details_invoicecode);
        trainNumberValueText = cardView.findViewById(R.id.mTvTrainNumber);
        // These children are searched inside the train detail container, so cl_train_detail must
        // exist in the card or these lookups fail.
        trainDepartureText = trainDetailLayout.findViewById(R.id.tv_train_departure);
        trainDestinationText = trainDetailLayout.findViewById(R.id.tv_train_destination);
        ticketDateText = trainDetailLayout.findViewById(R.id.tv_ticket_date);
        trainPriceText = trainDetailLayout.findViewById(R.id.tv_train_price);
        trainPriceText = trainDetailLayout.findViewById(R.id.tv_train_price);
        passengerNameText = trainDetailLayout.findViewById(R.id.tv_passenger_name);
        trainGenerateCodeText = trainDetailLayout.findViewById(R.id.tv_train_generate_code);
        ticketGenerateCodeText = trainDetailLayout.findViewById(R.id.tv_ticket_generate_code);

        // The sum row only toggles for a bound, paying item; this depends on bindItem having
        // stored invoiceItem before calling findViews. The "898" and "901" layouts remove this
        // listener again.
        if(invoiceItem != null && invoiceItem.PaymentStatus != 0){
        sumLayout.setOnClickListener(this::toggleSumExpand);
        }

        expandPartyButton = cardView.findViewById(R.id.btn_expand_invoice_party);
        expandReceiveButton = cardView.findViewById(R.id.btn_expand_invoice_receive);
        sumButton = cardView.findViewById(R.id.btn_sum);
        expandPartyLayout = cardView.findViewById(R.id.expandInvoiceParty);
        expandReceiveLayout = cardView.findViewById(R.id.expand_invoice_receive);
        expandSumLayout = cardView.findViewById(R.id.expand_sum);

        titleErrorGroup = cardView.findViewById(R.id.groupInvoiceTitleError);
        titleErrorInfoText = cardView.findViewById(R.id.tvInvoiceTitleErrorInfo);
        titleBuyerCompanyText = cardView.findViewById(R.id.tvInvoiceTitleBuyerCompany);
        titleBuyerTaxCodeText = cardView.findViewById(R.id.tvInvoiceTitleBuyerTaxCode);
        titleBuyerContactText = cardView.findViewById(R.id.tvInvoiceTitleBuyerContact);
        titleBuyerBankAccountText = cardView.findViewById(R.id.tvInvoiceTitleBuyerBankAccount);

        // The expand buttons go through onClick, which checks PaymentStatus again, while the
        // containers use the toggle methods wired in bindItem.
        expandPartyButton.setOnClickListener(this);
        expandReceiveButton.setOnClickListener(this);
        sumButton.setOnClickListener(this);
        // The three expandable sections share one pattern. onCollapsed runs the collapse animation on
        // the section's button, and onExpanded runs the expand animation.
        expandPartyLayout.setListener(new OnExpansionListener() {
            @Override
            public void onCollapsed() {
                ViewAnimUtils.animateCollapse(expandPartyButton);
            }

            @Override
            public void onExpanded() {
                ViewAnimUtils.animateExpand(expandPartyButton);
            }
        });

        expandReceiveLayout.setListener(new OnExpansionListener() {
            @Override
            public void onCollapsed() {
                ViewAnimUtils.animateCollapse(expandReceiveButton);
            }

            @Override
            public void onExpanded() {
                ViewAnimUtils.animateExpand(expandReceiveButton);
            }
        });

        expandSumLayout.setListener(new OnExpansionListener() {
            @Override
            public void onCollapsed() {
                ViewAnimUtils.animateCollapse(sumButton);
            }

            @Override
            public void onExpanded() {
                ViewAnimUtils.animateExpand(sumButton);
            }
        });

        // Colors are set last, after every text view above has been resolved.
        updateTextColors();
    }

    /**
     * A null item or a DeleteType of 0 gets the normal palette: black values and gray labels, with
     * the three price values in gray and the share link in its own color. Any other DeleteType
     * turns every listed text view to eip_text_color_19.
     */
    private void updateTextColors() {
        if (invoiceItem == null || invoiceItem.DeleteType == 0) {
            trainCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            userNameLabel.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));
            consumptionTypeLabel.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));
            labelCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));
            labelNumberText.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));
            labelCheckCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));
            totalPriceLabel.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));
            totalTaxRateLabel.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));
            totalTaxPriceLabel.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));
            addDateText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            sumText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            shareStateText.setTextColor(ResourceUtils.getColor(R.color.eip_invoice_sort_pressed));
            dateLabel.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));
            sumLabel.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));
            invoiceTypeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            propertyText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            statusText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            remarksText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            invoicePartyText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            taxpayerCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            addressAndPhoneText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            totalTaxRateText.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));
            totalPriceText.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));
            bankAccountText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            buyerCompanyText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            buyerContactText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            buyerContactText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            codeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            numberText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            dateText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            buyerTaxCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            checkCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            invoiceTypeNameText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            checkStatusText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            buyerBankAccountText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            totalTaxPriceText.setTextColor(ResourceUtils.getColor(R.color.eip_edit_gray));

            invoiceCountText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            consumptionTypeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            userNameText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            trainNumberText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));

            trainNumberValueText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            trainDepartureText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            trainDestinationText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            ticketDateText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            trainPriceText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            trainPriceText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            passengerNameText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            trainGenerateCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
            ticketGenerateCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_black));
        } else {
            trainCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            userNameLabel.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));

            consumptionTypeLabel.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            labelCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            labelNumberText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            labelCheckCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            totalPriceLabel.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            totalTaxRateLabel.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            totalTaxPriceLabel.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            addDateText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            sumText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            shareStateText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            dateLabel.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            sumLabel.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            invoiceTypeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            propertyText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            statusText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            remarksText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            invoicePartyText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            taxpayerCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            addressAndPhoneText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            totalTaxRateText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            totalPriceText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            bankAccountText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            buyerCompanyText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            buyerContactText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            buyerContactText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            codeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            numberText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            dateText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            buyerTaxCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            checkCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            invoiceTypeNameText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            checkStatusText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            buyerBankAccountText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            totalTaxPriceText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));

            invoiceCountText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            consumptionTypeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            userNameText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            trainNumberText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));

            trainNumberValueText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            trainDepartureText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            trainDestinationText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            ticketDateText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            trainPriceText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            trainPriceText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            passengerNameText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            trainGenerateCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
            ticketGenerateCodeText.setTextColor(ResourceUtils.getColor(R.color.eip_text_color_19));
        }
    }

    /**
     * Builds one message from a fixed prefix, the label of each field that differs, and a fixed
     * suffix; with no differences it holds only the prefix and suffix. Each differing field also
     * gets its title value shown with the mismatched characters highlighted.
     */
    private void showTitleDifferences() {
        StringBuilder diff = new StringBuilder();

        diff.append("发票购买方");
        // Each check runs only when both sides are non-empty, and compares normalized forms
        // ignoring case, so an empty title or item field is never reported as a mismatch.
        if (StringUtils.isNotEmpty(invoiceTitle.Name) && StringUtils.isNotEmpty(invoiceItem.BuyerCompany)) {
            String nameText = StringUtil.normalize(invoiceTitle.Name);
            String nameItem = StringUtil.normalize(invoiceItem.BuyerCompany);
            if (!nameText.equalsIgnoreCase(nameItem)) { //名称
                diff.append("\"名称\"");
                // Highlighting uses the raw title name and buyer company, not the normalized
                // strings that were compared.
                highlightDifferences(invoiceTitle.Name, invoiceItem.BuyerCompany, titleBuyerCompanyText);
                titleBuyerCompanyText.setVisibility(View.VISIBLE);
            }
        }

        if (StringUtils.isNotEmpty(invoiceTitle.TaxpayerCode) && StringUtils.isNotEmpty(invoiceItem.BuyerTaxCode)) {
            String textCode = StringUtil.normalize(invoiceTitle.TaxpayerCode);
            String dataCode = StringUtil.normalize(invoiceItem.BuyerTaxCode);
            if (!textCode.equalsIgnoreCase(dataCode)) { //税号
                diff.append("\"税号\"");
                // Unlike the name, the tax code is highlighted from its normalized forms.
                highlightDifferences(textCode, dataCode, titleBuyerTaxCodeText);
            }
        }

        // Contact and bank checks run only for category codes "01" and "20", read from the
        // InvoiceCategoryCode field rather than the getter used elsewhere.
        if ("01".equals(invoiceItem.InvoiceCategoryCode) || "20".equals(invoiceItem.InvoiceCategoryCode)) {
            if (StringUtils.isNotEmpty(invoiceTitle.getAddress())
                    && StringUtils.isNotEmpty(invoiceTitle.getTelPhone())
                    && StringUtils.isNotEmpty(invoiceItem.BuyerContact)) {
                // Address and phone are joined with a single space before normalizing, for example
                // "Road 1" and "555" become "Road 1 555".
                String address = String.format("%s %s", invoiceTitle.getAddress(), invoiceTitle.getTelPhone());
                String contact = StringUtil.normalize(invoiceItem.BuyerContact);
                address = StringUtil.normalize(address);
                if (!address.equalsIgnoreCase(contact)) {//地址及电话
                    diff.append("\"地址及电话\"");
                    highlightDifferences(address, contact, titleBuyerContactText);
                }
            }

            if (StringUtils.isNotEmpty(invoiceTitle.getBankName())
                    && StringUtils.isNotEmpty(invoiceTitle.getBankAccount())
                    && StringUtils.isNotEmpty(invoiceItem.BuyerBankAccount)) {
                // Bank name and account are joined with no separator; only the compared copy is
                // normalized, and the joined raw string is the one highlighted.
                String bank = String.format("%s%s", invoiceTitle.getBankName(), invoiceTitle.getBankAccount());
                String account = StringUtil.normalize(invoiceItem.BuyerBankAccount);
                if (!StringUtil.normalize(bank).equalsIgnoreCase(account)) {//开户行及账号
                    diff.append("\"开户行及账号\"");
                    highlightDifferences(bank, account, titleBuyerBankAccountText);
                }
            }

        }

        // setText receives the StringBuilder itself, which TextView accepts as a CharSequence.
        diff.append("不正确");
        titleErrorInfoText.setText(diff);
    }

    /**
     * Bound as the seller container's click listener in bindItem; toggles without the
     * PaymentStatus check or analytics event that onClick applies.
     */
    private void toggleSellerExpand(View view) {
        expandPartyLayout.toggle();
    }

    private void toggleReceiveExpand(View view) {
        expandReceiveLayout.toggle();
    }

    private void toggleSumExpand(View view) {
        expandSumLayout.toggle();
    }

    /**
     * Navigates through ARouter to the share history route, passing the invoice Id under the extra
     * key mInvoiceId; the view argument is not read.
     */
    private static void openShareHistory(InvoiceItemModel model,View view){
        ARouter.getInstance()
                .build("/App/ShareHistory")
                .withString("mInvoiceId",model.Id)
                .navigation();
    }

    /**
     * Starts the membership screen from the banner's buy button, shown only for PaymentStatus 0.
     */
    private static void onBuyVipClick(View view) {
        MemberShipActivity.Companion.start();
    }

    /**
     * Handles the re-examine button and the three expand buttons. The expand buttons do nothing
     * for non-paying users. Each expand first logs a Mobclick event, then calls toggle on its
     * section and makes the section visible.
     */
    @Override
    public void onClick(View view) {
        // Matches on the view id. The three expand branches return early for PaymentStatus 0, so
        // the sections stay closed; otherwise each logs its event, toggles and forces visibility.
        int vid = view.getId();
        if (vid == R.id.btn_expand_invoice_party) {
            // invoiceItem must be set by bindItem before any expand click, since PaymentStatus is
            // read directly.
            if(invoiceItem.PaymentStatus == 0) return;
            MobclickAgent.onEvent(view.getContext(),"click", "发票详情-张开销售方");
            expandPartyLayout.toggle();
            expandPartyLayout.setVisibility(View.VISIBLE);
        } else if (vid == R.id.btn_expand_invoice_receive) {
            if(invoiceItem.PaymentStatus == 0 ) return;

            MobclickAgent.onEvent(view.getContext(),"click", "发票详情-张开购买方");
            expandReceiveLayout.toggle();
            expandReceiveLayout.setVisibility(View.VISIBLE);
        } else if (vid == R.id.btn_sum) {
            if(invoiceItem.PaymentStatus == 0) return;

            MobclickAgent.onEvent(view.getContext(),"click", "发票详情-张开价税合计");
            expandSumLayout.toggle();
            expandSumLayout.setVisibility(View.VISIBLE);
        } else if (vid == R.id.tv_re_examine) {
            MobclickAgent.onEvent(view.getContext(), "click", "发票详情-重新查验");
            // Re-examine needs no payment check; it posts a CountHolder carrying the stored page
            // value on the default EventBus for whatever subscriber handles re-checks.
            CountHolder countHolder = new CountHolder();
            countHolder.count = position;
            EventBus.getDefault().post(countHolder);
        }
    }

    /**
     * Colors each character of diff that differs from base at the same index, plus everything past
     * base's end. For example diff "ABCD" against base "ABXD" colors only index 2; diff "ABCDE"
     * against "ABC" colors indices 3 to 4 as one span. If diff is shorter, base's extra characters
     * are ignored. The view is made visible.
     */
    private void highlightDifferences(String diff, String base, TextView textView) {
        SpannableString spannableString = new SpannableString(diff);

        // Characters are compared one index at a time with no alignment, so a single inserted
        // character marks the rest of the string as different.
        for (int i = 0; i < diff.length(); i++) {
            if (i < base.length()) {
                if (diff.charAt(i) != base.charAt(i)) {
                    int color = textView.getContext().getResources().getColor(R.color.EipHomeMessageError);
                    spannableString.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } else {
                // Once diff runs past base, one span covers the whole tail and the loop stops.
                int color = textView.getContext().getResources().getColor(R.color.EipHomeMessageError);
                spannableString.setSpan(new ForegroundColorSpan(color), i, diff.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                break;
            }
        }

        textView.setText(spannableString);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Receipt categories relabel the seller and buyer rows, hide both parties' phone, address and
     * bank rows, and show the standard sections with the sum toggle; the train block is hidden.
     */
    private void setReceiptLabels() {
        billingPartyLabel.setText("收款单位");
        buyerCompanyNameText.setText("交款人");
        buyerTaxNameText.setText("统一社会信用代码");
        sellerBankAccountLayout.setVisibility(View.GONE);
        sellerPhoneAddressLayout.setVisibility(View.GONE);
        buyerPhoneAddressLayout.setVisibility(View.GONE);
        buyerBankAccountLayout.setVisibility(View.GONE);

        makeInvoiceLayout.setVisibility(View.VISIBLE);
        receiveInvoiceLayout.setVisibility(View.VISIBLE);
        invoiceDetailsLayout.setVisibility(View.VISIBLE);
        makeDateLayout.setVisibility(View.VISIBLE);
        sumLayout.setVisibility(View.VISIBLE);
        sumButton.setVisibility(View.VISIBLE);
        trainDetailLayout.setVisibility(View.GONE);
    }

    /**
     * For category "902" several existing rows are reused with new labels, overwriting the values
     * bindItem wrote. The code row shows InvoiceNumber, the number row shows UserName, the
     * consumption row shows PrintingSerial and the check-code row shows BuyContent. The buyer
     * section is hidden and the invoice code row removed.
     */
    private void setInvoiceLabels() {

        makeInvoiceLayout.setVisibility(View.VISIBLE);
        receiveInvoiceLayout.setVisibility(View.GONE);
        invoiceDetailsLayout.setVisibility(View.VISIBLE);
        makeDateLayout.setVisibility(View.VISIBLE);
        sumLayout.setVisibility(View.VISIBLE);

        dateLabel.setText("开票日期");
        sumLabel.setText("合计金额");

        totalPriceLabel.setText("票价");
        // TicketPrice and FuelPrice replace the total price and tax rate written earlier from
        // TotalPrice and TotalTaxrate.
        totalPriceText.setText(invoiceItem.TicketPrice);

        totalTaxRateLabel.setText("燃油附加费");
        totalTaxRateText.setText(invoiceItem.FuelPrice);

        invoiceCodeLayout.setVisibility(View.GONE);

        userNameLabel.setVisibility(View.VISIBLE);
        userNameLabel.setText("客票号码");
        // InvoiceNumber is written both here and into codeText below, under two different labels.
        userNameText.setText(invoiceItem.InvoiceNumber);

        totalTaxPriceLabel.setText("税额");

        labelCodeText.setText("发票号码");
        codeText.setText(invoiceItem.InvoiceNumber);

        labelNumberText.setText("姓名");
        numberText.setText(invoiceItem.UserName);

        invoiceUseNameLayout.setVisibility(View.VISIBLE);

        consumptionTypeLabel.setText("印刷序号");
        consumptionTypeText.setText(invoiceItem.PrintingSerial);

        labelCheckCodeText.setText("消费内容");
        checkCodeText.setText(invoiceItem.BuyContent);

        invoiceCountLayout.setVisibility(View.GONE);

    }

    //默认显示的票种
    private void showDefaultLayout() {
        // Only sets visibility to VISIBLE or GONE and changes no labels, so text set by the
        // generic pass stays as it was.
        makeInvoiceLayout.setVisibility(View.VISIBLE);
        receiveInvoiceLayout.setVisibility(View.VISIBLE);
        invoiceDetailsLayout.setVisibility(View.VISIBLE);
        makeDateLayout.setVisibility(View.VISIBLE);
        sumLayout.setVisibility(View.VISIBLE);
        sumButton.setVisibility(View.VISIBLE);
        trainDetailLayout.setVisibility(View.GONE);
    }

    /**
     * Category "898": the seller's contact and bank rows, the buyer section, the train block, the
     * sum arrow and the check-code row are hidden, and the date and sum labels switch to the
     * ticket wording.
     */
    private void setOrdinaryLayout() {
        makeInvoiceLayout.setVisibility(View.VISIBLE);
        sellerPhoneAddressLayout.setVisibility(View.GONE);
        sellerBankAccountLayout.setVisibility(View.GONE);
        receiveInvoiceLayout.setVisibility(View.GONE);
        invoiceDetailsLayout.setVisibility(View.VISIBLE);
        trainDetailLayout.setVisibility(View.GONE);
        sumButton.setVisibility(View.GONE);
        makeDateLayout.setVisibility(View.VISIBLE);
        sumLayout.setVisibility(View.VISIBLE);
        checkCodeLayout.setVisibility(View.GONE);

        dateLabel.setText(R.string.eip_ticket_date);
        sumLabel.setText(R.string.eip_ticket_price);
        // Removes the sum-row listener that findViews may have set for paying users, so the price
        // breakdown cannot be expanded.
        sumLayout.setOnClickListener(null);
        if (!TextUtils.isEmpty(invoiceItem.getInvoiceNumber())) {
            checkCodeText.setText(invoiceItem.getInvoiceNumber());
        }
    }

    /**
     * Category "901": the same layout as setOrdinaryLayout, and it also hides the consumption row
     * and its divider line.
     */
    private void setSimpleLayout() {
        makeInvoiceLayout.setVisibility(View.VISIBLE);
        sellerPhoneAddressLayout.setVisibility(View.GONE);
        sellerBankAccountLayout.setVisibility(View.GONE);
        receiveInvoiceLayout.setVisibility(View.GONE);
        invoiceDetailsLayout.setVisibility(View.VISIBLE);
        consumptionContentLayout.setVisibility(View.GONE);
        lineView1.setVisibility(View.GONE);
        trainDetailLayout.setVisibility(View.GONE);
        sumButton.setVisibility(View.GONE);
        makeDateLayout.setVisibility(View.VISIBLE);
        sumLayout.setVisibility(View.VISIBLE);
        checkCodeLayout.setVisibility(View.GONE);

        dateLabel.setText(R.string.eip_ticket_date);
        sumLabel.setText(R.string.eip_ticket_price);
        sumLayout.setOnClickListener(null);

        if (!TextUtils.isEmpty(invoiceItem.getInvoiceNumber())) {
            checkCodeText.setText(invoiceItem.getInvoiceNumber());
        }


    }

    /**
     * Starts from the default layout, then hides the contact, bank, invoice code and check-code
     * rows; bindItem calls showDefaultLayout again after this through the case fall-through.
     */
    private void hideExtraFields() {
        showDefaultLayout();

        sellerPhoneAddressLayout.setVisibility(View.GONE);
        sellerBankAccountLayout.setVisibility(View.GONE);
        buyerPhoneAddressLayout.setVisibility(View.GONE);
        buyerBankAccountLayout.setVisibility(View.GONE);
        invoiceCodeLayout.setVisibility(View.GONE);
        checkCodeLayout.setVisibility(View.GONE);
    }

    /**
     * Resolved in findViews and used only by bindTrainInfo to hide the invoice number row.
     */
    private LinearLayout invoiceNumberLayout;

    /**
     * Category "900": fills the train detail views from the item and switches the card to a ticket
     * layout. The seller and buyer sections and the code, number and check-code rows are hidden,
     * while the train number, code and passenger rows are shown.
     */
    private void bindTrainInfo() {
        if (!TextUtils.isEmpty(invoiceItem.getTrainNumber())) {
            trainNumberValueText.setText(invoiceItem.getTrainNumber());
            Logger.log();
        }
        if (!TextUtils.isEmpty(invoiceItem.getTrainDeparture())) {
            trainDepartureText.setText(invoiceItem.getTrainDeparture());
        }
        if (!TextUtils.isEmpty(invoiceItem.getTrainDestination())) {
            trainDestinationText.setText(invoiceItem.getTrainDestination());
        }
        // As in bindItem, a non-empty ChangeDate takes precedence over the invoice date.
        if (!TextUtils.isEmpty(invoiceItem.ChangeDate)) {
            ticketDateText.setText(invoiceItem.ChangeDate);
        } else {
            ticketDateText.setText(invoiceItem.getInvoiceDate());
        }
        if (!TextUtils.isEmpty(invoiceItem.getAmount())) {
            // The amount gets a currency suffix, for example "35.5" becomes "35.5元"; an empty
            // amount leaves the price text unchanged.
            trainPriceText.setText(String.format("%s元", invoiceItem.getAmount()));
        }
        if (!TextUtils.isEmpty(invoiceItem.getTrainUserName())) {
            passengerNameText.setText(invoiceItem.getTrainUserName());
        }
        // trainCodeText is written without an emptiness check, while the detail view below keeps
        // its old text when TrainCode is empty.
        trainCodeText.setText(invoiceItem.TrainCode);
        if (!TextUtils.isEmpty(invoiceItem.getTrainCode())) {
            trainGenerateCodeText.setText(invoiceItem.getTrainCode());
        }
        trainNumberLayout.setVisibility(View.VISIBLE);
        makeInvoiceLayout.setVisibility(View.GONE);
        receiveInvoiceLayout.setVisibility(View.GONE);
        trainDividerView.setVisibility(View.VISIBLE);
        invoiceUseNameLayout.setVisibility(View.VISIBLE);
        trainCodeLayout.setVisibility(View.VISIBLE);
        invoiceDetailsLayout.setVisibility(View.VISIBLE);
        makeDateLayout.setVisibility(View.VISIBLE);
        sumLayout.setVisibility(View.VISIBLE);
        // Hides the invoice number row, using the field resolved in findViews.
        invoiceNumberLayout.setVisibility(View.GONE);
        invoiceCodeLayout.setVisibility(View.GONE);
        invoiceCodeDividerView.setVisibility(View.GONE);
        checkCodeLayout.setVisibility(View.GONE);

        dateLabel.setText(R.string.eip_ticket_date);
        sumLabel.setText(R.string.eip_ticket_price);
        totalPriceLabel.setText("不含税金额");
        totalTaxRateLabel.setText("税率");
        totalTaxPriceLabel.setText("税额");

        userNameText.setText(invoiceItem.getTrainUserName());
        trainNumberText.setText(invoiceItem.TrainNumber);
    }

}
