/*
 * Shows invoices one at a time in a swipeable pager. The list comes from UserSession under a
 * class-name key that openDetails and the start methods put in the intent, together with a start
 * position and a source type. initData binds the views, reads that intent into invoiceItems,
 * position and currentInvoice, and then refreshButtons relabels and hides buttons for the source
 * type and the current invoice. Taps lead to delete, edit, export, share, move, print, preview or
 * restore. Network successes and EventBus events patch invoiceItems, rebuild the adapter with the
 * page listener detached, and re-read currentInvoice at position.
 */
package ltd.deepblue.eip.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityNewInvoiceDetailsBinding;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.model.invoice.InvoiceItem;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoice.InvoiceSyncInfo;
import ltd.deepblue.eip.http.request.NewDeleteInvoicesRequest;
import ltd.deepblue.eip.http.request.builder.NewDeleteInvoicesRequestBuilder;
import ltd.deepblue.eip.http.request.invoice.RestoreInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.builder.RestoreInvoicesRequestBuilder;
import ltd.deepblue.eip.http.requestmodel.GetInvoiceDetailRequest;
import ltd.deepblue.eip.http.requestmodel.GetInvoiceSyncInfoResponse;
import ltd.deepblue.eip.http.requestmodel.ValidateInvoiceByIdRequest;
import ltd.deepblue.eip.http.requestmodel.ValidateInvoiceByIdResponse;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.activity.setting.MemberShipActivity;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceActionHelper;
import ltd.deepblue.eip.ui.adapter.viewpager.NewInvoiceDetailAdapter;
import ltd.deepblue.eip.utils.DateUtils;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;
import ltd.deepblue.eip.view.dialog.FolderSelectDialog;
import ltd.deepblue.eip.view.loopviewpager.SwitchTouchViewPager;
import ltd.deepblue.eip.view.popupWindow.MorePopupWindow;

import app.constant.CodeConstants;
import message.InvoiceDetailEvent;
import app.constant.Token;
import app.invoice.CountHolder;
import app.invoice.InvoiceItemsHolder;
import app.invoice.InvoiceShareEvent;

import api.InvoiceApi2;

import logging.Logger;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发票详情
 */
@Route(path = "/App/Invoice/InvoiceDetailsActivity")
public class InvoiceDetailsActivity extends DataBindingActivity<ActivityNewInvoiceDetailsBinding> {


    /**
     * Returning true draws the screen under a transparent status bar.
     */
    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    /**
     * DEFAULT_VALUE is the only KEY_TYPE value the start methods write, and readIntentData loads
     * the list from UserSession only when KEY_TYPE equals it.
     */
    static class Constants {
        static final int DEFAULT_VALUE = 0;
    }

    /**
     * Intent extra keys shared by the static start methods and readIntentData.
     * KEY_INVOICE_ITEM_MODELS has the same text as the extra read by the ARouter injector.
     */
    public static final String KEY_TYPE = "TYPE";
    public static final String KEY_DATA = "DATA";
    public static final String KEY_DATA1 = "DATA1";
    public static final String KEY_POSITION = "POSITION";
    public static final String KEY_CLASSNAME = "CLASSNAME";
    public static final String KEY_BY_SOURCE_TYPE = "BY_SOURCE_TYPE";
    public static final String KEY_VERIFY_ENTERPRISE_ID = "VerifyEnterpriseId";
    public static final String KEY_IS_AGENCY = "isAgency";
    public static final String KEY_TEMP = "temp";
    public static final String KEY_IS_BY_INVOICE_MAIL = "isByInvoiceMail";
    public static final String KEY_INVOICE_ITEM_MODELS = "mInvoiceItemModels";
    /**
     * Values stored under KEY_BY_SOURCE_TYPE. refreshButtons, editInvoice and requestDeleteInvoice
     * compare sourceType against them; TYPE_CRAWL_RESULT sits in the same value range.
     */
    public static int SOURCE_DEFAULT = 0;
    public static int SOURCE_SCAN = 1;
    public static int SOURCE_ENTERPRISE = 2;
    public static int SOURCE_DELETED = 3;
    public static int SOURCE_FAMILY_MEMBER = 4;
    public static int TYPE_CRAWL_RESULT = 5;
    /**
     * Read with a default of -1, so an intent without KEY_TYPE never matches DEFAULT_VALUE and no
     * list is loaded.
     */
    private int type;
    private int sourceType;

    /**
     * 保存一组发票的类名标识符
     *
     * <p>
     * 通过类名标识符从 {@link UserSession} 中获取数据
     */
    private String sourceClassName;

    /**
     * Index of the shown page in invoiceItems. onPageSelected keeps it in step with the pager, and
     * a delete steps it back when the last page is removed.
     */
    private int position;

