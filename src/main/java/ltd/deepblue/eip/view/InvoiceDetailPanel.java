/*
 * Fills an invoice detail screen from an InvoiceItemModel and manages three collapsible sections:
 * seller, buyer and price total. bind stores the item, looks up the views under the given root
 * through bindViews, and copies non-empty model values into text views. It then switches on the
 * category code to change captions and visibility, and finally picks a stamp image from the
 * validation value. The layout helpers run after the text copying and read the stored item, so
 * they can overwrite values written earlier. Taps on section rows or their arrow buttons toggle
 * the ExpandableLayouts, whose listeners animate the arrows.
 */
package ltd.deepblue.eip.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.umeng.analytics.MobclickAgent;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.utils.ViewAnimUtils;
import ltd.deepblue.eip.utils.glide.ImageLoader;

import net.cachapa.expandablelayout.ExpandableLayout;
import net.cachapa.expandablelayout.OnExpansionListener;

import org.greenrobot.eventbus.EventBus;

import app.invoice.CountHolder;

/**
 * Holds no views until bind runs: every view field starts null, so onClick and the layout helpers
 * depend on bind having been called with a root that contains each looked-up id.
 */
public class InvoiceDetailPanel implements View.OnClickListener {

    /**
     * Its image and visibility are chosen from the item's InvoiceValidate value at the end of
     * bind.
     */
    private ImageView validateImage;
    /**
     * Caption views like this hold field titles, while the matching plain-named views hold the
     * values; showCompanyLabels, showSimplifiedLayout and showFuelInvoiceLayout rewrite some
     * captions.
     */
    private TextView billingPartyLabel;

    private TextView dateLabel;
    private TextView sumLabel;

    private TextView buyerCompanyLabel;
    private TextView buyerTaxLabel;

    /**
     * Captions for the code, number, check-code and price rows; only showFuelInvoiceLayout renames
     * them.
     */
    private TextView labelCode;
    private TextView labelNumber;
    private TextView labelCheckCode;
    private TextView labelTotalPrice;
    private TextView labelTotalTaxRate;
    private TextView labelTotalTaxPrice;
    private TextView sum;
    private TextView invoiceParty;
    private TextView taxpayerCode;
    private TextView addressAndTelephone;
    private TextView bankAccount;
    private TextView buyerCompany;
    private TextView buyerTaxCode;
    private TextView buyerContact;
    private TextView buyerBankAccount;
    private TextView code;
    private TextView number;
    private TextView date;
    private TextView checkCode;
    private TextView invoiceTypeName;
    private TextView totalTaxRate;
    private TextView totalPrice;
    private TextView totalTaxPrice;
    private LinearLayout sellerPhoneAddressLayout;
    private LinearLayout sellerBankAccountLayout;
    private LinearLayout buyerPhoneAddressLayout;
    private LinearLayout buyerBankAccountLayout;
    private LinearLayout checkCodeLayout;
    private View sumButton;
    private LinearLayout expandInvoicePartyLayout;
    private RelativeLayout expandInvoicePartyButton;
    private LinearLayout expandInvoiceReceiveLayout;
    private RelativeLayout expandInvoiceReceiveButton;
    private LinearLayout sumLayout;
    /**
     * Collapsible sections; toggle flips between expanded and collapsed, and the listeners
     * attached in bindViews animate the matching arrow.
     */
    private ExpandableLayout expandInvoiceParty;
    private ExpandableLayout expandInvoiceReceive;
    private ExpandableLayout expandSum;
    private LinearLayout makeInvoiceLayout;
    private LinearLayout receiveInvoiceLayout;
    private LinearLayout makeDateLayout;
    private ConstraintLayout invoiceDetailsLayout;
    /**
     * Item from the latest bind call, read by showSimplifiedLayout and showFuelInvoiceLayout; bind
     * assigns it before anything else so those helpers see the current item.
     */
    private InvoiceItemModel invoiceItem;
    private LinearLayout invoiceCodeLayout;
    private LinearLayout invoiceNumberLayout;

