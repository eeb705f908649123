/*
 * Edits one PhotoInvoiceItemModel per page. The item reaches the fragment through the factory,
 * both as a field and as a Serializable argument, and initData restores it from the arguments when
 * the field is empty. initView wires the amount input, date picker and charge-type picker, then
 * showItem copies the item into the views and applies the editing flag. readInput checks the
 * amount and date and only then writes the fields back into the same item. setItemModel and
 * setEditing may be called before the view exists; the binding null checks defer that work to
 * initView.
 */
package ltd.deepblue.eip.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;

import java.util.List;

import listener.InvoiceListener;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.FragmentReceiptBinding;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoice.PhotoInvoiceItemModel;
import ltd.deepblue.eip.ui.fragment.base.DataBindingFragment;
import ltd.deepblue.eip.util.DatePickerUtils;
import ltd.deepblue.eip.utils.InputUtils;
import ltd.deepblue.eip.utils.InvoiceTypeSelector;

/**
 * One page of the invoice editor (ReceiptAdapter): the category of a photographed, typed or
 * receipt invoice, and its charge type, amount, date, seller, code and number, which the user
 * corrects while the page is editing.
 */
public class ReceiptFragment extends DataBindingFragment<FragmentReceiptBinding> {

    /**
     * Argument key under which the item is saved for a recreated fragment.
     */
    private static final String KEY_ITEM = "item";

    private PhotoInvoiceItemModel itemModel;
    /**
     * True by default, so a new page opens editable until setEditing(false) is called.
     */
    private boolean editing = true;
    private TimePickerView datePicker;

    public static class ReceiptFragmentFactory {
        /**
         * The item must be a PhotoInvoiceItemModel: the adapter's lists hold only those. It is
         * also kept in the arguments, for a page the system creates again.
         */
        public static ReceiptFragment newInstance(InvoiceItemModel item) {
            ReceiptFragment fragment = new ReceiptFragment();
            // The field is set directly so the page can read it without unpacking the arguments
            // first.
            fragment.itemModel = (PhotoInvoiceItemModel) item;
            Bundle args = new Bundle();
            args.putSerializable(KEY_ITEM, item);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_receipt;
    }

    @Override
    protected void initData() {
        if (itemModel == null) {
            // Reached when the system rebuilt the fragment and the field was lost; the item then
            // comes from the saved arguments.
            itemModel = (PhotoInvoiceItemModel) getArguments().getSerializable(KEY_ITEM);
        }
    }

    @Override
    protected void initView() {
        // Limits what can be typed into the amount field before any value is put in it.
        InputUtils.setupAmountInput(binding.edSum);
        datePicker = DatePickerUtils.createDatePicker(getContext());
        // The picker is built once per view and shown anchored to the tapped button.
        binding.btnMakeDate.setOnClickListener(v -> datePicker.show(v));
        binding.btnType.setOnClickListener(this::chooseChargeType);
        showItem();
    }

    private void chooseChargeType(View view) {
        // The picker starts from the item's current charge type and name; the listener below only
        // refreshes the label from the item it reports.
        InvoiceTypeSelector.showPersonChargeTypePickerForItem(itemModel.PersonChargeType,
                itemModel.PersonChargeTypeName, view.getContext(), itemModel, new InvoiceListener() {
                    @Override
                    public void onItemChecked(InvoiceItemModel item, boolean check) {
                        binding.tvTypeName.setText(item.getPersonChargeTypeName());
                    }

                    @Override
                    public void onItemsLoaded(List<InvoiceItemModel> list) {
                    }

                    @Override
                    public void onItemCount(String key, int value) {
                    }
                });
    }

    /**
     * A zero amount (a blank draft's) is left empty, so the hint shows.
     */
    private void showItem() {
        binding.tvCategory.setText(itemModel.getInvoiceCategory());
        // An empty charge-type name leaves the label as the layout set it, not blank.
        if (!TextUtils.isEmpty(itemModel.getPersonChargeTypeName())) {
            binding.tvTypeName.setText(itemModel.getPersonChargeTypeName());
        }
        String amount = itemModel.getAmount();
        // The null check comes first, so a null getAmount never reaches signum; e.g. an Amount of
        // 0.00 gives signum 0 and an empty field.
        binding.edSum.setText(amount == null || itemModel.Amount.signum() == 0 ? null : amount);
        binding.btnMakeDate.setText(itemModel.getInvoiceDate());
        binding.edSeller.setText(itemModel.InvoiceCompany);
        binding.edInvoiceCode.setText(itemModel.getInvoiceCode());
        binding.edInvoiceNumber.setText(itemModel.getInvoiceNumber());
        // Applied after filling, so every refresh also restores the enabled state.
        applyEditing();
    }

    private void applyEditing() {
        // The same flag enables or disables all six inputs together.
        binding.btnType.setEnabled(editing);
        binding.edSum.setEnabled(editing);
        binding.btnMakeDate.setEnabled(editing);
        binding.edSeller.setEnabled(editing);
        binding.edInvoiceCode.setEnabled(editing);
        binding.edInvoiceNumber.setEnabled(editing);
    }

    /**
     * Writes the page's fields into the item and returns it; null, after telling the user, when
     * the amount is empty or zero or the date is missing.
     */
    public PhotoInvoiceItemModel readInput() {
        String sum = binding.edSum.getText().toString().trim();
        // These five spellings count as zero; any other text goes on to be stored as the amount.
        if (TextUtils.isEmpty(sum) || sum.equals("0") || sum.equals("0.") || sum.equals("0.0") || sum.equals("0.00")) {
            toastHelper.showRes(R.string.eip_sum_not_null_tips);
            return null;
        }
        String date = binding.btnMakeDate.getText().toString().trim();
        if (TextUtils.isEmpty(date)) {
            toastHelper.show("请填写开票日期");
            return null;
        }
        // Nothing is written until both checks pass, so a rejected read leaves the item unchanged.
        itemModel.setAmount(sum);
        itemModel.setInvoiceDate(date);
        itemModel.InvoiceCompany = binding.edSeller.getText().toString().trim();
        itemModel.setInvoiceCode(binding.edInvoiceCode.getText().toString().trim());
        itemModel.setInvoiceNumber(binding.edInvoiceNumber.getText().toString().trim());
        return itemModel;
    }

    public PhotoInvoiceItemModel getItemModel() {
        return itemModel;
    }

    public void setItemModel(PhotoInvoiceItemModel itemModel) {
        this.itemModel = itemModel;
        // Before the view exists, only the field changes; initView shows it later.
        if (binding != null) {
            showItem();
        }
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        // Before the view exists, the flag is kept and applied when showItem runs in initView.
        if (binding != null) {
            applyEditing();
        }
    }
}
