/*
 * Shows a PDF preview of a print sheet and lets the user print it from the phone, share its link
 * or file, or email it. The sheet is either an invoice print sheet produced by the server or a
 * reimbursement sheet whose local PDF path arrives with the route. The injected route fields
 * choose the mode: a reimbursement model, an existing print record, or a list of selected invoices
 * that starts a preview request. Each preview response replaces mCurrentPrintRecord and shareUrl,
 * and the PDF is reused from the download directory or downloaded; localFilePath is set only once
 * the file is on disk. Phone printing, link sharing, copying and the invoice email go through
 * markAsPrinted, which reports the record and posts EventBus events for other screens.
 */
package ltd.deepblue.eip.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import api.InvoiceApi2;
import api.ReimburseApi;
import event.PrintRecordUpdateEvent;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityPreviewInvoicePrintingBinding;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.dao.ConfigDao;
import ltd.deepblue.eip.http.model.invoice.InvoiceItem;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoice.PrintRecord;
import ltd.deepblue.eip.http.model.invoice.ReimbursePrintModel;
import ltd.deepblue.eip.http.request.invoice.PreviewInvoicePrintRequest;
import ltd.deepblue.eip.http.request.invoice.SendInvoicePrintEmailRequest;
import ltd.deepblue.eip.http.request.invoice.UpdateInvoicePrintRecordRequest;
import ltd.deepblue.eip.http.request.reimburse.SendReimbursePrintEmailRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoice.PreviewInvoicePrintResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.utils.AppInfoUtils;
import ltd.deepblue.eip.utils.AppInstallChecker;
import ltd.deepblue.eip.utils.AttachmentHelper;
import ltd.deepblue.eip.utils.ClipboardUtils;
import ltd.deepblue.eip.utils.ContextToastUtils;
import ltd.deepblue.eip.utils.DownloadUtils;
import ltd.deepblue.eip.utils.KeyboardUtils;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.common.FileShareUtils;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.view.LoadingDialog2;
import ltd.deepblue.eip.view.dialog.CommonDialog;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;
import ltd.deepblue.eip.view.dialog.GuideDialog;
import ltd.deepblue.eip.view.dialog.ShareInvoicePrintDialog;
import ltd.deepblue.eip.view.popupWindow.PrintPreviewPopup;
import app.invoice.PrintListRefreshEvent;

/**
 * The screen is registered under this ARouter path. Callers pass the record, the reimbursement
 * model or the selection as extras named by the keys below.
 */
@Route(path = "/App/Invoice/PreviewPrintingActivity")
public class PreviewPrintingActivity extends DataBindingActivity<ActivityPreviewInvoicePrintingBinding> {
    public static final String KEY_PRINT_RECORD = "mPrintRecord";
    public static final String KEY_REIMBURSE_PRINT_MODEL = "mReimbursePrintModel";
    public static final String KEY_SELECTED_LIST = "mSelectedList";
    @Autowired
    PrintRecord mPrintRecord;
    @Autowired
    List<InvoiceItemModel> mSelectedList;
    /**
     * This is the record whose Id is used for the invoice email and for markAsPrinted. It starts
     * as the injected record and is replaced by each preview response.
     */
    private PrintRecord mCurrentPrintRecord;
    /**
     * These invoice ids are sent with every preview request. They come from the selection or from
     * the record's DetailIds, so a setting change re-requests the same sheet.
     */
    List<String> invoiceIds = new ArrayList<>();
    String shareUrl;
    /**
     * This stays null until the PDF exists locally, either found in the download directory or just
     * downloaded. It is read by phone printing, file sharing and showPdf.
     */
    String localFilePath;
    /**
     * This is set only by updateSelectionSummary, which runs only for invoice print records. Its
     * emptiness therefore decides which email endpoint is used.
     */
    String selectionSummary;
    String reimburseId;
    @Autowired
    ReimbursePrintModel mReimbursePrintModel;
    /**
     * The share board is built once, on the first openShareBoard call, and reused after that.
     */
    private ShareAction shareAction;
    /**
     * Both popups are created lazily on their first open and kept for the life of the screen.
     */
    private PrintPreviewPopup pageSettingPopup;
    private PrintPreviewPopup itinerarySettingPopup;