    /**
     * Filled by ARouter injection in injectRouteParams from the "mInvoiceItemModels" extra; the
     * paged list itself comes from UserSession via sourceClassName.
     */
    @Autowired
    List<InvoiceItemModel> mInvoiceItemModels;
    /**
     * The list object returned by UserSession for sourceClassName. The activity removes and
     * replaces entries in place and hands the same list to every new adapter.
     */
    private List<InvoiceItemModel> invoiceItems;
    /**
     * Every action (delete, edit, share, export, print, move, restore, validate) works on this
     * item. It is re-read from invoiceItems at position after each adapter rebuild.
     */
    private InvoiceItemModel currentInvoice;
    private String enterpriseId;
    private boolean isAgency;

    /**
     * Total used in the "n/total" page label; it is recomputed whenever the list size can change.
     */
    private int itemCount;


    private final Boolean falseValue = false;

    private QMUIAlphaImageButton moreButton;
    private SwitchTouchViewPager viewPager;
    private NewInvoiceDetailAdapter detailAdapter;
    private Button upButton;
    private Button previewButton;
    private Button nextButton;

    private TextView pageText;
    private ImageView printErrorImage;
    private RelativeLayout printLayout;

    /**
     * Picks the source type from the list stored in UserSession under sourceClassName. The order
     * matters: the family-member prefix and the crawl-result name win over the enterprise check,
     * so those lists never open as SOURCE_ENTERPRISE even when VerifyEnterpriseId is set. On a
     * null or empty list the activity is not started; the user gets a toast and a InvoiceDetailEvent
     * with a Token payload is posted.
     */
    public static void openDetails(Context context, String sourceClassName, int position) {
        List<InvoiceItemModel> invoiceItems =
                UserSession.getInstance().getInvoiceItems(sourceClassName);
        if (!(invoiceItems == null || invoiceItems.isEmpty())) {
            String VerifyEnterpriseId = invoiceItems.get(position).VerifyEnterpriseId;
            // The name checks run before the enterprise-id check. For example,
            // "FamilyMemberInvoicesFolderFragment_2" gives source type 4 and "CrawlResultActivity"
            // gives 5, whatever VerifyEnterpriseId holds.
            if (sourceClassName.startsWith("FamilyMemberInvoicesFolderFragment")) {
                startDetails(context, sourceClassName, position, SOURCE_FAMILY_MEMBER);
            } else if (sourceClassName.equals("CrawlResultActivity")) {
                startDetails(context, sourceClassName, position, TYPE_CRAWL_RESULT);
            } else if (TextUtils.isEmpty(VerifyEnterpriseId)) {
                startDetails(context, sourceClassName, position, SOURCE_DEFAULT);
            } else {
                startDetails(context, sourceClassName, position, SOURCE_ENTERPRISE);
            }
        } else {
            ToastUtils.getInstance().show("数据异常，请刷新重试");
            InvoiceDetailEvent detailEvent = new InvoiceDetailEvent();
            Token token = new Token();
            detailEvent.payload = token;
            EventBus.getDefault().post(detailEvent);
        }
    }