    /**
     * Shared handler for the three arrow buttons registered in bindViews. Each branch logs a click
     * event with a fixed label, toggles its section and then forces it VISIBLE, so a section set
     * to GONE elsewhere shows again after the tap.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_expand_invoice_party) {
            MobclickAgent.onEvent(v.getContext(), "click", "发票详情-张开销售方");
            expandInvoiceParty.toggle();
            expandInvoiceParty.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_expand_invoice_receive) {
            MobclickAgent.onEvent(v.getContext(), "click", "发票详情-张开购买方");
            expandInvoiceReceive.toggle();
            expandInvoiceReceive.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_sum) {
            MobclickAgent.onEvent(v.getContext(), "click", "发票详情-张开价税合计");
            expandSum.toggle();
            expandSum.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_re_examine) {
            MobclickAgent.onEvent(v.getContext(), "click", "发票详情-重新查验");
            // Posts a new CountHolder on the default EventBus; subscribers registered for that
            // type receive it, and nothing comes back to this class.
            CountHolder holder = new CountHolder();
            EventBus.getDefault().post(holder);
        }

    }

    /**
     * Resolves the views under root, wires click handlers and attaches expansion listeners. It
     * must run before any text or visibility call, since the view fields start null; an id missing
     * from root leaves its field null, and later calls on it such as sumLayout.setOnClickListener
     * throw NullPointerException.
     */
    private void bindViews(View root) {
        billingPartyLabel = root.findViewById(R.id.tv_invoice_billing_party);
        buyerCompanyLabel = root.findViewById(R.id.tv_buyerCompany_name);
        buyerTaxLabel = root.findViewById(R.id.tv_buyerTax_name);
        sellerPhoneAddressLayout = root.findViewById(R.id.ll_seller_phone_address);
        sellerBankAccountLayout = root.findViewById(R.id.ll_seller_bank_account);
        buyerPhoneAddressLayout = root.findViewById(R.id.ll_buyer_phone_address);
        buyerBankAccountLayout = root.findViewById(R.id.ll_buyer_bank_account);

        labelCode = root.findViewById(R.id.mTvLabelCode);
        labelNumber = root.findViewById(R.id.mTvLableNumber);
        labelCheckCode = root.findViewById(R.id.mTvLableCheckCode);
        labelTotalPrice = root.findViewById(R.id.mTvLabelTotalPrice);
        labelTotalTaxRate = root.findViewById(R.id.mTvLabelTotalTaxrate);
        labelTotalTaxPrice = root.findViewById(R.id.mTvLabelTotalTaxPrice);
        checkCodeLayout = root.findViewById(R.id.ll_check_code);

        sum = root.findViewById(R.id.tv_sum);
        dateLabel = root.findViewById(R.id.tv_date_name);
        sumLabel = root.findViewById(R.id.tv_sum_name);
        invoiceParty = root.findViewById(R.id.tv_invoice_party);
        taxpayerCode = root.findViewById(R.id.tv_TaxpayerCode);
        addressAndTelephone = root.findViewById(R.id.tv_address_and_telephone);
        totalTaxRate = root.findViewById(R.id.tv_TotalTaxrate);
        totalPrice = root.findViewById(R.id.tv_TotalPrice);
        bankAccount = root.findViewById(R.id.tvBankAccount);
        buyerCompany = root.findViewById(R.id.tv_BuyerCompany);
        buyerContact = root.findViewById(R.id.tvBuyerContact);
        buyerContact = root.findViewById(R.id.tvBuyerContact);
        code = root.findViewById(R.id.tv_code);
        number = root.findViewById(R.id.tv_number);
        date = root.findViewById(R.id.tv_date);
        buyerTaxCode = root.findViewById(R.id.tvBuyerTaxCode);
        checkCode = root.findViewById(R.id.tv_check_code);
        invoiceTypeName = root.findViewById(R.id.tv_invoice_type_name);
        buyerBankAccount = root.findViewById(R.id.tv_BuyerBankAccount);
        totalTaxPrice = root.findViewById(R.id.tv_TotalTaxPrice);

        expandInvoicePartyLayout = root.findViewById(R.id.ll_expand_invoice_party);
        expandInvoiceReceiveLayout = root.findViewById(R.id.ll_expand_invoice_receive);
        sumLayout = root.findViewById(R.id.ll_sum);
        makeInvoiceLayout = root.findViewById(R.id.ll_make_invoice);
        receiveInvoiceLayout = root.findViewById(R.id.ll_receive_invoice);
        makeDateLayout = root.findViewById(R.id.ll_make_date);
        invoiceDetailsLayout = root.findViewById(R.id.ll_invoice_details);
        invoiceCodeLayout = root.findViewById(R.id.ll_invoice_details_invoicecode);
        invoiceNumberLayout = root.findViewById(R.id.ll_invoice_details_number);

        // Tapping the whole total row toggles the price section; showSimplifiedLayout removes this
        // listener for its categories.
        sumLayout.setOnClickListener(this::toggleSum);

        expandInvoicePartyButton = root.findViewById(R.id.btn_expand_invoice_party);
        expandInvoiceReceiveButton = root.findViewById(R.id.btn_expand_invoice_receive);
        sumButton = root.findViewById(R.id.btn_sum);
        expandInvoiceParty = root.findViewById(R.id.expandInvoiceParty);
        expandInvoiceReceive = root.findViewById(R.id.expand_invoice_receive);
        expandSum = root.findViewById(R.id.expand_sum);

        validateImage = root.findViewById(R.id.ivInvoiceValidate);

        // Arrow buttons go through onClick, while the header rows use the method-reference
        // listeners, so both a row and its arrow can toggle the same section.
        expandInvoicePartyButton.setOnClickListener(this);
        expandInvoiceReceiveButton.setOnClickListener(this);
        sumButton.setOnClickListener(this);

        // Animate each section's toggle button as its section opens and closes
        expandInvoiceParty.setListener(new OnExpansionListener() {
            @Override
            public void onExpanded() {
                ViewAnimUtils.animateExpand(expandInvoicePartyButton);
            }

            @Override
            public void onCollapsed() {
                ViewAnimUtils.animateCollapse(expandInvoicePartyButton);
            }
        });

        expandInvoiceReceive.setListener(new OnExpansionListener() {
            @Override
            public void onExpanded() {
                ViewAnimUtils.animateExpand(expandInvoiceReceiveButton);
            }

            @Override
            public void onCollapsed() {
                ViewAnimUtils.animateCollapse(expandInvoiceReceiveButton);
            }
        });

        expandSum.setListener(new OnExpansionListener() {
            @Override
            public void onExpanded() {
                ViewAnimUtils.animateExpand(sumButton);
            }

            @Override
            public void onCollapsed() {
                ViewAnimUtils.animateCollapse(sumButton);
            }
        });
    }

