/*
 * Shows one invoice title received as a serialized InvoiceTitleModel under the intent extra
 * "model", and lets the user edit or delete it. onCreate reads the model, then bindData fills the
 * views, then bindListeners wires the buttons. Delete is a chain: a ConfirmDialog calls
 * onDeleteConfirmed, which calls deleteInvoiceTitle with the model's id. When the server call
 * succeeds, the activity posts an InvoiceTitleChangedEvent and closes. The model field is shared
 * state for display, edit and delete.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.request.DeleteInvoiceTitleRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.ui.activity.base.BasicAnimActivity;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;
import ltd.deepblue.eip.view.LoadingDialog2;

import logging.Logger;

import event.InvoiceTitleChangedEvent;

import api.InvoiceApi;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class InvoiceTitleDetailActivity extends BasicAnimActivity {
    private TextView nameView;
    private TextView taxpayerCodeView;
    private TextView bankNameView;
    private TextView bankAccountView;
    private TextView addressView;
    private TextView telPhoneView;
    private ImageButton backButton;
    private ImageButton editButton;
    private ImageButton deleteButton;
    private ImageView barcodeImageView;
    /**
     * The initial empty model is replaced in onCreate by the intent extra, which can leave it
     * null, so every step in bindData checks for null before reading a field.
     */
    private InvoiceTitleModel model = new InvoiceTitleModel();
    private TextView nameAltView;
    private TextView receiveEmailView;
    private TextView receiveEmailSecondaryView;
    private TextView mobilePhoneView;
    private TextView mobilePhoneSecondaryView;
    private LoadingDialog2 loadingDialog;
    private LinearLayout companyTypeLayout;
    private LinearLayout personalTypeLayout;
    private TextView nameSecondaryView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoice_title_detail);

        Intent intent = getIntent();
        // getSerializableExtra returns null when no "model" extra was sent; the cast then yields
        // null rather than failing.
        model = (InvoiceTitleModel)intent.getSerializableExtra("model");

        initHook();
        bindData();
        bindListeners();
    }

    private void initHook()
    {

    }
    private void bindData()
    {

        // A useType of 0 shows the company layout; any other value, or a null model, shows the
        // personal layout.
        if (model != null && model.getUseType() == 0) {
            companyTypeLayout.setVisibility(View.VISIBLE);
            personalTypeLayout.setVisibility(View.GONE);
        } else {
            companyTypeLayout.setVisibility(View.GONE);
            personalTypeLayout.setVisibility(View.VISIBLE);
        }

        // A field is only written when the model has a non-empty value; otherwise its view keeps
        // whatever text the layout gave it.
        if (model != null && !TextUtils.isEmpty(model.getTaxpayerCode()))
        {
            taxpayerCodeView.setText(model.getTaxpayerCode());
        }
        if (model != null && !TextUtils.isEmpty(model.getBankName()))
        {
            bankNameView.setText(model.getBankName());
            // Single-line text is aligned to the end, wrapped text to the start.
            bankNameView.post(new Runnable() {
                @Override
                public void run() {
                    // The check runs in a posted Runnable because getLineCount only reflects
                    // wrapping after the view has been laid out, and it returns 0 before that.
                    if (bankNameView.getLineCount() == 1) {
                        bankNameView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        Logger.debug(bankNameView.getLineCount() + "");
                    } else {
                        bankNameView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    }
                }
            });
        }

        if (model != null && !TextUtils.isEmpty(model.getBankAccount()))
        {
            bankAccountView.setText(model.getBankAccount());
        }
        if (model != null && !TextUtils.isEmpty(model.getName()))
        {
            nameView.setText(model.getName());
            nameSecondaryView.setText(model.getName());
            nameAltView.setText(model.getName());
            // After layout, a name that fits on one line is shown in nameAltView and nameView is
            // hidden. A name that wraps to two or more lines stays in nameView, aligned to the
            // start.
            nameView.post(new Runnable() {
                @Override
                public void run() {
                    if (nameView.getLineCount() == 1) {
                        nameAltView.setVisibility(View.VISIBLE);
                        nameView.setVisibility(View.GONE);
                        nameView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        Logger.debug(nameView.getLineCount() + "");
                    } else {
                        nameAltView.setVisibility(View.GONE);
                        nameView.setVisibility(View.VISIBLE);
                        nameView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    }
                }
            });
        }
        if (model != null && !TextUtils.isEmpty(model.getTelPhone()))
        {
            telPhoneView.setText(model.getTelPhone());
        }
        if (model != null && !TextUtils.isEmpty(model.getAddress()))
        {
            addressView.setText(model.getAddress());
            addressView.post(new Runnable() {
                @Override
                public void run() {
                    if (addressView.getLineCount() == 1) {
                        addressView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    } else {
                        addressView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    }
                }
            });
        }
        if (model != null && !TextUtils.isEmpty(model.getBarcodeImage()))
        {
            // The barcode string is passed unchanged to ImageLoader, which loads it into the image
            // view.
            ImageLoader.load(barcodeImageView, model.getBarcodeImage());
        }
        // The same value goes to both a primary and a secondary view, so whichever of the company
        // or personal layouts is visible shows it.
        if (model != null && !TextUtils.isEmpty(model.getReceiveEmail())) {
            receiveEmailView.setText(model.getReceiveEmail());
            receiveEmailSecondaryView.setText(model.getReceiveEmail());
        }
        if (model != null && !TextUtils.isEmpty(model.getMobilePhone())) {
            mobilePhoneView.setText(model.getMobilePhone());
            mobilePhoneSecondaryView.setText(model.getMobilePhone());
        }
    }
    private void bindListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit page receives the current model under the same "model" key this
                // activity reads.
                Intent intent = new Intent(InvoiceTitleDetailActivity.this, AddInvoiceHeaderActivity.class);
                intent.putExtra("model", model);
                ThreadUtils.startEditPage(InvoiceTitleDetailActivity.this, intent);
            }
        });

        // Delete does not call the server directly; the request is only sent from the dialog's
        // positive button.
        deleteButton.setOnClickListener(this::showDeleteDialog);
    }

    private void onDeleteConfirmed(View v)
    {
        // The model's id is the only value the delete request needs.
        deleteInvoiceTitle(model.getId());
    }

    private void showDeleteDialog(View v) {
        new ConfirmDialog(v.getContext())
                .setMessage(getResources().getString(R.string.eip_delete_title_tips))
                .setPositiveListener(this::onDeleteConfirmed)
                .build()
                .show();
    }

    void deleteInvoiceTitle(String id) {

        // The request carries a single id, so only this title is targeted.
        DeleteInvoiceTitleRequest request = new DeleteInvoiceTitleRequest.Builder().DeleteType(0).Ids(id).build();
        InvoiceApi.getApi().delete(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<ApiResponseBase>() {
                    @Override
                    protected void onStart() {
                        // The loading dialog is created on the first delete and reused if another
                        // delete starts later.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog2(InvoiceTitleDetailActivity.this, R.style.dialog_for_loading);
                        }
                        loadingDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        // The dialog is only dismissed when it is currently showing.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponseBase serverResult) {
                        toast.show(R.string.eip_success);
                        // The change event notifies any subscriber that the titles changed, and
                        // finishing returns the user to the previous screen.
                        EventBus.getDefault().post(new InvoiceTitleChangedEvent());
                        finish();
                    }
                });
    }

}
