/*
 * Holds a single shared helper that carries out bulk actions on the invoices selected in a list:
 * export, print, share, email, delete, and editing the purpose note. The public entry points for
 * export, print and share first ask MemberShipActivity.featureChecker about a feature key, and a
 * private handler acts only when the callback reports membership. The handlers check the selection
 * size, then open share boards, dialogs or routes, and send requests through InvoiceApi2 or
 * InvoiceShareApi with RxSchedulers. Successful updates, deletes and share creations post EventBus
 * events so that list screens can refresh. The callers supply no state of their own beyond the
 * lists and views they pass in.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.ConfigDao;
import ltd.deepblue.eip.http.model.invoice.InvoiceItem;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoiceshare.InvoiceShare;
import ltd.deepblue.eip.http.model.invoiceshare.ThirdShare;
import ltd.deepblue.eip.http.request.NewDeleteInvoicesRequest;
import ltd.deepblue.eip.http.request.invoice.ExportInvoiceByEmailRequest;
import ltd.deepblue.eip.http.request.invoice.UpdateInvoicesRequest;
import ltd.deepblue.eip.http.request.invoiceshare.ConfirmInvoiceShareRequest;
import ltd.deepblue.eip.http.request.invoiceshare.CreateInvoiceShareRequest;
import ltd.deepblue.eip.http.requestmodel.ExportInvoiceByShortLinksRequest;
import ltd.deepblue.eip.http.requestmodel.ExportInvoiceByShortLinksResponse;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoice.DownloadOriginalFileResponse;
import ltd.deepblue.eip.http.response.invoice.UpdateInvoicesResponse;
import ltd.deepblue.eip.http.response.invoiceshare.ConfirmInvoiceShareResponse;
import ltd.deepblue.eip.http.response.invoiceshare.CreateInvoiceShareResponse;
import ltd.deepblue.eip.ui.activity.setting.MemberShipActivity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceEntity;
import ltd.deepblue.eip.ui.adapter.entity.invoice.InvoiceItemEntry;
import ltd.deepblue.eip.utils.AttachmentHelper;
import ltd.deepblue.eip.utils.ClipboardUtils;
import ltd.deepblue.eip.utils.DownloadUtils;
import ltd.deepblue.eip.utils.InvoiceTypeSelector;
import ltd.deepblue.eip.utils.KeyboardUtils;
import ltd.deepblue.eip.utils.ResourceUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ShareUtils;
import ltd.deepblue.eip.utils.AppInstallChecker;
import ltd.deepblue.eip.utils.ToastUtils;
import ltd.deepblue.eip.utils.common.FileShareUtils;
import ltd.deepblue.eip.view.dialog.CommonDialog;
import ltd.deepblue.eip.view.dialog.ConfirmDialog;
import ltd.deepblue.eip.view.dialog.ShareInvoiceDialog;
import ltd.deepblue.eip.view.LoadingDialog2;

import com.alibaba.android.arouter.facade.callback.NavCallback;

import com.alibaba.android.arouter.facade.Postcard;

import listener.InvoiceListener;

import app.constant.BundleKeys;
import app.constant.Token;

import app.invoice.InvoiceShareEvent;

import api.InvoiceShareApi;
import api.InvoiceApi2;

import app.placeholder.EipEmailChangeEvent;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 发票列表操作辅助类 - 单例模式
 * 用于集中处理发票列表中的各种操作
 */
public class InvoiceActionHelper {
    
    /**
     * Written only inside getInstance's double-checked lock; volatile makes sure a thread that
     * skips the lock sees a fully built object and never a half-initialised one.
     */
    private static volatile InvoiceActionHelper instance;

    //region 复制到剪贴板
    private void copyToClipboard(String text) {
        // Shared by both copy-link paths. The success toast appears right after the copy call,
        // whatever that call does.
        ClipboardUtils.copy(text);
        ToastUtils.getInstance().show("复制成功");
    }
    //endregion

