/*
 * Turns a tapped push message into navigation. ActionType 1 opens a web page from ActionParameter;
 * ActionType 2 branches on the message code to invoice details, email-invoice screens, the secure
 * mailbox, a family invitation or an invoice mailbox, and any other type or code does nothing.
 * Branches draw on local DAOs, the UserSession singleton and, for families and unsynced emails, an
 * asynchronous server call whose callback does the navigation. The branches that read ExtraData
 * parse it as a string-to-string JSON map inside a try block that prints and swallows exceptions.
 */
package ltd.deepblue.eip.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.FamilyApi;
import com.alibaba.android.arouter.launcher.ARouter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import ltd.deepblue.eip.http.callback.ResponseCallback;
import ltd.deepblue.eip.http.dao.EmailDao;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.http.dao.InvoiceEmailAccountDao;
import ltd.deepblue.eip.http.model.FamilyModel;
import ltd.deepblue.eip.http.model.crawl.invoiceemail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.email.EmailBodyInfo;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;
import ltd.deepblue.eip.http.requestmodel.GetFamilyRequest;
import ltd.deepblue.eip.http.requestmodel.GetFamilyResponse;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.push.model.UIMessage;
import ltd.deepblue.eip.ui.activity.InvoiceDetailsActivity;
import ltd.deepblue.eip.ui.activity.WebViewActivity;
import ltd.deepblue.eip.ui.activity.securemailbox.BindPhoneMailBoxActivity;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * 处理对某送推送消息点击后的跳转
 *
 */
