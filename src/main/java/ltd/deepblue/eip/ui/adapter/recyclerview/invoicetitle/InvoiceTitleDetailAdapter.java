/*
 * Shows the full detail card of an invoice title for each type 1 node, the only type registered.
 * convert first sets the labels and icon for company or personal use. It then fills every value
 * and hides each optional group whose value is empty. Finally it wires each value and its label to
 * copy the value to the clipboard and show a toast, through bindCopyClick and copyText.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview.invoicetitle;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import invoice.tree.InvoiceItemNode;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.print.R;

public class InvoiceTitleDetailAdapter extends BaseMultiItemQuickAdapter<InvoiceItemNode, BaseViewHolder> {

    public InvoiceTitleDetailAdapter(List<InvoiceItemNode> data) {
        super(data);
        addItemType(1, R.layout.item_invoice_title_detail);
    }

    /**
     * Stores the trimmed text as plain clipboard text; the method is static so other code can copy
     * text without an adapter instance.
     */
    public static void copyText(Context context, String str) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(str.trim());
    }


    @Override
    protected void convert(BaseViewHolder helper, final InvoiceItemNode item) {


        switch (item.getItemType()) {
            case 1:

                InvoiceTitleModel model = item.invoiceTitle;

                // These two groups are hidden for every title, whatever its use type.
                helper.setGone(R.id.groupType, false);
                helper.setGone(R.id.groupPhone, false);

                int useType = model.UseType;
                // UseType 0 relabels the shared phone row as the unit number and shows the
                // personal group. UseType 1 relabels it as the real name and hides that group.
                // Other values leave these views unchanged.
                switch (useType) {
                    case 0:
                        helper.setText(R.id.lable_unit_phone, R.string.eip_unit_number);
                        helper.setText(R.id.tv_type, R.string.eip_company);
                        helper.setGone(R.id.groupPersonal, true);
                        helper.setImageResource(R.id.ivIcon, R.drawable.ic_invoice_title_enterprise);
                        break;
                    case 1:
                        helper.setText(R.id.lable_unit_phone, R.string.eip_real_name);
                        helper.setText(R.id.tv_type, R.string.eip_person);
                        helper.setGone(R.id.groupPersonal, false);
                        helper.setImageResource(R.id.ivIcon, R.drawable.ic_invoice_title_personal);
                        break;
                }

                // An empty or null EnterpriseId heads the card as the user's own title, and any
                // other value heads it as an enterprise title.
                if (TextUtils.isEmpty(model.EnterpriseId)) {
                    helper.setText(R.id.headTvType,"我的抬头");
                } else {
                    helper.setText(R.id.headTvType,"企业抬头");
                }

                ImageLoader.load((ImageView) helper.getView(R.id.ivQRCode), model.BarcodeImage);

                helper.setText(R.id.tv_phone, model.MobilePhone);
                helper.setText(R.id.tv_unit_name, model.Name);
                helper.setText(R.id.tv_mail, model.ReceiveEmail);
                helper.setText(R.id.tv_taxpayer, model.TaxpayerCode);
                helper.setText(R.id.tv_bank, model.getBankName());
                helper.setText(R.id.tv_bank_account, model.getBankAccount());
                helper.setText(R.id.tv_address, model.getAddress());
                helper.setText(R.id.tv_unit_phone, model.getTelPhone());

                // The remark is prefixed and shown only when present; otherwise its view is
                // removed from layout so it leaves no gap.
                if (!TextUtils.isEmpty(model.Remark)) {
                    helper.setText(R.id.mTvRemark,"备注:" + model.Remark);
                    helper.setGone(R.id.mTvRemark, true);
                } else {
                    helper.setGone(R.id.mTvRemark, false);
                }


                // In the base library, setGone(id, true) makes a view visible and setGone(id,
                // false) makes it gone, so each group below appears only when its value is
                // non-empty.
                if (TextUtils.isEmpty(model.ReceiveEmail)) {
                    helper.setGone(R.id.groupMail, false);
                } else {
                    helper.setGone(R.id.groupMail, true);
                }

                if (TextUtils.isEmpty(model.getBankAccount())) {
                    helper.setGone(R.id.groupBankAccount, false);
                } else {
                    helper.setGone(R.id.groupBankAccount, true);
                }

                if (TextUtils.isEmpty(model.getBankName())) {
                    helper.setGone(R.id.groupBank, false);
                } else {
                    helper.setGone(R.id.groupBank, true);
                }

                if (TextUtils.isEmpty(model.getTelPhone())) {
                    helper.setGone(R.id.groupUnitPhone, false);
                } else {
                    helper.setGone(R.id.groupUnitPhone, true);
                }

                if (TextUtils.isEmpty(model.getAddress())) {
                    helper.setGone(R.id.groupAddress, false);
                } else {
                    helper.setGone(R.id.groupAddress, true);
                }

                // This test is the reverse of the others: the group is gone for enterprise titles
                // and shown for every other title.
                if (model.isEnterpriseInvoiceTitle()) {
                    helper.setGone(R.id.groupIsEnterpriseInvoiceTitle, false);
                } else {
                    helper.setGone(R.id.groupIsEnterpriseInvoiceTitle, true);
                }

                // The listeners are bound again on each convert, so every pair copies the values
                // of the title this row now shows.
                bindCopyClick(helper, R.id.label_unit_name, R.id.tv_unit_name, "已复制名称");
                bindCopyClick(helper, R.id.lable_taxpayer, R.id.tv_taxpayer, "已复制税号");
                bindCopyClick(helper, R.id.lable_address, R.id.tv_address, "已复制企业地址");
                bindCopyClick(helper, R.id.lable_unit_phone, R.id.tv_unit_phone, "已复制企业电话");
                bindCopyClick(helper, R.id.lable_phone, R.id.tv_phone, "已复制手机号码");
                bindCopyClick(helper, R.id.lable_mail, R.id.tv_mail, "已复制电子邮箱");
                bindCopyClick(helper, R.id.lable_bank_account, R.id.tv_bank_account, "已复制银行账号");
                bindCopyClick(helper, R.id.lable_bank, R.id.tv_bank, "已复制开户银行");
                break;
        }

    }

    /**
     * viewId is the label and resId is the value view; only the value view holds the copy logic.
     */
    public void bindCopyClick(BaseViewHolder helper, int viewId, int resId, final String showToast) {

        final TextView view = helper.getView(resId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the view is clicked, not when it is bound, so a value
                // shown as " AB 12 " is copied as "AB 12".
                copyText(v.getContext(), view.getText().toString().trim());

                ToastUtils.getInstance().show(showToast);
            }
        });

        // clicking the label copies the value beside it
        ((TextView) helper.getView(viewId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding to performClick runs the value view's listener, so the label and the
                // value share one copy path and one toast.
                view.performClick();
            }
        });
    }

}