    /**
     * Row-tap handlers referenced from bindViews and bind; unlike onClick they only toggle and log
     * nothing.
     */
    private void toggleInvoiceParty(View view) {
        expandInvoiceParty.toggle();
    }

    private void toggleSum(View view) {
        expandSum.toggle();
    }

    private void toggleInvoiceReceive(View view) {
        expandInvoiceReceive.toggle();
    }

    /**
     * Call once the layout is inflated. With a null item only bindViews runs: listeners are set
     * but no text, category layout or stamp is applied.
     */
    public void bind(View root, InvoiceItemModel item) {
        this.invoiceItem = item;
        bindViews(root);
        if (null != item) {

            // Each guarded copy skips null or empty values, leaving whatever text the view already
            // holds instead of clearing it.
            if (!TextUtils.isEmpty(item.getAmount())) {
                sum.setText(item.getAmount());
            }
            if (!TextUtils.isEmpty(item.getInvoiceCode())) {
                code.setText(item.getInvoiceCode());
            }
            if (!TextUtils.isEmpty(item.getInvoiceNumber())) {
                number.setText(item.getInvoiceNumber());
            }
            // ChangeDate wins when non-empty; otherwise the invoice date is shown, even if that is
            // empty too.
            if (TextUtils.isEmpty(item.ChangeDate) == true) {
                date.setText(item.getInvoiceDate());
            } else {
                date.setText(item.ChangeDate);
            }
            if (!TextUtils.isEmpty(item.getInvoiceCheckCode())) {
                checkCode.setText(item.getInvoiceCheckCode());
            }
            if (!TextUtils.isEmpty(item.getInvoiceCategory())) {
                invoiceTypeName.setText(item.getInvoiceCategory());
            }
            // The seller section can open only when a seller company name exists; otherwise the
            // row listener is cleared and the arrow hidden, so neither the row nor onClick can
            // toggle it.
            if (!TextUtils.isEmpty(item.InvoiceCompany)) {
                invoiceParty.setText(item.InvoiceCompany);
                expandInvoicePartyLayout.setOnClickListener(this::toggleInvoiceParty);
                expandInvoicePartyButton.setVisibility(View.VISIBLE);
            } else {
                expandInvoicePartyLayout.setOnClickListener(null);
                expandInvoicePartyButton.setVisibility(View.GONE);
            }

            // Same rule for the buyer section, keyed on the buyer company name.
            if (!TextUtils.isEmpty(item.BuyerCompany)) {
                buyerCompany.setText(item.BuyerCompany);
                expandInvoiceReceiveLayout.setOnClickListener(this::toggleInvoiceReceive);
                expandInvoiceReceiveButton.setVisibility(View.VISIBLE);
            } else {
                expandInvoiceReceiveLayout.setOnClickListener(null);
                expandInvoiceReceiveButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getTaxpayerCode())) {
                taxpayerCode.setText(item.getTaxpayerCode());
            }
            if (!TextUtils.isEmpty(item.Contact)) {
                addressAndTelephone.setText(item.Contact);
            }
            if (!TextUtils.isEmpty(item.BankAccount)) {
                bankAccount.setText(item.BankAccount);
            }

            if (!TextUtils.isEmpty(item.getInvoiceCode())) {
                code.setText(item.getInvoiceCode());
            }
            if (!TextUtils.isEmpty(item.getInvoiceNumber())) {
                number.setText(item.getInvoiceNumber());
            }

            if (!TextUtils.isEmpty(item.getInvoiceCheckCode())) {
                checkCode.setText(item.getInvoiceCheckCode());
            }
            if (!TextUtils.isEmpty(item.getTaxpayerCode())) {
                taxpayerCode.setText(item.getTaxpayerCode());
            }
            if (!TextUtils.isEmpty(item.Contact)) {
                addressAndTelephone.setText(item.Contact);
            }
            if (!TextUtils.isEmpty(item.BankAccount)) {
                bankAccount.setText(item.BankAccount);
            }
            if (!TextUtils.isEmpty(item.BuyerCompany)) {
                buyerCompany.setText(item.BuyerCompany);
            }

            if (!TextUtils.isEmpty(item.BuyerTaxCode)) {
                buyerTaxCode.setText(item.BuyerTaxCode);
            }
            if (!TextUtils.isEmpty(item.BuyerContact)) {
                buyerContact.setText(item.BuyerContact);
            }
            if (!TextUtils.isEmpty(item.BuyerBankAccount)) {
                buyerBankAccount.setText(item.BuyerBankAccount);
            }
            if (!TextUtils.isEmpty(item.TotalTaxrate)) {
                totalTaxRate.setText(item.TotalTaxrate);
            }

            // Set without an emptiness check, unlike the fields above; String.valueOf turns the
            // field into text, so these two views are always overwritten.
            totalPrice.setText(String.valueOf(item.TotalPrice));
            totalTaxPrice.setText(String.valueOf(item.TotalTaxPrice));
            // Adjust the layout to the invoice category
            switch (item.getInvoiceCategoryCode()) {
                case "899":
                    showCompanyLabels();
                    break;
                case "898":
                case "901":
                    showSimplifiedLayout();
                    break;
                case "902":
                    showFuelInvoiceLayout();
                    break;
                default:
                    showDefaultLayout();
            }

            // Stamp image for the validation state; hidden for any other state
            int validate = item.InvoiceValidate;
            // Example: 8 makes the stamp visible and loads the second drawable; 0 or any other
            // unlisted value sets INVISIBLE, which still keeps the stamp's space in the layout,
            // unlike GONE.
            switch (validate) {
                case 1:
                    validateImage.setVisibility(View.VISIBLE);
                    ImageLoader.load(validateImage, R.drawable.eip_ic_validate_invoice_detail_really);
                    break;
                case 8:
                    validateImage.setVisibility(View.VISIBLE);
                    ImageLoader.load(validateImage, R.drawable.eip_ic_validate_invoice_detail_reddashed);
                    break;
                case 4:
                    validateImage.setVisibility(View.VISIBLE);
                    ImageLoader.load(validateImage, R.drawable.eip_ic_validate_invoice_detail_cancel);
                    break;
                default:
                    validateImage.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Used for code 899: replaces the seller, buyer and tax captions and the category text written
     * earlier in bind with fixed strings, hides the address/phone and bank rows of both parties,
     * then makes the main sections and the total arrow visible.
     */
    private void showCompanyLabels() {
        billingPartyLabel.setText("收款单位");
        buyerCompanyLabel.setText("交款人");
        buyerTaxLabel.setText("统一社会信用代码");
        invoiceTypeName.setText("财政电子票据");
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
    }

    /**
     * Hides the seller and buyer sections, the total arrow and the check-code row, takes the date
     * and total captions from string resources, and removes the total row listener so the price
     * section cannot be opened by tapping the row. The invoice number is copied into the
     * check-code view when present.
     */
    private void showSimplifiedLayout() {
        makeInvoiceLayout.setVisibility(View.GONE);
        receiveInvoiceLayout.setVisibility(View.GONE);
        invoiceDetailsLayout.setVisibility(View.VISIBLE);
        sumButton.setVisibility(View.GONE);

        makeDateLayout.setVisibility(View.VISIBLE);
        sumLayout.setVisibility(View.VISIBLE);

        checkCodeLayout.setVisibility(View.GONE);
        dateLabel.setText(R.string.eip_ticket_date);
        sumLabel.setText(R.string.eip_ticket_price);
        sumLayout.setOnClickListener(null);

        if (!TextUtils.isEmpty(invoiceItem.getInvoiceNumber())) {
            checkCode.setText(invoiceItem.getInvoiceNumber());
        }

    }

    /**
     * Reuses the existing rows for other data: the code row shows the invoice number, the number
     * row the user name, the check-code row the purchase content, and the price and rate rows the
     * ticket and fuel prices. These writes replace what bind set just before, and
     * invoiceCodeLayout is hidden. None of them checks for empty values, so a null field clears
     * its view.
     */
    private void showFuelInvoiceLayout() {
        makeInvoiceLayout.setVisibility(View.GONE);
        receiveInvoiceLayout.setVisibility(View.GONE);
        invoiceDetailsLayout.setVisibility(View.VISIBLE);

        makeDateLayout.setVisibility(View.VISIBLE);
        sumLayout.setVisibility(View.VISIBLE);

        dateLabel.setText("开票日期");
        sumLabel.setText("合计金额");
        labelTotalPrice.setText("票价");
        totalPrice.setText(invoiceItem.TicketPrice);
        labelTotalTaxRate.setText("燃油附加费");
        totalTaxRate.setText(invoiceItem.FuelPrice);
        invoiceCodeLayout.setVisibility(View.GONE);
        labelTotalTaxPrice.setText("税额");

        labelCode.setText("发票号码");
        code.setText(invoiceItem.InvoiceNumber);

        labelNumber.setText("姓名");
        number.setText(invoiceItem.UserName);

        labelCheckCode.setText("消费内容");
        checkCode.setText(invoiceItem.BuyContent);


    }

    /**
     * Makes visible again each row and section that the other three helpers hide, including the
     * invoice-code and check-code rows; it changes no captions or text.
     */
    private void showDefaultLayout() {
        invoiceCodeLayout.setVisibility(View.VISIBLE);
        checkCodeLayout.setVisibility(View.VISIBLE);
        sellerPhoneAddressLayout.setVisibility(View.VISIBLE);
        sellerBankAccountLayout.setVisibility(View.VISIBLE);
        buyerPhoneAddressLayout.setVisibility(View.VISIBLE);
        buyerBankAccountLayout.setVisibility(View.VISIBLE);
        makeInvoiceLayout.setVisibility(View.VISIBLE);
        receiveInvoiceLayout.setVisibility(View.VISIBLE);
        invoiceDetailsLayout.setVisibility(View.VISIBLE);
        makeDateLayout.setVisibility(View.VISIBLE);
        sumLayout.setVisibility(View.VISIBLE);
        sumButton.setVisibility(View.VISIBLE);
    }
}