public class PushActionDispatcher {
    public static void dispatch(UIMessage uiMessages, Context context) {
        switch(uiMessages.ActionType)
        {
            // The URL goes in the "url" extra, and an empty ActionParameter returns before
            // anything launches. FLAG_ACTIVITY_NEW_TASK is set because the context may not be an
            // Activity, and Android rejects startActivity from such a context without it.
            case 1:
                Intent intent = new Intent(context, WebViewActivity.class);
                String url = uiMessages.ActionParameter;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                intent.putExtra("url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 2:
                switch (uiMessages.getCode())
                {
                    // A missing invoice gives a toast. Otherwise the single invoice is stored in
                    // the session under "temp", and the same key with index 0 is passed to
                    // openDetails, so the details screen gets a one-item list.
                    case "showInvoice":
                        InvoiceItemModel invoiceItem = InvoiceDao.findInvoiceById(uiMessages.ActionParameter);
                        if (invoiceItem != null) {
                            List<InvoiceItemModel> invoiceItems = new ArrayList<>();
                            invoiceItems.add(invoiceItem);
                            UserSession.getInstance().putInvoiceItems("temp",invoiceItems);
                            InvoiceDetailsActivity.openDetails(context, "temp", 0);
                        }
                        else {
                            ToastUtils.getInstance().show("该发票已被删除");
                        }
                        break;
                    // An empty EmailId ends the case with no navigation. An email whose
                    // getFromUser is empty is treated as deleted and reported with a toast, and
                    // unlike the emailInvoice path no sync is attempted; parse errors and other
                    // exceptions are only printed.
                    case "newEmailInvoice":
                        try {
                            Map<String, String> messageData = GsonUtils.getGson().fromJson(uiMessages.ExtraData,
                                    new TypeToken<Map<String, String>>() {
                                    }.getType());
                            if (messageData == null) {
                                break;
                            } else {
                                // 防止邮箱被删除
                                if (!TextUtils.isEmpty(messageData.get("EmailId"))) {
                                    EmailBodyInfo emailBodyInfo = EmailDao.getById(messageData.get("EmailId"));
                                    if (!TextUtils.isEmpty(emailBodyInfo.getFromUser())){
                                        ARouter.getInstance().build("/App/Invoice/EipEmailDetailsActivity")
                                                .withObject("mEmailBodyInfo", emailBodyInfo)
                                                .navigation();
                                    }else {
                                        ToastUtils.getInstance().show("该邮件已被删除");
                                    }
                                }
                                break;
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    // The user's isOpenedEipMail flag picks the route: the secure mailbox when it
                    // is set, otherwise the phone-binding screen.
                    case "showSafeEmail":
                        if (UserSession.getInstance().getUserInfo().isOpenedEipMail()) {
                            ARouter.getInstance().build("/App/SecureMailbox/RealSecureMailbox")
                                    .navigation();
                        } else {
                            BindPhoneMailBoxActivity.Companion.start(context);
                        }
                        break;
                    // Requests the user's current family, not the one named in the message, and
                    // decides in the callback: membership in the same FamilyId opens the member
                    // list, while a different family shows a toast. The try block covers only
                    // parsing and subscribing; onSuccess runs later, outside it.
                    case "joinFamily":
                        try {
                            Map<String, String> messageData = GsonUtils.getGson().fromJson(uiMessages.ExtraData,
                                    new TypeToken<Map<String, String>>() {
                                    }.getType());
                            if (messageData == null) {
                                break;
                            }
                            final String familyId = messageData.get("FamilyId");
                            if (!TextUtils.isEmpty(familyId)) {
                                FamilyApi.getService().getFamily(new GetFamilyRequest())
                                        .compose(RxSchedulers.applySchedulers())
                                        .subscribe(new ResponseCallback<GetFamilyResponse>() {
                                            @Override
                                            public void onSuccess(GetFamilyResponse data) {
                                                // 加入后 进入家庭成员列表
                                                if (data.Data != null) {
                                                    if (familyId.equals(data.Data.Id)) {
                                                        ARouter.getInstance().build("/App/Family/FamilyMemberListActivity")
                                                                .navigation();
                                                    } else {
                                                        ToastUtils.getInstance().show("加入失败，您已加入其他家庭");
                                                    }
                                                } else {
                                                    // With no current family, the invitation is built
                                                    // from the message alone (FamilyId, inviter name and
                                                    // picture) and opened with operation type 2;
                                                    // messageData is read inside the callback, so it
                                                    // must stay effectively final.
                                                    List<FamilyModel> confirms = new ArrayList<FamilyModel>();
                                                    FamilyModel model = new FamilyModel();
                                                    model.Id = familyId;
                                                    model.InviterName = messageData.get("FamilyInviterName");
                                                    model.InviterPictureIcon = messageData.get("FamilyInviterPictureIcon");
                                                    confirms.add(model);
                                                    ARouter.getInstance().build("/App/Family/FamilyInvitationActivity")
                                                            .withInt("mOperationType", 2)
                                                            .withObject("mConfirms", confirms)
                                                            .navigation();
                                                }
                                            }
                                        });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // ActionParameter is looked up as an account: a known account opens its
                    // invoice mailbox, otherwise the general mailbox list opens.
                    case "showEmailInvoice":
                        InvoiceEmailAccount account = InvoiceEmailAccountDao.findByAccount(uiMessages.ActionParameter);
                        if (account != null) {
                            ARouter.getInstance().build("/App/Invoice/InvoiceMail")
                                    .withObject("invoiceEmailAccount", account)
                                    .navigation();
                        }
                        else {
                            ARouter.getInstance().build("/App/Invoice/PersonalMailListActivity")
                                    .navigation();
                        }
                        break;
                    case "emailInvoice":
                        handleInvoiceEmail(uiMessages,context);
                        break;
                }
                break;
        }
    }

    /**
     * ExtraData leads to three outcomes. With no map or no EmailId, the invoice mailbox opens when
     * InvoiceEmail is set, else the phone-binding screen. An EmailId already stored locally opens
     * its details at once, and one not stored yet triggers a data sync and a second lookup.
     */
    private static void handleInvoiceEmail(UIMessage uiMessages, Context context) {
        try {
            Map<String, String> messageData = GsonUtils.getGson().fromJson(uiMessages.ExtraData,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            if (messageData == null) {
                if (!TextUtils.isEmpty(UserSession.getInstance().getUserInfo().InvoiceEmail)) {
                    ARouter.getInstance().build("/App/Invoice/EipMail")
                            .navigation();
                } else {
                    BindPhoneMailBoxActivity.Companion.start(context);
                }
                return;
            } else {
                // 防止邮箱被删除
                if (!TextUtils.isEmpty(messageData.get("EmailId"))) {
                    final String emailId = messageData.get("EmailId");
                    EmailBodyInfo emailBodyInfo = EmailDao.getById(emailId);
                    // A local hit, marked by a non-empty sender, skips the network entirely.
                    if (!TextUtils.isEmpty(emailBodyInfo.getFromUser())) {
                        ARouter.getInstance().build("/App/Invoice/EipEmailDetailsActivity")
                                .withObject("mEmailBodyInfo", emailBodyInfo)
                                .navigation();
                    } else {
                        // When the email is not local yet, an invoice query with an empty PageName
                        // is chained after a sync, and the email is looked up again once that
                        // completes.
                        GetInvoicesRequest request = new GetInvoicesRequest();
                        request.PageName = "";
                        //同步报销单根目录的数据
                        DisposableObserver observer = SyncDataUtils.syncAndThen(InvoiceDao.getInvoices(request))
                                .subscribeWith(new ResponseCallback<GetInvoicesResponse>() {

                            @Override
                            protected void onStart() {
                                super.onStart();
                            }

                            @Override
                            protected void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onSuccess(GetInvoicesResponse getInvoicesResponse) {
                                // The email is read again after the sync, which may have stored
                                // it; if it is still absent, a toast reports it deleted.
                                EmailBodyInfo emailBodyInfo1 = EmailDao.getById(emailId);
                                if (!TextUtils.isEmpty(emailBodyInfo1.getFromUser())) {
                                    ARouter.getInstance().build("/App/Invoice/EipEmailDetailsActivity")
                                            .withObject("mEmailBodyInfo", emailBodyInfo1)
                                            .navigation();
                                }else {
                                    ToastUtils.getInstance().show("该邮件已被删除");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // On failure the email is still checked, and when it is absent the
                                // message list opens instead of a toast.
                                EmailBodyInfo emailBodyInfo1 = EmailDao.getById(emailId);
                                if (!TextUtils.isEmpty(emailBodyInfo1.getFromUser())) {
                                    ARouter.getInstance().build("/App/Invoice/EipEmailDetailsActivity")
                                            .withObject("mEmailBodyInfo", emailBodyInfo1)
                                            .navigation();
                                }else {
                                    ARouter.getInstance().build("/App/MessageListActivity")
                                            .navigation();
                                }
                            }

                        });
                        DisposableObserver disposableObserver = observer;
                        new CompositeDisposable().add(disposableObserver);
                    }
                } else if (!TextUtils.isEmpty(UserSession.getInstance().getUserInfo().InvoiceEmail)) {
                    // Without an EmailId the flow matches the null-map case: the invoice mailbox
                    // if InvoiceEmail is set, otherwise phone binding.
                    ARouter.getInstance().build("/App/Invoice/EipMail")
                            .navigation();
                } else {
                    BindPhoneMailBoxActivity.Companion.start(context);
                }
            }
        } catch (Exception e) {
            // Exceptions raised here, including those from parsing ExtraData or reading user info,
            // are printed and swallowed; the subscription callbacks run later, outside this try.
            e.printStackTrace();
        }
    }
}