    //region 下载并分享文件
    private void downloadAndShare(Activity context, String fileName, String downloadUrl, String shareChannel) {
        // The dialog is built before the liveness check so that both download callbacks and the
        // catch block can dismiss it. It is shown only while the activity is neither finishing nor
        // destroyed, but dismiss is still called in the other case.
        LoadingDialog2 loadingDialog = new LoadingDialog2(context, R.style.dialog_for_loading);
        if (!context.isFinishing() && !context.isDestroyed()) {
            loadingDialog.show();
        }

        try {
            // Success hands the saved file to a share route chosen by shareChannel. The labels are
            // the share board button labels, so "QQ" goes to FileShareUtils.shareToQq. A label
            // that matches no case just closes the spinner and shares nothing.
            DownloadUtils.getInstance().download(downloadUrl, fileName, new DownloadUtils.DownloadListener2() {
                @Override
                public void onDownloadSuccess(String destPath) {
                    loadingDialog.dismiss();
                    switch (shareChannel) {
                        case "微信":
                            FileShareUtils.shareFile(context, new File(destPath));
                            break;
                        case "QQ":
                            FileShareUtils.shareToQq(context, new File(destPath));
                            break;
                        case "更多":
                            FileShareUtils.shareChooser(context, new File(destPath));
                            break;
                    }
                }

                @Override
                public void onDownloadProgress(int progress) {

                }

                @Override
                public void onDownloadFailed() {
                    loadingDialog.dismiss();
                    ToastUtils.getInstance().show("导出失败，请稍后重试");
                }
            });
        } catch (Exception e) {
            // Reached only when starting the download throws. The spinner is closed so it does not
            // stay on screen, and in this path no toast tells the user.
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }
    //endregion

    //region 单例获取
    public static InvoiceActionHelper getInstance() {
        // The first null test avoids locking once the instance exists. The second test, inside the
        // lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (InvoiceActionHelper.class) {
                if (instance == null) {
                    instance = new InvoiceActionHelper();
                }
            }
        }
        return instance;
    }
    //endregion

    //region 分享权限检查结果处理
    /**
     * 检查分享权限并处理结果
     */
    private void shareIfAllowed(List<InvoiceItemModel> mSelectedList, Activity context, boolean hasMemberShip) {
        // Callback target of checkExportFeature; when hasMemberShip is false nothing happens here.
        // The selection must hold 1 to 100 invoices: 0 shows a select-first toast, 101 shows the
        // limit toast, and 100 opens the board.
        if (hasMemberShip) {
            if (mSelectedList.size() == 0) {
                ToastUtils.getInstance().showRes(R.string.eip_select_invoice_first);
                return;
            }

            if (mSelectedList.size() > 100) {
                ToastUtils.getInstance().show("最多只能选择100张");
                return;
            }

            openShareBoard(context, mSelectedList);
        }
    }
    //endregion

    //region 打印权限检查处理
    /**
     * 检查打印权限并处理结果
     */
    private void printIfAllowed(List<InvoiceItemModel> mSelectedList, boolean hasMemberShip) {
        if (hasMemberShip) {
            if (mSelectedList.size() == 0) {
                ToastUtils.getInstance().showRes(R.string.eip_select_invoice_first);
                return;
            }

            if (mSelectedList.size() > 100) {
                ToastUtils.getInstance().show("最多只能选择100张");
                return;
            }

            // A single invoice with category "2" and HasPdf is enough to pass. The loop does not
            // stop early, and the whole selection, including invoices without such a file, goes on
            // to the print preview.
            boolean isOriginalFile = false;
            for (InvoiceItemModel itemModel : mSelectedList) {
                String invoiceCategoryType = itemModel.InvoiceCategoryType;
                if ("2".equals(invoiceCategoryType) && itemModel.HasPdf) {
                    isOriginalFile = true;
                }
            }
            if (!isOriginalFile) {
                // The alert goes to the app's current top activity, because this method has no
                // activity of its own.
                ShareUtils.showAlert(App.getInstance().getTopActivity(), "打印失败", "1.只能打印上传原始文件的电子发票");
                return;
            }

            // The route string must match the path that the preview screen registers with ARouter.
            // The list travels under the key "mSelectedList", and the arrival callback does
            // nothing further.
            ARouter.getInstance().build("/App/Invoice/PreviewPrintingActivity")
                    .withObject("mSelectedList", mSelectedList)
                    .navigation(App.getAppContext(), new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                        }
                    });
        }
    }
    //endregion

    //region 处理分享操作
    /**
     * 处理分享操作
     */
    private void handleShareOption(Activity context, List<String> mSelectedIds, View view) {
        // Only the four link-share views lead anywhere. The view id is passed through so that the
        // share-creation response can pick the channel after the server replies.
        int viewId = view.getId();
        switch (viewId) {
            // 生成链接
            case R.id.rlWeChatLinkShare:
            case R.id.rlQQLinkShare:
            case R.id.rlCopyLinkShare:
            case R.id.rlMoreLinkShare:
                createInvoiceShare(context, mSelectedIds, viewId);
                break;
            default:
                break;
        }
    }
    //endregion

    //region 分享小程序
    // 分享小程序
    private void shareMiniProgram(String shareId, ThirdShare thirdShare, Activity context) {
        // Every field comes from the server's ThirdShare, including the mini program page path and
        // user name, and the result is sent only to SHARE_MEDIA.WEIXIN.
        UMMin umMin = new UMMin(thirdShare.Url);
        umMin.setThumb(new UMImage(context, thirdShare.WeChatMiniImage));
        umMin.setTitle(thirdShare.Title);
        umMin.setDescription(thirdShare.Description);
        // 小程序页面路径
        umMin.setPath(thirdShare.WeChatMiniPath);
        // 小程序原始id
        umMin.setUserName(thirdShare.WeChatMiniUserName);

        new ShareAction(context)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // A completed share only shows a toast. Errors and cancellations instead
                        // send the share id to confirmInvoiceShare, which makes no request when
                        // that id is empty.
                        ToastUtils.getInstance().show("操作成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        confirmInvoiceShare(shareId);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        confirmInvoiceShare(shareId);
                    }
                })
                .share();
    }
    //endregion

    //region 处理邮箱发送
    /**
     * 处理发送邮件操作
     */
    private void sendInvoiceEmail(Activity context, EditText editText, List<String> mSelectedIds, 
                                 View view, CommonDialog dialog) {
        // The analytics event fires before any validation, so it also counts presses that are then
        // rejected.
        MobclickAgent.onEvent(context, "click", "发票-导出-邮箱-发送");

        // Checked in two stages: an empty field gets one message, and a non-empty but malformed
        // address gets another. The request is sent only after both checks pass.
        final String email = editText.getText().toString();
        if (TextUtils.isEmpty(email)) {
            String tips = ResourceUtils.getString(R.string.eip_right_email);
            ToastUtils.getInstance().show(tips);
            return;
        }
        if (!AppInstallChecker.isValidEmail(email)) {
            String tips = ResourceUtils.getString(R.string.eip_email_tips);
            ToastUtils.getInstance().show(tips);
            return;
        }

        KeyboardUtils.hideKeyboard(editText);

        ExportInvoiceByEmailRequest request = new ExportInvoiceByEmailRequest();
        request.InvoiceIds = mSelectedIds;
        request.Email = email;
        InvoiceApi2.getInstance().exportInvoiceByEmail(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(context) {
                    @Override
                    public void onSuccess(ApiResponseBase response) {
                        // The dialog closes only on success, so after a failed request the user
                        // can press send again. The saved address is the one openEmailDialog fills
                        // in next time.
                        dialog.dismiss();
                        //保存邮箱到本地
                        ConfigDao.setExportInvoiceEmail(email);
                        ToastUtils.getInstance().show(App.getAppContext().getString(R.string.eip_sendSuccess));
                    }
                });
    }
    //endregion

    //region 处理分享发票
    /**
     * 检查分享权限并处理结果
     */
    private void showShareDialogIfAllowed(List<InvoiceItemModel> mSelectedList, Activity context, boolean hasMemberShip) {
        // Same 1-to-100 limits as export. The ids are copied into a new list before the dialog
        // opens, so the click handler works on that snapshot and not on later changes to
        // mSelectedList.
        if (hasMemberShip) {
            if (mSelectedList.size() == 0) {
                ToastUtils.getInstance().showRes(R.string.eip_select_invoice_first);
                return;
            }

            if (mSelectedList.size() > 100) {
                ToastUtils.getInstance().show("最多只能选择100张");
                return;
            }

            List<String> mSelectedIds = getIds(mSelectedList);

            new ShareInvoiceDialog(context, "将发票分享到", view -> {
                // 分享
                handleShareOption(context, mSelectedIds, view);
            }).show();
        }
    }
    //endregion

    //region 删除发票
    /**
     * 删除已选发票
     */
    private void deleteIfSelected(List<InvoiceItemModel> mSelectedList, View view) {
        // Checks the size again at the moment of confirmation, then sends the ids of the whole
        // selection to deleteInvoices.
        if (mSelectedList.size() > 0) {
            List<String> mSelectedIds = getIds(mSelectedList);
            deleteInvoices(mSelectedIds);
        } else {
            ToastUtils.getInstance().showRes(R.string.eip_select_invoice_first);
        }
    }
    //endregion

    //region 设置用途
    /**
     * 应用发票用途到所选发票
     */
    private void applyInvoicePurpose(List<InvoiceItemModel> mSelectedList, EditText textView, View view) {
        // The purpose text is trimmed, so "  taxi " becomes "taxi", and only invoices with Status
        // 0 receive it. Every selected invoice, changed or not, is still sent to updateInvoices.
        for (int i = 0; i < mSelectedList.size(); i++) {
            InvoiceItem bean = mSelectedList.get(i);
            if (bean.Status == 0) {
                bean.setInvoicePurpose(textView.getText().toString().trim());
            }
        }
        updateInvoices(mSelectedList);
    }
    //endregion

    //region 处理分享到指定平台
    /**
     * 根据平台类型处理不同的分享操作
     */
    private void shareToPlatform(List<String> mSelectedIds, Activity context, SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {

        // The switch is keyed on the button's show word, so each case string must equal a label
        // passed to addButton in openShareBoard.
        String showWord = snsPlatform.mShowWord;


        // Joins the ids with commas and no trailing comma: ["a","b","c"] gives "a,b,c", and an
        // empty list gives "". This string is the form shareOriginalFile sends.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < mSelectedIds.size(); i++) {
            ids.append(mSelectedIds.get(i));
            if (i < mSelectedIds.size() - 1) {
                ids.append(",");
            }
        }

        switch (showWord) {
            case "微信":
                MobclickAgent.onEvent(context, "click", "发票-导出-微信");
                if (AppInstallChecker.isWeChatInstalled(context)) {
                    shareOriginalFile(context, ids.toString(), showWord);
                } else {
                    ToastUtils.getInstance().show("你还未安装微信");
                }
                break;
            case "QQ":
                MobclickAgent.onEvent(context, "click", "发票-导出-QQ");
                if (AppInstallChecker.isQQInstalled(context)) {
                    shareOriginalFile(context, ids.toString(), showWord);
                } else {
                    ToastUtils.getInstance().show("你还未安装QQ");
                }
                break;
            case "更多":
                MobclickAgent.onEvent(context, "click", "发票-导出-更多");
                shareOriginalFile(context, ids.toString(), showWord);
                break;
            case "复制链接":
                // Unlike the file cases, the copy-link case sends the id list itself and asks for
                // a short link that expires after 3 days. It records no analytics event, and a
                // successful reply copies the link to the clipboard.
                ExportInvoiceByShortLinksRequest request = new ExportInvoiceByShortLinksRequest();
                request.InvoiceIds = mSelectedIds;
                request.ExpireDay = 3;
                InvoiceApi2.getInstance().exportInvoiceByShortLink(request)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ApiObserver<ExportInvoiceByShortLinksResponse>(context) {
                            @Override
                            public void onSuccess(ExportInvoiceByShortLinksResponse response) {
                                copyToClipboard(response.ShortLink);
                            }
                        });
                break;
            case "钉钉":
                MobclickAgent.onEvent(context, "click", "发票-导出-钉钉");
                if (AppInstallChecker.isDingTalkInstalled(context)) {
                } else {
                    ToastUtils.getInstance().show("你还未安装钉钉");
                }
                break;
            case "邮箱":
                MobclickAgent.onEvent(context, "click", "发票-导出-邮箱");
                openEmailDialog(context, mSelectedIds);
                break;
            default:
                break;
        }
    }

    /**
     * 发送发票分享
     */
    private void shareInvoiceToPlatform(Activity context, String title, String description, String shareUrl,
                                      List<InvoiceItemModel> mSelectedList, SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

        // Counterpart of shareToPlatform for a server-made ThirdShare. Chat apps get a web link
        // card, "复制链接" copies the URL, "更多" shares it as text, and "邮箱" still emails the invoices
        // by id.
        switch (snsPlatform.mShowWord) {
            case "微信":
                MobclickAgent.onEvent(context, "click", "发票-导出-微信");
                if (AppInstallChecker.isWeChatInstalled(context)) {
                    shareWebLink(SHARE_MEDIA.WEIXIN, title, description, shareUrl, context);
                } else {
                    ToastUtils.getInstance().show("你还未安装微信");
                }
                break;
            case "QQ":
                MobclickAgent.onEvent(context, "click", "发票-导出-QQ");
                if (AppInstallChecker.isQQInstalled(context)) {
                    shareWebLink(SHARE_MEDIA.QQ, title, description, shareUrl, context);
                } else {
                    ToastUtils.getInstance().show("你还未安装QQ");
                }
                break;
            case "复制链接":
                MobclickAgent.onEvent(context, "click", "发票-导出-复制链接");
                copyToClipboard(shareUrl);
                break;
            case "钉钉":
                MobclickAgent.onEvent(context, "click", "发票-导出-钉钉");
                if (AppInstallChecker.isDingTalkInstalled(context)) {
                    shareWebLink(SHARE_MEDIA.DINGTALK, title, description, shareUrl, context);
                } else {
                    ToastUtils.getInstance().show("你还未安装钉钉");
                }
                break;
            case "更多":
                MobclickAgent.onEvent(context, "click", "发票-导出-更多");
                shareText(title, shareUrl, context);
                break;
            case "邮箱":
                MobclickAgent.onEvent(context, "click", "发票-导出-邮箱");
                openEmailDialog(context, getIds(mSelectedList));
                break;
            default:
                break;
        }
    }
    //endregion

    //region 删除发票
    /**
     * 删除发票
     */
    private void deleteInvoices(List<String> mSelectedIds) {
        // Sends the selected ids with DeleteType 0, and the observer reports through the current
        // top activity.
        NewDeleteInvoicesRequest request = new NewDeleteInvoicesRequest();
        request.Ids = mSelectedIds;
        request.DeleteType = 0;
        InvoiceApi2.getInstance().deleteInvoices(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<ApiResponseBase>(App.getInstance().getTopActivity()) {
                    @Override
                    public void onSuccess(ApiResponseBase response) {
                        // Only a successful delete posts BundleKeys with a Token value on
                        // the default EventBus.
                        ToastUtils.getInstance().showRes(R.string.eip_success);
                        BundleKeys event = new BundleKeys<>();
                        event.value = new Token();
                        EventBus.getDefault().post(event);
                    }
                });
    }
    //endregion

    //region 分享文本
    /**
     * 分享文本内容
     */
    private void shareText(String title, String shareUrl, Activity context) {
        // Builds a plain-text ACTION_SEND with the title as subject and the URL as body, and shows
        // it in a system chooser with the same title.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        context.startActivity(Intent.createChooser(sendIntent, title));
    }
    //endregion

    //region 打开分享板
    /**
     * 打开分享面板
     */
    private void openShareBoard(Activity context, List<InvoiceItemModel> mSelectedList) {

        // The ids are taken once, when the board opens. A tap on any of the five buttons passes
        // that button's label back as snsPlatform.mShowWord, which shareToPlatform uses to choose
        // the action.
        List<String> mSelectedIds = getIds(mSelectedList);

        ShareAction shareAction = new ShareAction(context)
                .addButton("微信", "微信", "ic_share_wx", "ic_share_wx")
                .addButton("QQ", "QQ", "ic_share_qq", "ic_share_qq")
                .addButton("邮箱", "邮箱", "ic_share_email", "ic_share_email")
                .addButton("复制链接", "复制链接", "ic_share_copy_link", "ic_share_copy_link")
                .addButton("更多", "更多", "ic_share_more", "ic_share_more")
                .setShareboardclickCallback((snsPlatform, share_media) -> {
                    shareToPlatform(mSelectedIds, context, snsPlatform, share_media);
                });

        // The same cancel text, title and no-background item shape are used in
        // openThirdShareBoard, so the two boards look the same.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setCancelButtonText("取消导出");
        config.setTitleText("导出到");
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        shareAction.open(config);
    }
    //endregion

    //region 打开邮箱对话框
    /**
     * 打开邮件发送对话框
     */
    private void openEmailDialog(Activity context, List<String> mSelectedList) {
        // The field is filled with the last address saved by a successful send, and the cursor is
        // placed at its end. The confirm listener set below does the sending, and the input gets
        // focus only after the dialog is shown.
        View messageView = View.inflate(context, R.layout.dialog_print_send_mail, null);
        EditText editText = messageView.findViewById(R.id.ed_input_emial);
        editText.setHint(R.string.eip_inputEmail);

        editText.setText(ConfigDao.getExportInvoiceEmail());
        editText.setSelection(editText.getText().length());

        CommonDialog dialog = new ConfirmDialog(context)
                .setCustomView(messageView)
                .setTitle(R.string.eip_sendToMail)
                .setConfirmButton("发送", null)
                .setConfirmListener((view, dialog1) -> {
                    // 发送邮件
                    sendInvoiceEmail(context, editText, mSelectedList, view, dialog1);
                })
                .create();
        dialog.show();
        dialog.requestInputFocus(editText);
    }
    //endregion

    //region 打开第三方分享板
    /**
     * 打开第三方分享板
     */
    private void openThirdShareBoard(Activity context, List<InvoiceItemModel> mSelectedList, ThirdShare thirdShare) {

        // The title, description and URL are read once here, so the click handler uses these
        // values even if thirdShare changes later.
        String title = thirdShare.Title;
        String description = thirdShare.Description;
        String shareUrl = thirdShare.Url;

        ShareAction shareAction = new ShareAction(context)
                .addButton("微信", "微信", "ic_share_wx", "ic_share_wx")
                .addButton("QQ", "QQ", "ic_share_qq", "ic_share_qq")
                .addButton("邮箱", "邮箱", "ic_share_email", "ic_share_email")
                .addButton("复制链接", "复制链接", "ic_share_copy_link", "ic_share_copy_link")
                .addButton("更多", "更多", "ic_share_more", "ic_share_more")
                .setShareboardclickCallback((snsPlatform, share_media) -> {
                    shareInvoiceToPlatform(context, title, description, shareUrl, mSelectedList, snsPlatform, share_media);
                });

        ShareBoardConfig config = new ShareBoardConfig();
        config.setCancelButtonText("取消导出");
        config.setTitleText("导出到");
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        shareAction.open(config);
    }
    //endregion

    //region 分享网页链接
    /**
     * 分享网页链接
     */
    private void shareWebLink(SHARE_MEDIA platform, String title, String description,
                            String shareUrl, Activity context) {
        // The card uses the app's launcher icon as its thumbnail. No share callback is attached,
        // so this path never calls confirmInvoiceShare.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(new UMImage(context, R.mipmap.ic_launcher));

        new ShareAction(context).withMedia(web)
                .setPlatform(platform)
                .share();
    }
    //endregion

    //region 更新发票
    /**
     * 更新发票信息
     */
    private void updateInvoices(List<InvoiceItemModel> mSelectedList) {
        // The whole list goes to the server in one request. On success the same refresh event as a
        // delete is posted.
        UpdateInvoicesRequest<InvoiceItemModel> updateRequest = new UpdateInvoicesRequest<>();
        updateRequest.setInvoices(mSelectedList);
        InvoiceApi2.getInstance().updateInvoices(updateRequest)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<UpdateInvoicesResponse>(App.getInstance().getTopActivity()) {
                    @Override
                    public void onSuccess(UpdateInvoicesResponse response) {
                        // Only a successful update posts BundleKeys with a Token value on
                        // the default EventBus.
                        ToastUtils.getInstance().showRes(R.string.eip_success);
                        BundleKeys event = new BundleKeys<>();
                        event.value = new Token();
                        EventBus.getDefault().post(event);
                    }
                });
    }
    //endregion

    //region 导出权限检查
    /**
     * 检查导出权限
     */
    public void checkExportFeature(Activity context, List<InvoiceItemModel> mSelectedList) {

        // "FeatureSet.Manage.InvoiceExport" is the key checked. The callback's boolean decides
        // whether shareIfAllowed acts.
        MemberShipActivity.featureChecker.checkFeature("FeatureSet.Manage.InvoiceExport", (hasMemberShip) -> {
            shareIfAllowed(mSelectedList, context, hasMemberShip);
        });
    }
    //endregion

    //region 分享使用确认
    public void confirmInvoiceShare(String shareId) {
        // A null or empty id ends the call with no request; for example, createInvoiceShare passes
        // "" when the response had no share data. The server's reply is ignored.
        if (StringUtils.isEmpty(shareId)) {
            return;
        }

        ConfirmInvoiceShareRequest request = new ConfirmInvoiceShareRequest();
        request.ShareId = shareId;
        InvoiceShareApi.getService().confirmInvoiceShare(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<ConfirmInvoiceShareResponse>() {
                    @Override
                    public void onSuccess(ConfirmInvoiceShareResponse response) {
                    }
                });
    }
    //endregion

    //region 打印权限检查
    /**
     * 检查打印权限
     */
    @SuppressLint("CheckResult")
    public void checkPrintFeature(List<InvoiceItemModel> mSelectedList) {

        // Same pattern as export, with the "FeatureSet.Manage.InvoicePrint" key.
        MemberShipActivity.featureChecker.checkFeature("FeatureSet.Manage.InvoicePrint", (hasMemberShip) -> {
            printIfAllowed(mSelectedList, hasMemberShip);
        });
    }
    //endregion

    //region 获取发票ID列表
    /**
     * 获取发票ID列表
     */
    public List<String> getIds(List<InvoiceItemModel> mSelectedList) {
        // Keeps the selection order and returns a new list with one id per invoice, so an empty
        // selection gives an empty list.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < mSelectedList.size(); i++) {
            ids.add(mSelectedList.get(i).getId());
        }
        return ids;
    }
    //endregion

    /**
     * The invoices of the given list rows, in order.
     */
    public List<InvoiceItemModel> extractItemModels(List<InvoiceEntity> entities) {
        List<InvoiceItemModel> models = new ArrayList<>();
        for (InvoiceEntity entity : entities) {
            // Every row must be an InvoiceItemEntry; any other InvoiceEntity fails the cast with a
            // ClassCastException.
            models.add(((InvoiceItemEntry) entity).invoice);
        }
        return models;
    }

    //region 创建发票分享
    public void createInvoiceShare(Activity context, List<String> mSelectedIds, int viewId) {
        // Asks the server to create one share for all the given ids. The reply supplies a
        // ThirdShare for the outgoing link and, when present, share data that is broadcast to the
        // list before any channel opens.
        CreateInvoiceShareRequest request = new CreateInvoiceShareRequest();
        request.InvoiceIds = mSelectedIds;
        InvoiceShareApi.getService().createInvoiceShare(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<CreateInvoiceShareResponse>(context) {
                    @Override
                    public void onSuccess(CreateInvoiceShareResponse response) {
                        // With no response or no ThirdShare, nothing is posted and nothing is
                        // shared.
                        if (response == null) {
                            return;
                        }
                       final ThirdShare thirdShare = response.ThirdShare;
                        if (thirdShare == null) {
                            return;
                        }
                        // Stays "" when the response has no share data, which later makes
                        // confirmInvoiceShare a no-op for a cancelled WeChat share.
                        String shareId = "";
                        InvoiceShare invoiceShare = response.getData();
                        if (invoiceShare != null) {
                            shareId = invoiceShare.Id;
                            List<String> idsList = invoiceShare.InvoiceIds;
                            // Posts one InvoiceShareEvent per returned invoice id, each carrying the
                            // share's id and ShareStatus. A single EipEmailChangeEvent event follows once
                            // all of them are posted.
                            for (String id : idsList) {
                                // update invoice shareStatus
                                InvoiceShareEvent resultInfo = new InvoiceShareEvent();
                                resultInfo.invoiceId = id;
                                resultInfo.shareStatus = invoiceShare.ShareStatus;
                                resultInfo.shareId = shareId;
                                EventBus.getDefault().post(resultInfo);
                            }
                            EventBus.getDefault().post(new EipEmailChangeEvent());
                        }

                        final String finalShareId = shareId;
                        // The two if-chains are checked separately, but the four view ids differ,
                        // so at most one branch runs per response. WeChat gets the mini program
                        // card, QQ a web link, copy puts the URL on the clipboard, and more opens
                        // the text chooser.
                        if (viewId == R.id.rlWeChatLinkShare) {
                            if (AppInstallChecker.isWeChatInstalled(context)) {
                                shareMiniProgram(finalShareId, thirdShare, (Activity) context);
                            } else {
                                ToastUtils.getInstance().show("你还未安装微信");
                            }
                        }else if (viewId == R.id.rlQQLinkShare) {
                            if (AppInstallChecker.isQQInstalled(context)) {
                                shareWebLink(SHARE_MEDIA.QQ, thirdShare.Title, thirdShare.Description, thirdShare.Url, (Activity) context);
                            } else {
                                ToastUtils.getInstance().show("你还未安装QQ");
                            }
                        }
                       if (viewId == R.id.rlCopyLinkShare) {
                           copyToClipboard(thirdShare.Url);
                       } else if (viewId == R.id.rlMoreLinkShare) {
                            shareText(thirdShare.Title, thirdShare.Url, (Activity) context);
                        }
                    }
                });
    }
    //endregion

    //region 拉取原始文件
    /**
     * 拉取原始文件
     */
    public void shareOriginalFile(Context context, String ids, String showWord) {
        // ids is the comma-joined string built in shareToPlatform, and showWord is passed through
        // unchanged to choose the share route once the file is downloaded.
        InvoiceApi2.getInstance()
                .downloadOriginalFile(ids)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiObserver<DownloadOriginalFileResponse>(context) {
                    @Override
                    public void onSuccess(DownloadOriginalFileResponse response) {
                        // Without a download URL there is nothing to fetch, so the export-failed
                        // toast is shown instead.
                        if (response == null || StringUtils.isEmpty(response.getDownloadUrl())) {
                            ToastUtils.getInstance().show("导出失败，请稍后重试");
                            return;
                        }

                        String fileName = response.getDownloadFileName();
                        if (StringUtils.isEmpty(fileName)) {
                            // If the server gives no file name, the name is taken from the
                            // download URL.
                            fileName = AttachmentHelper.getFileNameFromUrl(response.getDownloadUrl());
                        }

                        // 调用下载方法
                        downloadAndShare((Activity)context, fileName, response.getDownloadUrl(), showWord);
                    }

                    @Override
                    protected void showMessage(String displayMessage) {
                        super.showMessage(displayMessage);
                        // After the observer's default message, the export-failed toast is also
                        // shown, so a failed request gives the same feedback as an empty reply.
                        ToastUtils.getInstance().show("导出失败，请稍后重试");
                    }
                });
    }
    //endregion

    //region 筛选状态为1或2的发票
    public List<InvoiceItemModel> filterIssued(List<InvoiceItemModel> mSelectedList) {
        // 筛选出状态为1或2的发票列表
        List<InvoiceItemModel> tempList = new ArrayList<>();
        // Returns a new list and leaves the input as it was. Statuses [0,1,2,3] keep only the
        // second and third invoices, in their original order.
        for (int i = 0; i < mSelectedList.size(); i++) {
            InvoiceItemModel bean = mSelectedList.get(i);
            int status = bean.Status;
            if (status == 1 || status == 2) {
                tempList.add(bean);
            }
        }
        return tempList;
    }
    //endregion

    //region 获取发票列表
    public List<InvoiceItemModel> getInvoiceItems(List<InvoiceEntity> allList) {
        // Each row must be an InvoiceItemEntry, as in extractItemModels. The invoices are
        // collected in list order into a new list.
        List<InvoiceItemModel> mSelectedList = new ArrayList<>();
        for (InvoiceEntity item : allList) {
            InvoiceItemEntry invoiceItemEntry = (InvoiceItemEntry) item;
            mSelectedList.add(invoiceItemEntry.invoice);
        }
        return mSelectedList;
    }
    //endregion

    //region 权限校验：分享
    public void checkShareFeature(Activity context, List<InvoiceItemModel> mSelectedList) {
        // Same pattern, with the "FeatureSet.Manage.InvoiceShare" key, and leads to the link-share
        // dialog.
        MemberShipActivity.featureChecker.checkFeature("FeatureSet.Manage.InvoiceShare", (hasMemberShip) -> {
            showShareDialogIfAllowed(mSelectedList, context, hasMemberShip);
        });
    }
    //endregion

    //region 判断列表中是否有符合条件的发票
    public boolean hasEligibleItems(int trySignStatus, List<InvoiceEntity> allList) {
        // Returns true if at least one row matches. For 1, 3 and 4 a row matches on Status 1 or 2,
        // or on ShareStatus 1 or 2. For 5, ShareStatus 2 alone does not count, so a row with
        // Status 0 and ShareStatus 2 gives false. Any other trySignStatus always gives false.
        boolean hasEligibleItems = false;
        for (InvoiceEntity item : allList) {
            InvoiceItemEntry invoiceItemEntry = (InvoiceItemEntry) item;
            switch (trySignStatus) {
                case 1:
                    if (invoiceItemEntry.invoice.Status == 1 ||
                            invoiceItemEntry.invoice.Status == 2 ||
                            invoiceItemEntry.invoice.ShareStatus == 1 ||
                            invoiceItemEntry.invoice.ShareStatus ==2) {
                        hasEligibleItems = true;
                    }
                    break;
                case 3:
                case 4:
                    if (invoiceItemEntry.invoice.ShareStatus == 1 ||
                    invoiceItemEntry.invoice.ShareStatus == 2 ||
                            invoiceItemEntry.invoice.Status == 1 ||
                            invoiceItemEntry.invoice.Status == 2) {
                        hasEligibleItems = true;
                    }
                    break;
                case 5:
                    if (invoiceItemEntry.invoice.Status == 1 ||
                            invoiceItemEntry.invoice.Status == 2 ||
                            invoiceItemEntry.invoice.ShareStatus == 1) {
                        hasEligibleItems = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return hasEligibleItems;
    }
    //endregion

    // 显示删除确认对话框
    public void showDeleteConfirm(List<InvoiceItemModel> mSelectedList) {
        // An empty selection is rejected before any dialog opens. On confirm, deleteIfSelected
        // checks the size again.
        if (mSelectedList.size() == 0) {
            ToastUtils.getInstance().showRes(R.string.eip_select_invoice_first);
            return;
        }

        new ConfirmDialog(App.getInstance().getTopActivity())
                .setMessage("是否删除已选发票?")
                .setPositiveButton(R.string.eip_dialog_right_2, R.color.dialog_right_2)
                .setOnConfirmClickListener(view -> {
                    deleteIfSelected(mSelectedList, view);
                })
                .create()
                .show();
    }

    // 显示用途选择对话框
    public void showChargeTypePicker(List<InvoiceItemModel> mSelectedList) {
        if (mSelectedList.size() == 0) {
            ToastUtils.getInstance().showRes(R.string.eip_select_invoice_first);
            return;
        }

        // Only onItemsLoaded does anything: the list that the picker returns is saved through
        // updateInvoices. The count and check callbacks are left empty.
        InvoiceTypeSelector.showPersonChargeTypePicker(App.getInstance().getTopActivity(), mSelectedList, new InvoiceListener() {
            @Override
            public void onItemsLoaded(List<InvoiceItemModel> mList) {
                // 更新发票
                updateInvoices(mList);
            }

            @Override
            public void onItemCount(String tips, int count) {

            }

            @Override
            public void onItemChecked(InvoiceItemModel item, boolean isChecked) {

            }
        });
    }

    // 显示备注对话框
    public void showRemarksDialog(List<InvoiceItemModel> mSelectedList) {
        if (mSelectedList.size() == 0) {
            ToastUtils.getInstance().showRes(R.string.eip_select_invoice_first);
            return;
        }

        View messageView = View.inflate(App.getInstance().getTopActivity(), R.layout.dialog_remarks_new1, null);
        EditText editText = messageView.findViewById(R.id.ed_remarks);

        boolean isSame = false;

        // A single invoice is always prefilled. Several invoices are prefilled with the first
        // one's purpose only when all of them share it.
        if (mSelectedList.size() == 1) {
            editText.setText(mSelectedList.get(0).InvoicePurpose);
            editText.setSelection(editText.getText().length());
        } else {
            // Comparing each neighbouring pair is enough, because equality carries along the
            // chain. For ["a","a","b"] the second pair differs, the loop stops, and the field
            // stays blank. TextUtils.equals treats two nulls as equal.
            for (int i = 0; i < mSelectedList.size(); i++) {
                if (i < mSelectedList.size() - 1) {
                    InvoiceItem item1 = mSelectedList.get(i);
                    InvoiceItem item2 = mSelectedList.get(i + 1);
                    isSame = TextUtils.equals(item1.getInvoicePurpose(), item2.getInvoicePurpose());
                    // 只要有一对不同就不预填
                    if (!isSame) {
                        break;
                    }
                }
            }
            if (isSame) {
                editText.setText(mSelectedList.get(0).InvoicePurpose);
                editText.setSelection(editText.getText().length());
            }
        }

        // Confirming writes the field's trimmed text to the selected invoices that have Status 0,
        // and then saves the whole selection.
        CommonDialog dialog = new ConfirmDialog(App.getInstance().getTopActivity())
                .setCustomView(messageView)
                .setMessage("请输入用途备注")
                .setOnConfirmClickListener(view -> {
                    // 更新备注
                    applyInvoicePurpose(mSelectedList, editText, view);
                })
                .create();
        dialog.show();
        dialog.requestInputFocus(editText);

        // For one invoice, the text is set again after the dialog is shown. The cursor is moved to
        // the end only when the purpose is non-empty, because a null purpose has no length to
        // read.
        if (mSelectedList.size() == 1) {
            InvoiceItem bean = mSelectedList.get(0);
            editText.setText(bean.getInvoicePurpose());
            if (!TextUtils.isEmpty(bean.getInvoicePurpose())) {
                editText.setSelection(bean.getInvoicePurpose().length());
            }
        }
    }
}
