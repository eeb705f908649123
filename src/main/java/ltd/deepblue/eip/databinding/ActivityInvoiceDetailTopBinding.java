/*
 * Gives typed references to the 29 views of the invoice detail card. These are the header labels
 * and a status icon, then three foldable sections for the invoice party, the buyer and the amount.
 * Each section has a title row, an arrow ImageView and an ExpandableLayout holding its labels.
 * This binding only hands out those views and never folds or unfolds a section itself. mapBindings
 * walks the root once and puts each view whose id is in viewIdMap at its slot, 1 to 29. The
 * private constructor then casts every slot to its field in the same order.
 */
package ltd.deepblue.eip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.cachapa.expandablelayout.ExpandableLayout;

import ltd.deepblue.eip.R;

/**
 * Binding of activity_invoice_detail_top: the invoice card with its seller, buyer and amount
 * sections, each folding open under its title row.
 */
public class ActivityInvoiceDetailTopBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slots follow the card's order: header 1 to 8, invoice party 9 to 15, buyer 16 to 22,
        // amount 23 to 29.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.layoutTopCard, 1);
        viewIdMap.put(R.id.tvInvoiceCategory, 2);
        viewIdMap.put(R.id.ivInvoiceStatus, 3);
        viewIdMap.put(R.id.tvInvoiceDate, 4);
        viewIdMap.put(R.id.tvInvoiceCode, 5);
        viewIdMap.put(R.id.tvInvoiceNumber, 6);
        viewIdMap.put(R.id.tvInvoiceCheckCode, 7);
        viewIdMap.put(R.id.tvBuyContent, 8);
        viewIdMap.put(R.id.layoutInvoicePartyTitle, 9);
        // Each party section takes three consecutive slots: title row, arrow, then
        // ExpandableLayout. For example, the invoice party uses 9, 10 and 11, and its four labels
        // follow at 12 to 15.
        viewIdMap.put(R.id.mBtnExpandInvoiceParty, 10);
        viewIdMap.put(R.id.expandInvoiceParty, 11);
        viewIdMap.put(R.id.tvInvoiceCompany, 12);
        viewIdMap.put(R.id.tvTaxpayerCode, 13);
        viewIdMap.put(R.id.tvContact, 14);
        viewIdMap.put(R.id.tvBankAccount, 15);
        viewIdMap.put(R.id.layoutBuyerCompanyTitle, 16);
        // The field mirrors this id as written. Renaming the layout id means changing both this
        // key and the field.
        viewIdMap.put(R.id.mBtenExpanBuyerCompany, 17);
        viewIdMap.put(R.id.expandBuyerCompany, 18);
        viewIdMap.put(R.id.tvBuyerCompany, 19);
        viewIdMap.put(R.id.tvBuyerTaxCode, 20);
        viewIdMap.put(R.id.tvBuyerContact, 21);
        viewIdMap.put(R.id.tvBuyerBankAccount, 22);
        // The amount section differs: its title row at 23 is followed by the total label at 24,
        // then the arrow at 25 and the ExpandableLayout at 26.
        viewIdMap.put(R.id.layoutAmountTitle, 23);
        viewIdMap.put(R.id.tvAmount, 24);
        viewIdMap.put(R.id.mBtnExpandAmount, 25);
        viewIdMap.put(R.id.expandAmount, 26);
        viewIdMap.put(R.id.tvTotalPrice, 27);
        viewIdMap.put(R.id.tvTotalTaxrate, 28);
        viewIdMap.put(R.id.tvTotalTaxPrice, 29);
    }

    @NonNull
    public final LinearLayout layoutTopCard;
    @NonNull
    public final TextView tvInvoiceCategory;
    @NonNull
    public final ImageView ivInvoiceStatus;
    @NonNull
    public final TextView tvInvoiceDate;
    @NonNull
    public final TextView tvInvoiceCode;
    @NonNull
    public final TextView tvInvoiceNumber;
    @NonNull
    public final TextView tvInvoiceCheckCode;
    @NonNull
    public final TextView tvBuyContent;
    @NonNull
    public final LinearLayout layoutInvoicePartyTitle;
    @NonNull
    public final ImageView mBtnExpandInvoiceParty;
    /**
     * Holds the invoice party labels at slots 12 to 15. Nothing in this binding changes whether it
     * is expanded.
     */
    @NonNull
    public final ExpandableLayout expandInvoiceParty;
    @NonNull
    public final TextView tvInvoiceCompany;
    @NonNull
    public final TextView tvTaxpayerCode;
    @NonNull
    public final TextView tvContact;
    @NonNull
    public final TextView tvBankAccount;
    @NonNull
    public final LinearLayout layoutBuyerCompanyTitle;
    @NonNull
    public final ImageView mBtenExpanBuyerCompany;
    @NonNull
    public final ExpandableLayout expandBuyerCompany;
    @NonNull
    public final TextView tvBuyerCompany;
    @NonNull
    public final TextView tvBuyerTaxCode;
    @NonNull
    public final TextView tvBuyerContact;
    @NonNull
    public final TextView tvBuyerBankAccount;
    @NonNull
    public final LinearLayout layoutAmountTitle;
    @NonNull
    public final TextView tvAmount;
    @NonNull
    public final ImageView mBtnExpandAmount;
    @NonNull
    public final ExpandableLayout expandAmount;
    @NonNull
    public final TextView tvTotalPrice;
    @NonNull
    public final TextView tvTotalTaxrate;
    @NonNull
    public final TextView tvTotalTaxPrice;

    public ActivityInvoiceDetailTopBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 is the array length: slots 1 to 29 plus unused slot 0. Adding a view means raising
        // this number along with adding a new map entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, null, viewIdMap));
    }

    private ActivityInvoiceDetailTopBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Casts run in the same slot order as the map. If a type does not match the layout,
        // ClassCastException is thrown here; if a mapped id is missing from the layout, its field
        // is left null.
        this.layoutTopCard = (LinearLayout) bindings[1];
        this.tvInvoiceCategory = (TextView) bindings[2];
        this.ivInvoiceStatus = (ImageView) bindings[3];
        this.tvInvoiceDate = (TextView) bindings[4];
        this.tvInvoiceCode = (TextView) bindings[5];
        this.tvInvoiceNumber = (TextView) bindings[6];
        this.tvInvoiceCheckCode = (TextView) bindings[7];
        this.tvBuyContent = (TextView) bindings[8];
        this.layoutInvoicePartyTitle = (LinearLayout) bindings[9];
        this.mBtnExpandInvoiceParty = (ImageView) bindings[10];
        this.expandInvoiceParty = (ExpandableLayout) bindings[11];
        this.tvInvoiceCompany = (TextView) bindings[12];
        this.tvTaxpayerCode = (TextView) bindings[13];
        this.tvContact = (TextView) bindings[14];
        this.tvBankAccount = (TextView) bindings[15];
        this.layoutBuyerCompanyTitle = (LinearLayout) bindings[16];
        this.mBtenExpanBuyerCompany = (ImageView) bindings[17];
        this.expandBuyerCompany = (ExpandableLayout) bindings[18];
        this.tvBuyerCompany = (TextView) bindings[19];
        this.tvBuyerTaxCode = (TextView) bindings[20];
        this.tvBuyerContact = (TextView) bindings[21];
        this.tvBuyerBankAccount = (TextView) bindings[22];
        this.layoutAmountTitle = (LinearLayout) bindings[23];
        this.tvAmount = (TextView) bindings[24];
        this.mBtnExpandAmount = (ImageView) bindings[25];
        this.expandAmount = (ExpandableLayout) bindings[26];
        this.tvTotalPrice = (TextView) bindings[27];
        this.tvTotalTaxrate = (TextView) bindings[28];
        this.tvTotalTaxPrice = (TextView) bindings[29];
        // Tagging the root last, after every field is set, ties this binding to the root view.
        this.setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