    /**
     * Always writes KEY_TYPE as DEFAULT_VALUE, so the new screen loads its list from UserSession
     * by className. byType goes under KEY_BY_SOURCE_TYPE. No enterprise extras are written.
     */
    public static void startDetails(Context context, String className, @SuppressWarnings(
            "SameParameterValue") int position, @SuppressWarnings("SameParameterValue") int byType) {
        Intent intent = new Intent(context, InvoiceDetailsActivity.class);
        intent.putExtra(KEY_TYPE, Constants.DEFAULT_VALUE);
        intent.putExtra(KEY_CLASSNAME, className);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_BY_SOURCE_TYPE, byType);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startDetails plus the enterprise id and agency flag.
     * readIntentData reads these two only when byType is SOURCE_ENTERPRISE, and editInvoice then
     * passes them on to the edit route.
     */
    public static void startDetailsForEnterprise(Context context, String className,
                                                 @SuppressWarnings("SameParameterValue") int position, int byType,
                                                 String verifyEnterpriseId, boolean isAgency) {
        Intent intent = new Intent(context, InvoiceDetailsActivity.class);
        intent.putExtra(KEY_TYPE, Constants.DEFAULT_VALUE);
        intent.putExtra(KEY_CLASSNAME, className);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_BY_SOURCE_TYPE, byType);
        intent.putExtra(KEY_VERIFY_ENTERPRISE_ID, verifyEnterpriseId);
        intent.putExtra(KEY_IS_AGENCY, isAgency);
        context.startActivity(intent);
    }


    /**
     * Only checks and asks for confirmation; the server call is made in requestDeleteInvoice, and
     * only after the dialog is confirmed.
     */
    private void deleteInvoice() {
        MobclickAgent.onEvent(getContext(), "click",
                "发票详情_" + getString(R.string.eip_mobclickEvent_InvoiceDetail_Add_Del));
        int status = currentInvoice.Status;
        // Status 1 or 2 and ShareStatus 1 each stop here with a toast; any other combination
        // reaches the confirmation dialog.
        if (status == 1 || status == 2) {
            toastHelper.show("已报销或报销中的发票无法删除");
        } else if (currentInvoice.ShareStatus == 1) {
            toastHelper.show("分享中的发票不能删除");
        } else {
            new ConfirmDialog(this).setMessage(ResourceUtils.getString(R.string.eip_delete_tips))
                                   .setOnConfirmClick(view -> requestDeleteInvoice(view))
                                   .setPositiveButton(R.string.eip_dialog_right_2,
                                           R.color.dialog_right_2)
                                   .create()
                                   .show();
        }
    }

    /**
     * Returns the toast text that explains why printing is blocked, or null when printing may go
     * on. Category "1" always blocks. Category "2" without a PDF blocks only for InvoiceSource 1
     * or 3; for example, category "2", HasPdf false and source 2 returns null. refreshButtons uses
     * a non-null result to show the warning icon, and onPrintPermissionResult uses it to stop the
     * print.
     */
    private String getPrintBlockReason() {
        if (currentInvoice != null && "1".equals(currentInvoice.InvoiceCategoryType)) {
            return "此发票是纸质发票,无法打印";
        }
        if (currentInvoice != null && "2".equals(currentInvoice.InvoiceCategoryType) && !currentInvoice.HasPdf) {
            if (currentInvoice.InvoiceSource == 1) {
                return "此发票是扫码收票,未上传发票原始文件,无法打印";
            } else if (currentInvoice.InvoiceSource == 3) {
                return "此发票是拍照收票,未上传发票原始文件,无法打印";
            }
        }
        return null;
    }

    private void editInvoice() {
        MobclickAgent.onEvent(getContext(), "click",
                "发票详情_" + getString(R.string.eip_mobclickEvent_InvoiceDetail_Add_Edit));
        // The checks run in order and the first match toasts and ends the method: Status 2, then
        // Status 1, then ShareStatus 2, then ShareStatus 1.
        if (currentInvoice.Status == 2) {
            toastHelper.show("已报销的发票无法编辑");
        } else if (currentInvoice.Status == 1) {
            toastHelper.show("报销中的发票无法编辑");
        } else if (currentInvoice.ShareStatus == 2) { //已分享
            toastHelper.show("已分享的发票无法编辑");
        } else if (currentInvoice.ShareStatus == 1) { //分享中
            toastHelper.show("分享中的发票不能编辑");
        } else if (currentInvoice.InvoiceCategoryCode.equals("10") || currentInvoice.InvoiceCategoryCode.equals(
                "899") || currentInvoice.InvoiceCategoryCode.equals("20") || currentInvoice.InvoiceCategoryCode.equals(
                "906") || currentInvoice.InvoiceCategoryCode.equals("31") || currentInvoice.InvoiceCategoryCode.equals(
                "32") || currentInvoice.InvoiceCategoryCode.equals("C01") || currentInvoice.InvoiceCategoryCode.equals(
                "C02") || currentInvoice.InvoiceCategoryCode.equals("C04") || currentInvoice.InvoiceCategoryCode.equals(
                "C05") || currentInvoice.InvoiceCategoryCode.equals("C06") || currentInvoice.InvoiceCategoryCode.equals(
                "C07") || currentInvoice.InvoiceCategoryCode.equals("C08") || currentInvoice.InvoiceCategoryCode.equals(
                "C09") || currentInvoice.InvoiceCategoryCode.equals("C99")) {

            EditInvoiceActivity.start(getContext(), currentInvoice);
        } else {
            if (sourceType == SOURCE_ENTERPRISE) {
                // Enterprise invoices use the same route with isFinance set, plus the enterprise
                // id and agency flag from the intent. The agency flag is sent under "IsAgency",
                // not KEY_IS_AGENCY.
                ARouter.getInstance()
                       .build("/App/Invoice/InvoiceEditAndAddPXM")
                       .withObject("mPhotoInvoiceItemModel", currentInvoice)
                       .withBoolean("isEdited", true)
                       .withBoolean("isFinance", true)
                       .withString(KEY_VERIFY_ENTERPRISE_ID, enterpriseId)
                       .withBoolean("IsAgency", isAgency)
                       .navigation(getContext());
            } else {
                ARouter.getInstance()
                       .build("/App/Invoice/InvoiceEditAndAddPXM")
                       .withObject("mPhotoInvoiceItemModel", currentInvoice)
                       .withBoolean("isEdited", true)
                       .navigation(getContext());
            }
        }
    }

    /**
     * Runs after initData, on every page change and after a delete. Each branch sets only the
     * views it names, so visibility left by an earlier page stays until a branch resets it.
     * Because the featureByCode null check comes before the crawl-result check, a crawl-result
     * screen with no "sharePSBFeature" config only hides nextButton. The print icon and
     * fetchSyncInfo run for every source type.
     */
    private void refreshButtons() {
        UIActionItem featureByCode =
                UIActionConfigManager.INSTANCE.findFeatureByCode("sharePSBFeature");
        if (sourceType == SOURCE_ENTERPRISE) {
            moreButton.setVisibility(View.GONE);
            upButton.setText("编辑");
            // Enterprise mode turns upButton, which bindViews wires to printing, into an edit
            // button. The "删除" label makes onBottomButtonClick delete.
            upButton.setOnClickListener(this::onEditClick);
            nextButton.setText("删除");
        } else if (sourceType == SOURCE_DELETED) {
            // A non-zero DeleteType hides the more, print and next controls. It also swaps the
            // preview label to the exact text onPreviewClick matches to call restoreInvoice.
            if (currentInvoice != null && currentInvoice.DeleteType != 0) {
                moreButton.setVisibility(View.GONE);
                printLayout.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                previewButton.setText("此票已被删除，点击重新保存");
            } else {
                moreButton.setVisibility(View.VISIBLE);
                upButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                previewButton.setText("预览");
            }
        } else if (sourceType == SOURCE_FAMILY_MEMBER) {
            upButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            previewButton.setText("预览");
            moreButton.setVisibility(View.GONE);
            // The "导出" label routes onBottomButtonClick to exportInvoice for family-member
            // invoices.
            nextButton.setText("导出");
        } else if (featureByCode == null) {
            nextButton.setVisibility(View.GONE);
        } else if (sourceType == TYPE_CRAWL_RESULT) {
            moreButton.setVisibility(View.GONE);
            upButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
        if (getPrintBlockReason() != null) {
            printErrorImage.setVisibility(View.VISIBLE);
        } else {
            printErrorImage.setVisibility(View.GONE);
        }
        fetchSyncInfo();
    }

    /**
     * The list is loaded only when KEY_TYPE is DEFAULT_VALUE; position defaults to 0. If the list
     * has no item at position, the screen posts a InvoiceDetailEvent and finishes.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // type and sourceType are read before anything else, because the list loading and the
            // enterprise extras both depend on them.
            type = intent.getIntExtra(KEY_TYPE, -1);
            sourceType = intent.getIntExtra(KEY_BY_SOURCE_TYPE, SOURCE_DEFAULT);
            if (sourceType == SOURCE_ENTERPRISE) {
                enterpriseId = intent.getStringExtra(KEY_VERIFY_ENTERPRISE_ID);
                isAgency = intent.getBooleanExtra(KEY_IS_AGENCY, false);
            }
            if (type == Constants.DEFAULT_VALUE) {
                sourceClassName = intent.getStringExtra(KEY_CLASSNAME);
                position = intent.getIntExtra(KEY_POSITION, 0);
                invoiceItems = UserSession.getInstance().getInvoiceItems(sourceClassName);
                // Position must lie inside the list. For example, with 3 items and position 3 the
                // check fails: the screen toasts, posts the event and finishes, and initData then
                // skips refreshButtons.
                if (!invoiceItems.isEmpty() && invoiceItems.size() > position) {
                    if (position < invoiceItems.size()) {
                        currentInvoice = invoiceItems.get(position);
                    }
                } else {
                    toastHelper.show("数据异常，请稍后重试");
                    InvoiceDetailEvent detailEvent = new InvoiceDetailEvent();
                    Token token = new Token();
                    detailEvent.payload = token;
                    EventBus.getDefault().post(detailEvent);

                    finish();
                    return;
                }
            }
        }
        if (!invoiceItems.isEmpty()) {
            // The listener is detached while the adapter and current item are set, so this setup
            // does not trigger onPageSelected, its analytics event or refreshButtons. It is
            // re-attached at the end.
            viewPager.removeOnPageChangeListener(pageChangeListener);
            detailAdapter = new NewInvoiceDetailAdapter(invoiceItems);
            viewPager.setAdapter(detailAdapter);
            viewPager.setCurrentItem(position);
            viewPager.setOffscreenPageLimit(1);
            itemCount = invoiceItems.size();
            // The label is 1-based: position 0 in 5 items shows "1/5". With one item the label is
            // hidden and swiping is turned off.
            pageText.setText((position + 1) + "/" + this.itemCount);
            if (invoiceItems.size() == 1) {
                pageText.setVisibility(View.GONE);
            }
            if (itemCount == 1) {
                viewPager.setPagingEnabled(false);
            }
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * 导出
     */
    private void exportInvoice() {
        MobclickAgent.onEvent(getContext(), "click",
                "发票详情_" + getString(R.string.eip_mobclickEvent_InvoiceDetail_InvoiceExport));
        // Wraps the single current invoice in a list so the shared helper, which takes a list, can
        // check and run the export.
        List<InvoiceItemModel> invoiceList = new ArrayList<>();
        invoiceList.add(currentInvoice);
        InvoiceActionHelper.getInstance().checkExportFeature(this, invoiceList);
    }

    private void requestDeleteInvoice(View view) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(currentInvoice.Id);
        // Deletes only currentInvoice, with DeleteType 0. Enterprise mode also sends the invoice's
        // own VerifyEnterpriseId.
        NewDeleteInvoicesRequest request =
                new NewDeleteInvoicesRequestBuilder().Ids(ids).DeleteType(0).build();
        if (sourceType == SOURCE_ENTERPRISE) {
            request.VerifyEnterpriseId = currentInvoice.VerifyEnterpriseId;
        }
        addDisposable(InvoiceApi2.getInstance()
                                 .deleteInvoices(request)
                                 .compose(RxSchedulers.applySchedulers())
                                 .subscribeWith(new ApiObserver<ApiResponseBase>(
                                         getContext()) {
                                     @Override
                                     public void onSuccess(ApiResponseBase response) {
                                         // Removes the item locally and posts the updated list in
                                         // an InvoiceItemsHolder. The adapter is then rebuilt with
                                         // the page listener detached.
                                         invoiceItems.remove(position);
                                         toastHelper.showRes(R.string.eip_success);
                                         InvoiceItemsHolder holder = new InvoiceItemsHolder();
                                         holder.items = invoiceItems;
                                         EventBus.getDefault().post(holder);
                                         detailAdapter = null;
                                         detailAdapter = new NewInvoiceDetailAdapter(invoiceItems);
                                         viewPager.removeOnPageChangeListener(pageChangeListener);
                                         viewPager.setAdapter(detailAdapter);
                                         itemCount = invoiceItems.size();
                                         // Removing the last page steps back one. For example,
                                         // deleting position 2 of 3 leaves 2 items, so position
                                         // becomes 1 and the label reads "2/2".
                                         if (position >= itemCount) {
                                             position--;
                                         }
                                         if (itemCount == 1) {
                                             pageText.setVisibility(View.GONE);
                                             viewPager.setPagingEnabled(false);
                                         }
                                         // An empty list closes the screen before currentInvoice
                                         // or the label is touched; the listener is not
                                         // re-attached on this path.
                                         if (itemCount == 0) {
                                             finish();
                                             return;
                                         }

                                         if (position < invoiceItems.size()) {
                                             currentInvoice = invoiceItems.get(position);
                                         }
                                         pageText.setText((position + 1) + "/" + itemCount);
                                         viewPager.setCurrentItem(position);
                                         viewPager.addOnPageChangeListener(pageChangeListener);
                                         Logger.log("====test", position);
                                         // Refreshes buttons and sync info for the invoice now
                                         // under position, which after a removal is a different
                                         // item.
                                         refreshButtons();
                                     }
                                 }));
    }

    /**
     * 打印
     */
    private void printInvoice(View view) {
        MobclickAgent.onEvent(getContext(), "click",
                "发票详情_" + getString(R.string.eip_mobclickEvent_InvoiceDetail_Print));
        // The feature check reports back through onPrintPermissionResult; the print itself happens
        // only there.
        MemberShipActivity.featureChecker.checkFeature("FeatureSet.Manage.InvoicePrint",
                this::onPrintPermissionResult);
    }

    private void onPreviewClick(View view) {
        String text = previewButton.getText().toString();
        MobclickAgent.onEvent(getContext(), "click", "发票详情_" + text);
        // Dispatches on the button's current text, which refreshButtons and restoreInvoice set.
        // Those strings and these cases must match exactly, or the tap does nothing.
        switch (text) {
            case "预览":
                // Passes the same class-name key and position, so the preview reads the same
                // UserSession list as this screen.
                PreViewActivity.start(this, sourceClassName, position);
                break;
            case "此票已被删除，点击重新保存":
                restoreInvoice();
                break;
            default:
                break;
        }
    }

    /**
     * 显示更多弹窗
     */
    private void showMorePopup(View view) {
        MorePopupWindow morePopupWindow = new MorePopupWindow(view);
        // Each menu entry calls the same action method as the matching bottom or up button, so the
        // checks in those methods apply to both.
        morePopupWindow.setOnItemClickListener(new MorePopupWindow.OnMoreItemClickListener() {
            @Override
            public void onDeleteClick(@NonNull View view) {
                deleteInvoice();
            }

            @Override
            public void onEditClick(@NonNull View view) {
                editInvoice();
            }

            @Override
            public void onMoveClick(@NonNull View view) {
                moveInvoice();
            }

            @Override
            public void onExportClick(@NonNull View view) {
                exportInvoice();
            }
        });
        morePopupWindow.show();
    }

    /**
     * When the feature is off, nothing happens. When it is on, the block reason is checked again,
     * and only an unblocked invoice is sent as a one-item list under "mSelectedList" to the
     * printing route.
     */
    private void onPrintPermissionResult(boolean enabled) {
        if (enabled) {
            String blockReason = getPrintBlockReason();
            if (blockReason != null) {
                toastHelper.show(blockReason);
                return;
            }
            List<InvoiceItemModel> invoiceItemModels = new ArrayList<>();
            invoiceItemModels.add(currentInvoice);
            ARouter.getInstance()
                   .build("/App/Invoice/PreviewPrintingActivity")
                   .withObject("mSelectedList", invoiceItemModels)
                   .navigation();
        }
    }

    private void onBottomButtonClick(View view) {
        String text = nextButton.getText().toString();
        // Dispatches on nextButton's current label; any label other than these three does nothing.
        switch (text) {
            case "导出":
                exportInvoice();
                break;
            case "分享":
                shareInvoice();
                break;
            case "删除":
                deleteInvoice();
                break;
            default:
                break;
        }
    }

    /**
     * Method-reference target for upButton in enterprise mode, where it replaces the print
     * listener.
     */
    private void onEditClick(View view) {
        editInvoice();
    }

    private void fetchSyncInfo() {
        // Runs only when the session's enterprise reports isJoinedFangXin. A non-empty Message in
        // the response is stored on the item at position with setFanXingStateText, and that page
        // is redrawn.
        if (UserSession.getInstance().getEnterpriseInfo().isJoinedFangXin()) {
            GetInvoiceDetailRequest request = new GetInvoiceDetailRequest();
            request.setId(currentInvoice.Id);
            addDisposable(InvoiceApi2.getInstance()
                                     .getInvoiceSyncInfo(request)
                                     .compose(RxSchedulers.applySchedulers())
                                     .subscribeWith(new ResponseCallback<GetInvoiceSyncInfoResponse>() {
                                         @Override
                                         public void onSuccess(GetInvoiceSyncInfoResponse response) {
                                             InvoiceSyncInfo data = response.Data;
                                             if (data != null && !TextUtils.isEmpty(data.Message)) {
                                                 if (position < invoiceItems.size()) {
                                                     invoiceItems.get(position)
                                                                 .setFanXingStateText(response.Data.Message);
                                                 }
                                                 detailAdapter.refreshItemView(position);
                                                 detailAdapter.notifyDataSetChanged();
                                             }
                                         }
                                     }));
        }
    }

    private void restoreInvoice() {
        List<String> eids = new ArrayList<>();
        // Restores only currentInvoice by its id. On success the local copy gets DeleteType 0 and
        // the adapter is rebuilt with the listener detached.
        eids.add(currentInvoice.getId());
        RestoreInvoicesRequest request =
                new RestoreInvoicesRequestBuilder().Ids(eids).build();
        addDisposable(InvoiceApi2.getInstance()
                                 .restoreInvoices(request)
                                 .compose(RxSchedulers.applySchedulers())
                                 .subscribeWith(new ApiObserver<ApiResponseBase>(
                                         getContext()) {
                                     @Override
                                     public void onSuccess(ApiResponseBase response) {
                                         ToastUtils.getInstance().showRes(R.string.eip_success);
                                         if (currentInvoice != null) {
                                             currentInvoice.DeleteType = 0;
                                         }
                                         invoiceItems.set(position, currentInvoice);
                                         detailAdapter = null;
                                         detailAdapter = new NewInvoiceDetailAdapter(invoiceItems);
                                         viewPager.removeOnPageChangeListener(pageChangeListener);
                                         viewPager.setAdapter(detailAdapter);
                                         itemCount = invoiceItems.size();
                                         if (position >= itemCount) {
                                             position--;
                                         }
                                         if (itemCount == 1) {
                                             pageText.setVisibility(View.GONE);
                                         }
                                         if (position < invoiceItems.size()) {
                                             currentInvoice = invoiceItems.get(position);
                                         }
                                         pageText.setText((position + 1) + "/" + itemCount);
                                         viewPager.setCurrentItem(position);
                                         viewPager.addOnPageChangeListener(pageChangeListener);
                                         // Undoes what the deleted-invoice branch of
                                         // refreshButtons hid. The "预览" label makes the next
                                         // preview tap open PreViewActivity instead of restoring
                                         // again.
                                         moreButton.setVisibility(View.VISIBLE);
                                         printLayout.setVisibility(View.VISIBLE);
                                         nextButton.setVisibility(View.VISIBLE);
                                         previewButton.setText("预览");
                                     }
                                 }));
    }

    /**
     * The folder dialog last opened by moveInvoice. A dialog that is still showing is dismissed
     * before a new one is made, so this screen shows at most one at a time.
     */
    FolderSelectDialog currentDialog = null;

    /**
     * 移动
     */
    private void moveInvoice() {
        MobclickAgent.onEvent(getContext(), "click",
                "发票详情_" + getString(R.string.eip_mobclickEvent_InvoiceDetail_Add_Move));
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        ArrayList<InvoiceItemModel> moveInvoices = new ArrayList<>();
        // Moves only the current invoice; the dialog receives a one-item list.
        moveInvoices.add(currentInvoice);
        currentDialog = new FolderSelectDialog(this, moveInvoices);
        currentDialog.setMode(2);
        currentDialog.show();
    }

    /**
     * 分享
     */
    private void shareInvoice() {
        MobclickAgent.onEvent(getContext(), "click",
                "发票详情_" + getString(R.string.eip_mobclickEvent_InvoiceDetail_Share));
        // Status 2, Status 1 and ShareStatus 1 or 2 each stop the share with a toast; otherwise
        // the helper checks the share feature for a one-item list.
        if (currentInvoice.Status == 2) {
            toastHelper.show("已报销的发票不能分享");
        } else if (currentInvoice.Status == 1) {
            toastHelper.show("报销中的发票不能分享");
        } else if (currentInvoice.ShareStatus == 1 || currentInvoice.ShareStatus == 2) {
            toastHelper.show("分享中或已分享的发票不能再次分享");
        } else {
            List<InvoiceItemModel> invoiceList = new ArrayList<>();
            invoiceList.add(currentInvoice);
            InvoiceActionHelper.getInstance().checkShareFeature(this, invoiceList);
        }
    }

    private void bindViews() {
        viewPager = findViewById(R.id.viewpager);
        printLayout = findViewById(R.id.relative_print);
        upButton = findViewById(R.id.btn_up);
        // upButton starts as the print button; refreshButtons swaps its listener to editing in
        // enterprise mode.
        upButton.setOnClickListener(this::printInvoice);
        previewButton = findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this::onPreviewClick);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this::onBottomButtonClick);
        pageText = findViewById(R.id.tv_page);
        printErrorImage = findViewById(R.id.img_print_error);
        // The more button is added to the top bar at runtime with a generated view id and opens
        // the action popup.
        moreButton = topBar.addRightImageButton(R.drawable.ic_invoice_detail_topbar_more, QMUIViewHelper.generateViewId());
        moreButton.setOnClickListener(this::showMorePopup);
    }


    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // Runs the generated ARouter injector, which fills mInvoiceItemModels from the intent.
        ARouter.getInstance().inject(this);
    }

    /**
     * Order matters: views first, then intent data (sets sourceType and currentInvoice), then
     * buttons, which read both. Intent data without its invoice finishes the screen, and the buttons
     * are then left alone.
     */
    @Override
    public void initData() {
        bindViews();
        readIntentData();
        if (isFinishing()) return;
        refreshButtons();
    }

    /**
     * Only onPageSelected does any work; the other two callbacks are empty.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        //当页面在滑动的时候会调用此方法，在滑动被停止之前会一直被调用
        //position:当前页面，偏移的位置
        //positionOffset:偏移的百分比
        //positionOffsetPixBels:偏移的像素位置
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixBels) {
        }

        @Override
        public void onPageSelected(int position) {
            //此方法是当页面跳转完毕的时候调用
            InvoiceDetailsActivity.this.position = position;
            pageText.setText((position + 1) + "/" + InvoiceDetailsActivity.this.itemCount);
            if (!invoiceItems.isEmpty() && invoiceItems.size() > position) {
                currentInvoice = invoiceItems.get(position);
                MobclickAgent.onEvent(getContext(), "click",
                        "发票详情_" + getString(R.string.eip_mobclickEvent_InvoiceDetail_Slide));
                refreshButtons();
            } else {
                toastHelper.show("数据异常，请稍后重试");
                InvoiceDetailEvent detailEvent = new InvoiceDetailEvent();
                Token token = new Token();
                detailEvent.payload = token;
                EventBus.getDefault().post(detailEvent);
                finish();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    private final String titlePrefix = "发票详情_";
    /**
     * A single listener instance, so each remove and add pair detaches and re-attaches the same
     * object.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener();

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_invoice_details;
    }



    /**
     * 分享状态更新后刷新当前发票
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InvoiceShareEvent resultInfo) {
        int newPosition = position;
        // Only an event for the shown invoice changes anything. Its share status and share id are
        // copied onto currentInvoice, and the adapter is rebuilt at the same position to show
        // them. Events for other invoices are only logged.
        if (currentInvoice.Id.equals(resultInfo.invoiceId)) {
            currentInvoice.ShareStatus = resultInfo.shareStatus;
            currentInvoice.InvoiceShareId = resultInfo.shareId;
            detailAdapter = new NewInvoiceDetailAdapter(invoiceItems);
            viewPager.setAdapter(detailAdapter);
            viewPager.setCurrentItem(newPosition);
            if (position < invoiceItems.size()) {
                currentInvoice = invoiceItems.get(position);
            }
        }
        Logger.log("onEventMainThread", resultInfo.invoiceId, resultInfo.shareStatus);
        Logger.log("onEventMainThread1", currentInvoice.Id);
        Logger.log("onEventMainThread2", resultInfo.shareId);
    }

    /**
     * 增值发票重新验证
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reReExamine(CountHolder countHolder) {
        // Dates that DateUtils.isBefore reports as earlier than now only get a toast. Otherwise
        // the invoice is validated on the server by its id.
        if (DateUtils.isBefore(DateUtils.parseDate(currentInvoice.InvoiceDate),
                new Date(System.currentTimeMillis()))) {
            toastHelper.show("1年前的增值税发票无法查验");
        } else {
            ValidateInvoiceByIdRequest request = new ValidateInvoiceByIdRequest();
            request.InvoiceId = currentInvoice.getId();
            addDisposable(InvoiceApi2.getInstance()
                                     .validateInvoiceById(request)
                                     .compose(RxSchedulers.applySchedulers())
                                     .subscribeWith(new ApiObserver<ValidateInvoiceByIdResponse>(
                                             this) {
                                         @Override
                                         public void onSuccess(ValidateInvoiceByIdResponse response) {
                                             if (response.Data != null) {
                                                 // The replacement goes to index countHolder.count,
                                                 // and the pager moves there. currentInvoice,
                                                 // however, is re-read at position. onWarning toasts
                                                 // the server's WarnMessage instead.
                                                 invoiceItems.set(countHolder.count,
                                                         response.Data);
                                                 toastHelper.show(String.format(
                                                         "查验完成:%s",
                                                         response.Data.ValidateMessage));
                                             }
                                             detailAdapter = new NewInvoiceDetailAdapter(invoiceItems);
                                             viewPager.setAdapter(detailAdapter);
                                             viewPager.setCurrentItem(countHolder.count);
                                             if (position < invoiceItems.size()) {
                                                 currentInvoice = invoiceItems.get(position);
                                             }
                                         }

                                         @Override
                                         protected void onWarning(ValidateInvoiceByIdResponse response) {
                                             toastHelper.show(String.format("查验异常:%s", response.WarnMessage));
                                         }
                                     }));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InvoiceItemModel event) {
        int newPosition = position;
        if (event != null) {
            Logger.log("====ShareStatus", event.getShareStatus());
            Logger.log("====ShareStatus", position + "");
            // Every entry whose Id equals the event's Id is replaced, so duplicates are all
            // updated. The adapter is then rebuilt at the same position, and the sync info is
            // fetched again. A null event is ignored.
            for (int i = 0; i < invoiceItems.size(); i++) {
                InvoiceItem invoiceItem = invoiceItems.get(i);
                if (invoiceItem.Id.equals(event.Id)) {
                    invoiceItems.set(i, event);
                }
            }
            if (!invoiceItems.isEmpty() && invoiceItems.size() > position) {

                detailAdapter = new NewInvoiceDetailAdapter(invoiceItems);
                viewPager.setAdapter(detailAdapter);
                viewPager.setCurrentItem(newPosition);
                if (position < invoiceItems.size()) {
                    currentInvoice = invoiceItems.get(position);
                }
                fetchSyncInfo();
            } else {
                toastHelper.show("数据异常，请稍后重试");
                InvoiceDetailEvent detailEvent = new InvoiceDetailEvent();
                Token token = new Token();
                detailEvent.payload = token;
                EventBus.getDefault().post(detailEvent);
                finish();
            }
        }
    }

    /**
     * 收到代码为 1 或 2 的事件时重新打开文件夹选择框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InvoiceDetailEvent detailEvent) {
        // Only CodeConstants payloads are acted on. States 1 and 2 both call moveInvoice, which
        // closes any open folder dialog before opening a new one; other states do nothing.
        if (detailEvent.payload instanceof CodeConstants) {
            CodeConstants result = (CodeConstants) detailEvent.payload;
            if (result.getState() == 1) {
                moveInvoice();
            }
            if (result.getState() == 2) {
                moveInvoice();
            }
        }
    }

}