    /**
     * The page-setting popup calls this with the chosen label and whether each page holds one
     * invoice. The preference is written before requestPreview because the request reads its flag
     * from preferences, not from this argument.
     */
    private void applyPrintPageSetting(String value, boolean isOneInvoice) {
        MobclickAgent.onEvent(getContext(), "click", "打印单预览-打印页面设置-" + value);
        binding.pageSettingText.setText(value);
        AppPreferences.getInstance().setOneInvoicePerPage(isOneInvoice);
        requestPreview();
        binding.pageSettingArrow.setBackground(getResources().getDrawable(R.drawable.ic_print_preview_down_arrow));
    }

    /**
     * Re-requests the preview for the current invoiceIds, using the stored page and itinerary
     * flags. On success it replaces mCurrentPrintRecord and shareUrl and shows the PDF. If the
     * response has an empty File, the PDF already on screen stays; the summary text is not rebuilt
     * here.
     */
    private void requestPreview() {
        PreviewInvoicePrintRequest request = new PreviewInvoicePrintRequest();
        request.setInvoiceIds(invoiceIds);
        request.setPrintItinerary(AppPreferences.getInstance().isPrintItinerary());
        request.setOneInvoicePerPage(AppPreferences.getInstance().isOneInvoicePerPage());
        addDisposable(InvoiceApi2.getInstance().previewInvoicePrint(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<PreviewInvoicePrintResponse>(this) {
                    @Override
                    public void onSuccess(PreviewInvoicePrintResponse response) {
                        mCurrentPrintRecord = response.PrintData;
                        shareUrl = response.ShareFileUrl;
                        if (!TextUtils.isEmpty(mCurrentPrintRecord.File)) {
                            // The local copy is looked up as the download directory plus the file
                            // name taken from the URL. A sheet downloaded earlier is therefore
                            // shown without another download.
                            String filePath = DownloadUtils.getDownloadDir() + DownloadUtils.getFileName(mCurrentPrintRecord.File);
                            if (AttachmentHelper.isFileExists(filePath)) {
                                localFilePath = filePath;
                                showPdf(filePath);
                            } else {
                                downloadPrintFile(mCurrentPrintRecord);
                            }
                        }
                    }

                    @Override
                    protected void showMessage(String msg) {
                        super.showMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * Does nothing for a null record or an empty URL. A loading dialog covers the download and is
     * dismissed on both success and failure. Only success sets localFilePath, so the file actions
     * see the file only after it is saved.
     */
    private void downloadPrintFile(PrintRecord item) {
        if (item != null && !TextUtils.isEmpty(item.File)) {
            LoadingDialog2 loadingDialog = new LoadingDialog2(this, R.style.dialog_for_loading);
            loadingDialog.show();
            try {
                DownloadUtils.getInstance().download(item.File, "发票打印单", new DownloadUtils.DownloadListener2() {
                    @Override
                    public void onDownloadFailed() {
                        loadingDialog.dismiss();
                        ToastUtils.getInstance().show("加载失败");
                    }

                    @Override
                    public void onDownloadProgress(int currentLength) {
                    }

                    @Override
                    public void onDownloadSuccess(String result) {
                        loadingDialog.dismiss();
                        localFilePath = result;
                        showPdf(result);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static void onLoadError(Throwable t) {

    }

    private static void onLoadComplete(int nbPages) {

    }

    private static void onPageDraw(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    private static void onPageChanged(int page, int pageCount) {

    }

    /**
     * Copying the link counts as printing, so the record is reported as printed right after the
     * copy.
     */
    private void copyShareLink() {
        ClipboardUtils.copy(shareUrl);
        toastHelper.show("复制成功");
        markAsPrinted();
    }

    /**
     * This is static, so the delayed method reference posted from initData holds no reference to
     * the activity.
     */
    private static void postRefreshEvent() {
        EventBus.getDefault().post(new PrintListRefreshEvent());
    }

    /**
     * The path is passed as it stands; it stays null until the PDF has been found or downloaded.
     */
    private void onPhonePrintClick(View phonePrint) {
        MobclickAgent.onEvent(phonePrint.getContext(), "click", "打印单预览-手机打印");
        ContextToastUtils.printFromPhone(this, localFilePath);
        markAsPrinted();
    }

    private void onShareClick(View share) {
        showShareDialog();
    }

    private void resetPageSettingArrow() {
        binding.pageSettingArrow.setBackground(getResources().getDrawable(R.drawable.ic_print_preview_down_arrow));
    }

    /**
     * Same order as the page setting: the preference is stored first, because requestPreview reads
     * the itinerary flag from preferences.
     */
    private void applyItinerarySetting(String value, boolean printItinerary) {
        MobclickAgent.onEvent(getContext(), "click", "打印单预览-行程单设置-" + value);
        binding.itinerarySettingText.setText(value);
        AppPreferences.getInstance().setPrintItinerary(printItinerary);
        requestPreview();
        binding.itinerarySettingArrow.setBackground(getResources().getDrawable(R.drawable.ic_print_preview_down_arrow));
    }

    private void resetItineraryArrow() {
        binding.itinerarySettingArrow.setBackground(getResources().getDrawable(R.drawable.ic_print_preview_down_arrow));
    }

    /**
     * The popup is built once with type 1, and its callbacks apply the chosen value or restore the
     * down arrow. The arrow points up from each open until a selection or dismissal resets it.
     */
    private void showItinerarySettingPopup(View arrow) {
        if (itinerarySettingPopup == null) {
            itinerarySettingPopup = new PrintPreviewPopup(arrow, 1, false);
            itinerarySettingPopup.setCallBack(this::applyItinerarySetting);
            itinerarySettingPopup.setDismissCallback(this::resetItineraryArrow);
        }
        itinerarySettingPopup.measureAndPosition();
        binding.itinerarySettingArrow.setBackground(getResources().getDrawable(R.drawable.ic_print_preview_up_arrow));
    }

    /**
     * An empty address and a malformed address each show their own message and return without
     * sending anything. The dialog is dismissed by the send success handlers.
     */
    private void validateAndSendEmail(EditText edit, View v, CommonDialog dialog) {
        String email = edit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            toastHelper.show(getString(R.string.eip_right_email));
            return;
        }
        if (!AppInstallChecker.isValidEmail(email)) {
            toastHelper.show(getString(R.string.eip_email_tips));
            return;
        }
        KeyboardUtils.hideKeyboard(edit);
        // A selection summary only exists for invoice print records; otherwise this is a reimbursement sheet
        if (!TextUtils.isEmpty(selectionSummary)) {
            sendInvoicePrintEmail(dialog, email);
        } else {
            sendReimbursePrintEmail(dialog, email);
        }
    }

    /**
     * The input is prefilled with the last address that was sent successfully, with the cursor at
     * its end. Focus is requested after show, once the dialog's view exists.
     */
    private void showEmailDialog() {
        @SuppressLint("InflateParams")
        View inputEmail = View.inflate(this, R.layout.dialog_print_send_mail, null);
        EditText edit = inputEmail.findViewById(R.id.ed_input_emial);
        edit.setText(ConfigDao.getPrintSheetEmail());
        edit.setSelection(edit.getText().length());
        CommonDialog mDialog = new ConfirmDialog(this)
                .setCustomView(inputEmail)
                .setTitle(R.string.eip_inputEmail)
                .setConfirmListener((v, dialog) -> validateAndSendEmail(edit, v, dialog)).create();
        mDialog.show();
        mDialog.requestInputFocus(edit);
    }

    /**
     * Returns silently when no file exists at the path. Otherwise the PDF opens at page 0 with
     * swiping disabled, using the static listener methods above.
     */
    private void showPdf(String filePath) {
        File pdfFile = new File(filePath);
        if (!pdfFile.exists()) return;
        binding.pdfView.setVisibility(View.VISIBLE);
        binding.pdfView.fromFile(pdfFile)
                .defaultPage(0)
                .onPageChange(PreviewPrintingActivity::onPageChanged)
                .onLoad(PreviewPrintingActivity::onLoadComplete)
                .onDraw(PreviewPrintingActivity::onPageDraw)
                .onError(PreviewPrintingActivity::onLoadError)
                .enableSwipe(false)
                .load();
    }


    /**
     * The view parameter only fits the click-listener shape. Any tap on the guide content closes
     * the dialog.
     */
    private static void dismissDialog(GuideDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The case labels match the first argument given to addButton in openShareBoard. Link options
     * first check that the target app is installed and show a toast if it is not. Email opens the
     * address dialog, and "more" hands the URL to the system chooser.
     */
    private void onSharePlatformSelected(String titleStr, String contentStr, SnsPlatform plat, SHARE_MEDIA share_media) {
        switch (plat.mShowWord) {
            case "QQ":
                MobclickAgent.onEvent(getContext(), "click", "打印单预览-分享到电脑打印-QQ");
                if (AppInstallChecker.isQQInstalled(this)) {
                    shareWebLink(SHARE_MEDIA.QQ, titleStr, contentStr);
                } else {
                    toastHelper.show("你还未安装QQ");
                }
                break;
            case "微信":
                MobclickAgent.onEvent(getContext(), "click", "打印单预览-分享到电脑打印-微信");
                if (AppInstallChecker.isWeChatInstalled(this)) {
                    shareWebLink(SHARE_MEDIA.WEIXIN, titleStr, contentStr);
                } else {
                    toastHelper.show("你还未安装微信");
                }
                break;
            case "邮箱":
                MobclickAgent.onEvent(getContext(), "click", "打印单预览-分享到电脑打印-邮箱");
                showEmailDialog();
                break;
            case "复制链接":
                MobclickAgent.onEvent(getContext(), "click", "打印单预览-分享到电脑打印-复制链接");
                copyShareLink();
                break;
            case "更多":
                MobclickAgent.onEvent(getContext(), "click", "打印单预览-分享到电脑打印-更多");
                shareTextByIntent(titleStr);
                break;
            case "钉钉":
                MobclickAgent.onEvent(getContext(), "click", "打印单预览-分享到电脑打印-钉钉");
                if (AppInstallChecker.isDingTalkInstalled(this)) {
                    shareWebLink(SHARE_MEDIA.DINGTALK, titleStr, contentStr);
                } else {
                    toastHelper.show("你还未安装钉钉");
                }
                break;

        }
    }

    /**
     * Dispatches the share dialog's rows by view id. Link rows share shareUrl through the same
     * installed-app checks as the board. File rows send the local PDF at localFilePath; of these,
     * only the WeChat file row calls markAsPrinted.
     */
    private void onShareItemClick(String titleStr, String contentStr, View v) {
        int id = v.getId();
        if (id == R.id.rlWeChatLinkShare) {
            MobclickAgent.onEvent(getContext(), "click", "打印单预览-分享到电脑打印-微信");
            if (AppInstallChecker.isWeChatInstalled(this)) {
                shareWebLink(SHARE_MEDIA.WEIXIN, titleStr, contentStr);
            } else {
                toastHelper.show("你还未安装微信");
            }
        } else if (id == R.id.rlQQLinkShare) {
            MobclickAgent.onEvent(getContext(), "click", "打印单预览-分享到电脑打印-QQ");
            if (AppInstallChecker.isQQInstalled(this)) {
                shareWebLink(SHARE_MEDIA.QQ, titleStr, contentStr);
            } else {
                toastHelper.show("你还未安装QQ");
            }
        } else if (id == R.id.rlEmailFileShare) {
            MobclickAgent.onEvent(getContext(), "click", "打印单预览-分享到电脑打印-邮箱");
            showEmailDialog();
        } else if (id == R.id.rlCopyLinkShare) {
            MobclickAgent.onEvent(getContext(), "click", "打印单预览-分享到电脑打印-复制链接");
            copyShareLink();
        } else if (id == R.id.rlMoreLinkShare) {
            MobclickAgent.onEvent(getContext(), "click", "打印单预览-分享到电脑打印-更多");
            shareTextByIntent(titleStr);
        } else if (id == R.id.rlWeChatFileShare) {
            shareFileToWeChat();
        } else if (id == R.id.rlQQFileShare) {
            FileShareUtils.shareToQq(getContext(), new File(localFilePath));
        } else if (id == R.id.rlMoreFileShare) {
            FileShareUtils.shareChooser(getContext(), new File(localFilePath));
        }
    }

    /**
     * The request is keyed by mCurrentPrintRecord.Id. On success the dialog closes, the record is
     * marked printed, and the address is saved so the next email dialog is prefilled with it.
     */
    private void sendInvoicePrintEmail(CommonDialog dialog, String email) {
        SendInvoicePrintEmailRequest request = new SendInvoicePrintEmailRequest();
        request.setEmail(email);
        request.setPrintId(mCurrentPrintRecord.Id);
        addDisposable(InvoiceApi2.getInstance().sendInvoicePrintEmail(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(getContext()) {
                    @Override
                    protected void showMessage(String msg) {
                        super.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(ApiResponseBase response) {
                        dialog.dismiss();
                        markAsPrinted();
                        toastHelper.show(getString(R.string.eip_sendSuccess));
                        ConfigDao.setPrintSheetEmail(email);
                    }
                }));
    }

    /**
     * The reimbursement sheet is keyed by reimburseId instead. Success closes the dialog and saves
     * the address, but does not call markAsPrinted.
     */
    private void sendReimbursePrintEmail(CommonDialog dialog, String email) {
        SendReimbursePrintEmailRequest request = new SendReimbursePrintEmailRequest();
        request.setEmail(email);
        request.setId(reimburseId);
        addDisposable(ReimburseApi.getApi().sendReimbursePrintEmail(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(getContext()) {
                    @Override
                    public void onSuccess(ApiResponseBase response) {
                        dialog.dismiss();
                        toastHelper.show(getString(R.string.eip_sendSuccess));
                        ConfigDao.setPrintSheetEmail(email);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    private void loadInvoicePreview() {
        if (mSelectedList != null) {
            // The ids keep the order of the selection. A null selection leaves the earlier
            // invoiceIds in place.
            List<String> list = new ArrayList<>();
            BigDecimal totalAmount = BigDecimal.valueOf(0);
            for (int i = 0; i < mSelectedList.size(); i++) {
                InvoiceItem item = mSelectedList.get(i);
                list.add(item.getId());
                try {
                    totalAmount = totalAmount.add(new BigDecimal(item.getAmount()));
                } catch (Exception e) {
                    totalAmount = BigDecimal.valueOf(0);
                    e.printStackTrace();
                }
            }
            invoiceIds = list;
        }
        PreviewInvoicePrintRequest request = new PreviewInvoicePrintRequest();
        request.setInvoiceIds(invoiceIds);
        request.setOneInvoicePerPage(AppPreferences.getInstance().isOneInvoicePerPage());
        request.setPrintItinerary(AppPreferences.getInstance().isPrintItinerary());
        addDisposable(InvoiceApi2.getInstance().previewInvoicePrint(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<PreviewInvoicePrintResponse>(this) {
                    @Override
                    public void onSuccess(PreviewInvoicePrintResponse response) {
                        mCurrentPrintRecord = response.PrintData;
                        // The summary and the setting labels are filled from the response before
                        // the file checks, so they appear even when the file URL is empty.
                        updateSelectionSummary(mCurrentPrintRecord);
                        // shareUrl changes only when the response carries a non-empty share file;
                        // otherwise the earlier value is kept.
                        if (!TextUtils.isEmpty(mCurrentPrintRecord.getShareFile())) {
                            shareUrl = mCurrentPrintRecord.getShareFile();
                        }
                        // An empty file URL shows a toast and stops before any path lookup or
                        // download.
                        if (TextUtils.isEmpty(mCurrentPrintRecord.File)) {
                            toastHelper.show("下载连接为空，请稍后重试");
                            return;
                        }
                        String filePath = DownloadUtils.getDownloadDir() + DownloadUtils.getFileName(mCurrentPrintRecord.File);
                        if (AttachmentHelper.isFileExists(filePath)) {
                            localFilePath = filePath;
                            showPdf(filePath);
                        } else {
                            downloadPrintFile(mCurrentPrintRecord);
                        }
                    }

                    @Override
                    protected void showMessage(String msg) {
                        super.showMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * Builds the count-and-amount line from the record. Equal counts are checked first, so both an
     * all-electronic record and a 0/0 record take the first branch. For example, EInvoiceCount 3
     * and Count 5 give 3 electronic and 5 - 3 = 2 paper; EInvoiceCount 0 and Count 4 give 4 paper.
     */
    private void updateSelectionSummary(PrintRecord mCurrentPrintRecord) {
        if (mCurrentPrintRecord.EInvoiceCount == mCurrentPrintRecord.Count) {
            selectionSummary = String.format("已选择%d张电子发票,合计%s元", mCurrentPrintRecord.EInvoiceCount,
                    mCurrentPrintRecord.getFAmount());
        } else if (mCurrentPrintRecord.EInvoiceCount > 0) {
            selectionSummary = String.format("已选择%d张电子发票,已选择%d张纸质发票，合计%s元", mCurrentPrintRecord.EInvoiceCount, mCurrentPrintRecord.Count - mCurrentPrintRecord.EInvoiceCount,
                    mCurrentPrintRecord.getFAmount());
        } else if (mCurrentPrintRecord.EInvoiceCount == 0) {
            selectionSummary = String.format("已选择%d张纸质发票,合计%s元", mCurrentPrintRecord.Count,
                    mCurrentPrintRecord.getFAmount());
        }
        // Highlight the amount between "计" and the trailing "元"
        SpannableString spannableString = new SpannableString(selectionSummary);
        // For a summary ending "合计35.00元", the start index indexOf("计") + 1 points at "3" and the
        // end length - 1 excludes "元", so only "35.00" is coloured. Each template contains "计"
        // only once.
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.print_down_normal)),
                selectionSummary.indexOf("计") + 1, spannableString.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.summaryText.setText(spannableString);
        binding.summaryText.setVisibility(View.VISIBLE);
        // The itinerary row is shown only when the record has an itinerary. Its label is taken
        // from the stored preference, so it matches the flag sent in requests.
        if (mCurrentPrintRecord.HadItinerary) {
            binding.itineraryLayout.setVisibility(View.VISIBLE);
            if (AppPreferences.getInstance().isPrintItinerary()) {
                binding.itinerarySettingText.setText(getResources().getString(R.string.eip_str_print_invoice_itinerary));
            } else {
                binding.itinerarySettingText.setText(getResources().getString(R.string.eip_str_not_print_invoice_itinerary));
            }

        } else {
            binding.itineraryLayout.setVisibility(View.GONE);
        }

        // The page label likewise mirrors the stored one-invoice-per-page preference rather than
        // anything in the record.
        if (AppPreferences.getInstance().isOneInvoicePerPage()) {
            binding.pageSettingText.setText(getResources().getString(R.string.eip_str_one_page_one_invoice));
        } else {
            binding.pageSettingText.setText(getResources().getString(R.string.eip_str_one_page_two_invoice));

        }
    }

    private void shareFileToWeChat() {
        FileShareUtils.shareToWeChat(getContext(), new File(localFilePath));
        markAsPrinted();
    }

    /**
     * The guide's content view is set after show, and a tap on it or outside the dialog closes it.
     */
    private void showPrintRecordGuide() {
        GuideDialog guideDialog = new GuideDialog(this);
        guideDialog.setCanceledOnTouchOutside(true);
        guideDialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_print_record_guide, null);
        guideDialog.setContentView(view);
        view.setOnClickListener(v -> dismissDialog(guideDialog, v));
        AppPreferences.getInstance().setPrintRecordGuideShown(false);
    }

    /**
     * The copies into final locals exist because the lambda may capture only effectively final
     * variables. In invoice mode this dialog leaves the message text empty.
     */
    private void showShareDialog() {
        String mTitle = "";
        String msgText = "";
        String title = "";
        if (mReimbursePrintModel != null) {
            mTitle = ResourceUtils.getString(R.string.eip_reimbursePrint);
            msgText = String.format(ResourceUtils.getString(R.string.eip_ReimbursePrintShareDescribe), AppInfoUtils.getAppName(this));
            title = "将报销单分享到";
        } else {
            mTitle = ResourceUtils.getString(R.string.eip_invoicePrint);
            title = "将打印单分享到";
        }
        String finalMTitle = mTitle;
        String finalMsgText = msgText;
        ShareInvoicePrintDialog dialog = new ShareInvoicePrintDialog(this,title, v -> onShareItemClick(finalMTitle, finalMsgText, v));
        dialog.show();
    }

    /**
     * The board's callback captures the titles from the first call, since shareAction is built
     * only once. Later calls reuse it and set only a new config title.
     */
    private void openShareBoard() {
        String mTitle = "";
        String msgText = "";
        String title = "";
        if (mReimbursePrintModel != null) {
            mTitle = ResourceUtils.getString(R.string.eip_reimbursePrint);
            msgText = String.format(ResourceUtils.getString(R.string.eip_ReimbursePrintShareDescribe), AppInfoUtils.getAppName(this));
            title = "将报销单分享到";
        } else {
            mTitle = ResourceUtils.getString(R.string.eip_invoicePrint);
            msgText = String.format(ResourceUtils.getString(R.string.eip_InvoicePrintShareDescribe), AppInfoUtils.getAppName(this));
            title = "将打印单分享到";
        }

        String finalMTitle = mTitle;
        String finalMsgText = msgText;
        if (shareAction == null) {
            shareAction = new ShareAction(getContext())
                    .addButton("微信", "微信", "ic_share_wx", "ic_share_wx")
                    .addButton("QQ", "QQ", "ic_share_qq", "ic_share_qq")
                    .addButton("邮箱", "邮箱", "ic_share_email", "ic_share_email")
                    .addButton("复制链接", "复制链接", "ic_share_copy_link", "ic_share_copy_link")
                    .addButton("更多", "更多", "ic_share_more", "ic_share_more")
                    .setShareboardclickCallback((snsPlatform, share_media) -> {
                        onSharePlatformSelected(finalMTitle, finalMsgText, snsPlatform, share_media);
                    });
        }
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText(title);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        shareAction.open(config);
    }

    /**
     * Sends shareUrl as plain text, with the title as subject, through the system chooser. The
     * record is marked printed once the chooser is started, not when sharing finishes.
     */
    private void shareTextByIntent(String title) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        startActivity(Intent.createChooser(shareIntent, title));
        markAsPrinted();
    }

    /**
     * Builds a web card for shareUrl with the app icon as its thumbnail. markAsPrinted runs right
     * after share() is issued, without waiting for the outcome of the share.
     */
    private void shareWebLink(SHARE_MEDIA media, String title, String content) {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setDescription(content);
        UMImage thumb = new UMImage(getContext(), R.mipmap.ic_launcher);
        web.setThumb(thumb);
        new ShareAction(getContext())
                .withMedia(web)
                .setPlatform(media)
                .share();
        markAsPrinted();
    }

    /**
     * The third argument is read only when the popup is first built: it tells whether the
     * itinerary row is hidden at that moment. Later visibility changes do not reach the cached
     * popup.
     */
    private void showPageSettingPopup(View arrow) {
        if (pageSettingPopup == null) {
            pageSettingPopup = new PrintPreviewPopup(arrow, 0,
                    binding.itineraryLayout.getVisibility() == View.GONE);
            pageSettingPopup.setCallBack(this::applyPrintPageSetting);
            pageSettingPopup.setDismissCallback(this::resetPageSettingArrow);
        }
        pageSettingPopup.measureAndPosition();
        binding.pageSettingArrow.setBackground(getResources().getDrawable(R.drawable.ic_print_preview_up_arrow));
    }

    // Reports the current print record as printed once, then updates the selected invoices
    private void markAsPrinted() {
        if (mCurrentPrintRecord != null && !mCurrentPrintRecord.HadPrint) {
            // The local copy makes the success callback flag the record that was reported, even if
            // a later preview replaces mCurrentPrintRecord before the response arrives.
            PrintRecord record = mCurrentPrintRecord;
            UpdateInvoicePrintRecordRequest request = new UpdateInvoicePrintRecordRequest();
            request.Id = mCurrentPrintRecord.Id;
            request.HadPrint = true;
            addDisposable(InvoiceApi2.getInstance().updateInvoicePrintRecord(request)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ApiObserver<ApiResponseBase>(this) {

                        @Override
                        public void onSuccess(ApiResponseBase response) {
                            // Setting the flag makes later calls send no request, since the guard
                            // above checks HadPrint.
                            record.HadPrint = true;
                            EventBus.getDefault().post(new PrintRecordUpdateEvent());
                            // Each selected invoice is flagged and posted on its own, so listeners
                            // receive the changed items one by one.
                            if (mSelectedList != null) {
                                for (InvoiceItem item : mSelectedList) {
                                    item.setHadPrint(true);
                                    EventBus.getDefault().post(item);
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * inject must run before any injected field is read, the title included.
     */
    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        ARouter.getInstance().inject(this);
    }

    /**
     * The refresh event goes out 2000 ms later. A preview is requested here only for a non-empty
     * selection.
     */
    @Override
    protected void initData() {
        super.initData();
        // The refresh is posted in every mode, through a Handler on the thread running initData.
        new Handler().postDelayed(PreviewPrintingActivity::postRefreshEvent, 2000);
        if (mSelectedList != null && mSelectedList.size() > 0) {
            loadInvoicePreview();
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // Only the reimbursement mode changes the title, and it replaces the screen's label.
        if (mReimbursePrintModel != null) {
            topBar.setTitle("报销单预览");
        }
    }

    @Override
    public void initView() {
        // The reimbursement model takes precedence when a print record is also present. Its PDF is
        // shown straight from the supplied path, with no download, and the summary and content
        // areas are hidden.
        if (mReimbursePrintModel != null) {
            binding.summaryText.setVisibility(View.GONE);
            binding.contentLayout.setVisibility(View.GONE);
            shareUrl = mReimbursePrintModel.getShareUrl();
            reimburseId = mReimbursePrintModel.getReimburseId();
            localFilePath = mReimbursePrintModel.getPdfPath();
            showPdf(localFilePath);
        } else if (mPrintRecord != null) {
            binding.contentLayout.setVisibility(View.VISIBLE);
            mCurrentPrintRecord = mPrintRecord;
            shareUrl = mCurrentPrintRecord.getShareFile();
            String filePath = DownloadUtils.getDownloadDir() + DownloadUtils.getFileName(mPrintRecord.File);
            if (AttachmentHelper.isFileExists(filePath)) {
                localFilePath = filePath;
                showPdf(filePath);
            } else {
                downloadPrintFile(mPrintRecord);
            }

            binding.summaryText.setVisibility(View.VISIBLE);
            invoiceIds = mPrintRecord.DetailIds;
            updateSelectionSummary(mPrintRecord);
        }
        binding.phonePrintButton.setOnClickListener(v -> {
            onPhonePrintClick(v);
        });
        // The share button is hidden when the feature code is not configured; its listener is
        // still attached.
        if (UIActionConfigManager.INSTANCE.findFeatureByCode("sharePSBFeature") == null) {
            binding.shareButton.setVisibility(View.GONE);
        }
        binding.shareButton.setOnClickListener(this::onShareClick);
        binding.pageSettingLayout.setOnClickListener(this::showPageSettingPopup);
        binding.itineraryLayout.setOnClickListener(this::showItinerarySettingPopup);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_invoice_printing;
    }
}
