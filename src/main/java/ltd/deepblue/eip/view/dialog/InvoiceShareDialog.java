/*
 * A bottom-sheet dialog that turns a prepared share request into an invoice share, sent either as
 * a WeChat mini-program card or as an SMS draft. Both share buttons send the same request to the
 * share service. On success, each handler stores the response and posts one InvoiceShareEvent per
 * returned invoice id on the default EventBus. It then hands the share data to the WeChat share
 * SDK or the system SMS app, posts ShareFinishedEvent and dismisses itself. Each tap issues a
 * fresh request, so tapping twice creates two shares.
 */
package ltd.deepblue.eip.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import org.greenrobot.eventbus.EventBus;

import api.InvoiceShareApi;
import event.ShareFinishedEvent;
import app.invoice.InvoiceShareEvent;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.model.invoiceshare.ThirdShare;
import ltd.deepblue.eip.http.request.invoiceshare.CreateInvoiceShareRequest;
import ltd.deepblue.eip.http.response.invoiceshare.CreateInvoiceShareResponse;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceActionHelper;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ToastUtils;

public class InvoiceShareDialog extends Dialog {
    /**
     * Passed to each ApiObserver so the request callbacks are tied to the context that opened the
     * dialog.
     */
    private final Context context;
    /**
     * Overwritten with the latest successful create response by either share path.
     */
    private CreateInvoiceShareResponse invoiceShareResponse;
    /**
     * Starts true and is set false only once a WeChat share or SMS intent has actually been
     * launched.
     */
    private Boolean keepShowing = true;

    public InvoiceShareDialog(@NonNull Context context, CreateInvoiceShareRequest request) {
        // The BottomDialog style together with the window settings below makes the dialog act as a
        // sheet anchored to the screen bottom.
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_invoice_share);
        this.context = context;

        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = null;
        if (window != null) {
            attributes = window.getAttributes();
        }

        // Full width and content height with bottom gravity keep the sheet flush with the bottom
        // edge across the whole screen.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);

        // The top activity is read once, at construction, and later launches both the WeChat share
        // and the SMS intent, so those run against whichever activity was on top when the dialog
        // was built.
        final Activity activity = App.getInstance().getTopActivity();
        findViewById(R.id.mBtnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the cancel tap as an analytics click event before closing.
                MobclickAgent.onEvent(view.getContext(), "click", "发票-分享-取消");
                dismiss();
            }
        });
        // 微信
        findViewById(R.id.mBtnWx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "click", "发票-分享-微信");
                // The same request object is sent on every tap, so two taps create two shares on
                // the server.
                InvoiceShareApi.getService()
                        .createInvoiceShare(request)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ApiObserver<CreateInvoiceShareResponse>(context) {
                            @Override
                            public void onSuccess(CreateInvoiceShareResponse response) {
                                // The dialog is dismissed below in every success case, even when
                                // no ThirdShare data came back; in that case no events are posted
                                // and nothing is shared.
                                invoiceShareResponse = response;
                                ThirdShare share = response.ThirdShare;
                                if (share != null) {
                                    // One InvoiceShareEvent is posted per invoice id. The title holds the
                                    // invoice id, the code holds the share status and the message
                                    // holds the share id.
                                    for (String invoiceId : response.getData().InvoiceIds) {
                                        InvoiceShareEvent info = new InvoiceShareEvent();
                                        info.title = invoiceId;
                                        info.code = response.Data.ShareStatus;
                                        info.message = response.Data.Id;
                                        EventBus.getDefault().post(info);
                                        EventBus.getDefault().post(new ShareFinishedEvent());
                                    }

                                    // The share URL goes to the card constructor as the web-link
                                    // fallback, and the fields set after it describe the
                                    // mini-program card itself.
                                    UMMin umMin = new UMMin(share.Url);
                                    //兼容低版本的网页链接
                                    umMin.setThumb(new UMImage(activity, share.WeChatMiniImage));
                                    // 小程序消息封面图片
                                    umMin.setTitle(share.Title);
                                    // 小程序消息title
                                    umMin.setDescription(share.Description);
                                    // 小程序消息描述
                                    umMin.setPath(share.WeChatMiniPath);
                                    //小程序页面路径
                                    umMin.setUserName(share.WeChatMiniUserName);
                                    // 小程序原始id,在微信平台查询
                                    new ShareAction(activity).withMedia(umMin)
                                            .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                                            .setCallback(new UMShareListener() {//回调监听器
                                                @Override
                                                public void onStart(SHARE_MEDIA share_media) {

                                                }

                                                @Override
                                                public void onResult(SHARE_MEDIA share_media) {
                                                    // Only a share the SDK reports as completed shows
                                                    // the success toast.
                                                    ToastUtils.getInstance().showToast("操作成功");
                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                    // A failed share is withdrawn on the server, using
                                                    // the share id from the create response.
                                                    InvoiceActionHelper.getInstance().cancelShare(response.Data.Id);
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA share_media) {
                                                    // Cancelling in WeChat also withdraws the
                                                    // server-side share, the same as an error.
                                                    InvoiceActionHelper.getInstance().cancelShare(response.Data.Id);
                                                }
                                            }).share();
                                    // Runs right after the share is handed off to the SDK, before
                                    // any of the listener callbacks above have reported a result.
                                    keepShowing = false;
                                }
                                // Closes the dialog without waiting for the WeChat result; the
                                // listener still handles the outcome after the dialog is gone.
                                InvoiceShareDialog.this.dismiss();
                            }
                        });
            }
        });
        // 手机
        findViewById(R.id.mBtnPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "click", "发票-分享-手机");
                InvoiceShareApi.getService()
                        .createInvoiceShare(request)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(new ApiObserver<CreateInvoiceShareResponse>(context) {
                            @Override
                            public void onSuccess(CreateInvoiceShareResponse response) {
                                invoiceShareResponse = response;
                                // The server supplies the full SMS text; when it is null, no SMS
                                // app is opened.
                                String shortMessage = response.ShortMessage;
                                // Unlike the WeChat path, the per-invoice events are posted
                                // whether or not an SMS text was returned.
                                for (String invoiceId : response.getData().InvoiceIds) {
                                    InvoiceShareEvent info = new InvoiceShareEvent();
                                    info.title = invoiceId;
                                    info.code = response.Data.ShareStatus;
                                    info.message = response.Data.Id;
                                    EventBus.getDefault().post(info);
                                }
                                if (shortMessage != null) {
                                    // A smsto URI with no number opens a blank draft, so the user
                                    // picks the recipient in the SMS app.
                                    Uri uri = Uri.parse("smsto:");
                                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                    // The sms_body extra pre-fills the draft with the server's
                                    // message text.
                                    intent.putExtra("sms_body", shortMessage);
                                    activity.startActivity(intent);

                                    keepShowing = false;
                                }

                                // Posted once, after the loop, even when no SMS was opened, so
                                // listeners learn the create call finished.
                                EventBus.getDefault().post(new ShareFinishedEvent());
                                InvoiceShareDialog.this.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Only delegates to the base dismiss, so every close, from the cancel button or after a share,
     * takes the same path.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
