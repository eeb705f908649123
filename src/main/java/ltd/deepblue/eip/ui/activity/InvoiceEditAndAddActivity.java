/*
 * A one-page editor for a single PhotoInvoiceItemModel received as a route parameter. initView
 * places the model in a ReceiptAdapter on the view pager and adds a 保存 button to the top bar; for
 * finance invoices it first copies in the enterprise id and agency flag. Saving reads the shown
 * page's input back and sends it to create or update according to isEdited. A successful save
 * shows a toast, posts an EventBus event and closes the screen.
 */
package ltd.deepblue.eip.ui.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.CopyOnWriteArrayList;

import api.InvoiceApi2;
import app.constant.BundleKeys;
import app.constant.Token;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityInvoiceEditAndAddBinding;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.model.invoice.PhotoInvoiceItemModel;
import ltd.deepblue.eip.http.response.invoice.CreateInvoiceResponse;
import ltd.deepblue.eip.http.response.invoice.UpdateInvoiceResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.viewpager.ReceiptAdapter;
import ltd.deepblue.eip.ui.fragment.ReceiptFragment;
import ltd.deepblue.eip.utils.RxSchedulers;

/**
 * The editor of invoices that are not e-invoices: the invoice's page (ReceiptFragment) shows its
 * fields for the user to correct. Saving updates an invoice the server holds (isEdited) and
 * creates one from a new draft, such as the home grid's blank 其它票据 or 收据.
 */
@Route(path = "/App/Invoice/InvoiceEditAndAddPXM")
public class InvoiceEditAndAddActivity extends DataBindingActivity<ActivityInvoiceEditAndAddBinding> {

    /**
     * Filled from a JSON extra by the generated injector. initView reads it, so injection has to
     * happen before initView runs.
     */
    @Autowired
    PhotoInvoiceItemModel mPhotoInvoiceItemModel;

    /**
     * True sends an update on save; false, which is also the value when the extra is missing,
     * creates a new invoice.
     */
    @Autowired
    boolean isEdited;

    /**
     * An enterprise's invoice: its enterprise and agency flag go with the update.
     */
    @Autowired
    boolean isFinance;

    /**
     * Copied into the model only when isFinance is true.
     */
    @Autowired
    String VerifyEnterpriseId;

    @Autowired
    boolean IsAgency;

    /**
     * Holds the pager's pages; onSaveClick asks it for the fragment currently shown.
     */
    private ReceiptAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_edit_and_add;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // Fills the @Autowired fields through the generated injector, after the base class's own
        // injection.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void initView() {
        if (isFinance) {
            mPhotoInvoiceItemModel.VerifyEnterpriseId = VerifyEnterpriseId;
            mPhotoInvoiceItemModel.IsAgency = IsAgency;
        }
        // The adapter takes a list, so the single model is wrapped in a one-element list, making
        // it the pager's only item.
        CopyOnWriteArrayList<PhotoInvoiceItemModel> items = new CopyOnWriteArrayList<>();
        items.add(mPhotoInvoiceItemModel);
        adapter = new ReceiptAdapter(getSupportFragmentManager());
        adapter.setItems(items);
        binding.viewPager.setAdapter(adapter);
        topBar.addRightTextButton("保存", QMUIViewHelper.generateViewId()).setOnClickListener(this::onSaveClick);
    }

    private void onSaveClick(View view) {
        // The current item is the page whose fragment holds the edited fields; with one item it is
        // index 0.
        ReceiptFragment page = adapter.getFragments().get(binding.viewPager.getCurrentItem());
        PhotoInvoiceItemModel item = page.readInput();
        // A null from readInput stops the save: nothing is sent and the screen stays open.
        if (item == null) {
            return;
        }
        if (isEdited) {
            updateInvoice(item);
        } else {
            createInvoice(item);
        }
    }

    /**
     * A new draft becomes an invoice; the invoice list reloads.
     */
    private void createInvoice(PhotoInvoiceItemModel item) {
        addDisposable(InvoiceApi2.getInstance().createInvoiceByText(item)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<CreateInvoiceResponse>(this) {
                    @Override
                    public void onSuccess(CreateInvoiceResponse response) {
                        toastHelper.showRes(R.string.eip_success);
                        // A BundleKeys wrapping a Token is what InvoiceMailActivity treats as a
                        // signal to reload its invoice list.
                        BundleKeys<Token> key = new BundleKeys<>();
                        key.value = new Token();
                        EventBus.getDefault().post(key);
                        finish();
                    }
                }));
    }

    /**
     * The screens that show the invoice (the details) take the saved copy.
     */
    private void updateInvoice(PhotoInvoiceItemModel item) {
        addDisposable(InvoiceApi2.getInstance().updateInvoice(item)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<UpdateInvoiceResponse>(this) {
                    @Override
                    public void onSuccess(UpdateInvoiceResponse response) {
                        toastHelper.showRes(R.string.eip_success);
                        // Only a non-null saved copy is posted; the screen closes either way.
                        if (response.Data != null) {
                            EventBus.getDefault().post(response.Data);
                        }
                        finish();
                    }
                }));
    }
}
