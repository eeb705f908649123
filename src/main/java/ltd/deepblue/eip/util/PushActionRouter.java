/*
 * Turns a push message into navigation. ActionType 1 opens a web page. ActionType 2 dispatches on
 * the message code to invoice, mailbox, secure-mail or family screens. Codes that need extra data
 * parse ExtraData into a String map with JsonUtils' shared Gson. The emailInvoice and joinFamily
 * branches may first make network calls and navigate later from subscriber callbacks, so
 * navigation can happen after routeMessage returns. Other action types and codes open nothing.
 */
package ltd.deepblue.eip.util;

import OooO0o.OooO00o.OooOo.OooO00o_2;
import OooO0o.OooO00o.OooOoo.OooO0OO_2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ltd.deepblue.eip.data.api.ApiClient;
import ltd.deepblue.eip.data.repository.EmailRepository;
import ltd.deepblue.eip.data.repository.InvoiceEmailParser;
import ltd.deepblue.eip.data.repository.InvoiceRepository;
import ltd.deepblue.eip.data.subscriber.InvoiceSubscriber;
import ltd.deepblue.eip.http.model.Crawl.invoiceEmail.InvoiceEmailAccount;
import ltd.deepblue.eip.http.model.FamilyModel;
import ltd.deepblue.eip.http.model.email.EmailBodyInfo;
import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.request.invoice.GetInvoicesRequest;
import ltd.deepblue.eip.http.requestmodel.GetFamilyRequest;
import ltd.deepblue.eip.http.requestmodel.GetFamilyResponse;
import ltd.deepblue.eip.http.response.invoice.GetInvoicesResponse;
import ltd.deepblue.eip.push.model.UIMessage;
import ltd.deepblue.eip.ui.activity.InvoiceDetailsActivity;
import ltd.deepblue.eip.ui.activity.SecureMailbox.BindPhoneMailBoxActivity;
import ltd.deepblue.eip.ui.activity.WebViewActivity;
import ltd.deepblue.eip.util.im.ImInitializer;
import ltd.deepblue.eip.util.user.UserSession;

public class PushActionRouter {

    /**
     * uiMessage must be non-null. FLAG_ACTIVITY_NEW_TASK on the web Intent lets a non-Activity
     * context start it.
     */
    public static void routeMessage(UIMessage uiMessage, Context context) {

        switch (uiMessage.ActionType) {
            case 1: {
                Intent intent = new Intent(context, WebViewActivity.class);
                String url = uiMessage.ActionParameter;
                // An empty ActionParameter ends the route before any Activity is started.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                intent.putExtra("url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case 2: {
                // A null code throws NullPointerException from the string switch; unmatched codes
                // fall through with no action.
                switch (uiMessage.getCode()) {

                    case "showInvoice": {
                        // 跳转到发票详情
                        String data_id = uiMessage.ActionParameter;
                        InvoiceItemModel invoice = InvoiceRepository.getInvoice(data_id);
                        if (invoice != null) {
                            List<InvoiceItemModel> invoices = new ArrayList<>();
                            invoices.add(invoice);
                            // The list is stored under "temp" and the same key is passed to start
                            // with index 0, so the two strings must match and the put must come
                            // first.
                            UserSession.getInstance().put("temp", invoices);
                            InvoiceDetailsActivity.start(context, "temp", 0);
                        } else {
                            ToastUtils.getInstance().show2("该发票已被删除");
                        }
                        break;
                    }
                    case "emailInvoice": {
                        //邮箱发票事件
                        routeEmailMessage(uiMessage, context);
                        break;
                    }
                    case "showEmailInvoice": {
                        //显示邮箱账号
                        String parameter = uiMessage.ActionParameter;
                        // If parsing fails and returns null, the user gets the personal mailbox
                        // list instead of one account's mail page.
                        InvoiceEmailAccount account = InvoiceEmailParser.parseAccount(parameter);
                        if (account != null) {
                            Postcard build = ARouter.getInstance().build("/App/Invoice/InvoiceMail");
                            build.OooO00o("invoiceEmailAccount", account);
                            build.navigation();
                        } else {
                            ARouter.getInstance().build("/App/Invoice/PersonalMailListActivity").navigation();
                        }
                        break;
                    }
                    case "showSafeEmail": {
                        // getUserInfo must return non-null here. Users whose mailbox is not opened
                        // are sent to bind a phone mailbox.
                        if (UserSession.getInstance().getUserInfo().isOpenedEipMail()) {
                            ARouter.getInstance().build("/App/SecureMailbox/RealSecureMailbox").navigation();
                        } else {
                            BindPhoneMailBoxActivity.launcher.start(context);
                        }
                        break;
                    }
                    case "newEmailInvoice": {
                        //邮箱发票事件
                        try {
                            // Malformed ExtraData throws inside the try; the exception is only
                            // printed, so nothing opens.
                            Map<String, String> map = JsonUtils.getGson().fromJson(uiMessage.ExtraData, new TypeToken<Map<String, String>>() {
                            }.getType());
                            if (map != null && !TextUtils.isEmpty(map.get("EmailId"))) {
                                // Unlike emailInvoice, a missing sender here only shows the
                                // deleted-mail toast, with no invoice refresh and no retry.
                                EmailBodyInfo emailInfo = EmailRepository.getEmailInfo(map.get("EmailId"));
                                if (!TextUtils.isEmpty(emailInfo.getFromUser())) {
                                    Postcard build = ARouter.getInstance().build("/App/Invoice/EipEmailDetailsActivity");
                                    build.OooO00o("mEmailBodyInfo", emailInfo);
                                    build.navigation();
                                } else {
                                    ToastUtils.getInstance().show2("该邮件已被删除");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case "verifyEnterpriseUser": {
                        // 不做处理
                        break;
                    }
                    case "joinFamily": {
                        try {
                            Map<String, String> map = JsonUtils.getGson().fromJson(uiMessage.ExtraData, new TypeToken<Map<String, String>>() {
                            }.getType());
                            if (map != null) {
                                final String familyId = map.get("FamilyId");
                                // Without a FamilyId, no request is made.
                                if (!android.text.TextUtils.isEmpty(familyId)) {
                                    // Fetches the user's current family asynchronously; the
                                    // decision below runs in onSuccess, after routeMessage has
                                    // returned.
                                    ApiClient
                                            .getInstance()
                                            .getFamily(new GetFamilyRequest())
                                            .compose(RxTransformers.loginResultTransformer())
                                            .subscribe(new InvoiceSubscriber<GetFamilyResponse>() {
                                                @Override
                                                public void onSuccess(GetFamilyResponse response) {
                                                    FamilyModel familyModel = response.Data;
                                                    if (familyModel != null) {
                                                        // 去家庭信息
                                                        if (familyId.equals(familyModel.Id)) {
                                                            ARouter.getInstance().build("/App/Family/FamilyMemberListActivity").navigation();
                                                        } else {
                                                            ToastUtils.getInstance().show2("加入失败，您已加入其他家庭");
                                                        }
                                                    } else {
                                                        // 需要重新加入家庭
                                                        List<FamilyModel> familyModels = new ArrayList<>();
                                                        // With no current family, builds a one-element list
                                                        // from the invite's FamilyId, inviter name and
                                                        // inviter icon, and opens the invitation screen with
                                                        // operation type 2 and that list.
                                                        FamilyModel model = new FamilyModel();
                                                        model.Id = familyId;
                                                        // map is effectively final and is captured by the
                                                        // callback, so it still holds the parsed ExtraData
                                                        // when onSuccess runs.
                                                        model.InviterName = map.get("FamilyInviterName");
                                                        model.InviterPictureIcon = map.get("FamilyInviterPictureIcon");
                                                        familyModels.add(model);

                                                        Postcard build = ARouter.getInstance().build("/App/Family/FamilyInvitationActivity");
                                                        build.withInt("mOperationType", 2);
                                                        build.withObject("mConfirms", familyModels);
                                                        build.navigation();
                                                    }
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                }
                break;
            }
        }
    }

    /**
     * Without an EmailId, or when ExtraData parses to null, the user goes to EipMail if an invoice
     * email is set, and otherwise to phone mailbox binding. With an EmailId, the email opens at
     * once if it has a sender. Otherwise invoices are fetched first, and the same email is looked
     * up again in the callbacks.
     */
    private static void routeEmailMessage(UIMessage uiMessage, Context context) {
        try {
            Map<String, String> map = JsonUtils.getGson().fromJson(uiMessage.ExtraData, new TypeToken<Map<String, String>>() {
            }.getType());
            if (map != null) {
                if (!TextUtils.isEmpty(map.get("EmailId"))) {
                    String emailId = map.get("EmailId");
                    EmailBodyInfo emailInfo = EmailRepository.getEmailInfo(emailId);
                    // A null from getEmailInfo would throw here; the exception is caught and
                    // printed at the end of the method.
                    if (!TextUtils.isEmpty(emailInfo.getFromUser())) {
                        Postcard build = ARouter.getInstance().build("/App/Invoice/EipEmailDetailsActivity");
                        build.OooO00o("mEmailBodyInfo", emailInfo);
                        build.navigation();
                    } else {
                        // Wraps the invoice request in ImInitializer.ensureReady. Both callbacks
                        // then retry getEmailInfo for the same emailId.
                        OooO0OO_2 disposable = ImInitializer.ensureReady(InvoiceRepository.getInvoices(new GetInvoicesRequest()))
                                .subscribeWith(new InvoiceSubscriber<GetInvoicesResponse>() {
                                    @Override
                                    protected void onStart() {
                                        super.onStart();
                                    }

                                    @Override
                                    protected void onFinish() {
                                        super.onFinish();
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        // The lookup is retried even after an error. If the email
                                        // is still missing, the message list opens, whereas
                                        // onSuccess shows a toast instead.
                                        EmailBodyInfo info = EmailRepository.getEmailInfo(emailId);
                                        if (!TextUtils.isEmpty(info.getFromUser())) {
                                            Postcard build = ARouter.getInstance().build("/App/Invoice/EipEmailDetailsActivity");
                                            build.OooO00o("mEmailBodyInfo", info);
                                            build.navigation();
                                        } else {
                                            ARouter.getInstance().build("/App/MessageListActivity").navigation();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(GetInvoicesResponse model) {
                                        EmailBodyInfo info = EmailRepository.getEmailInfo(emailId);
                                        if (!TextUtils.isEmpty(info.getFromUser())) {
                                            Postcard build = ARouter.getInstance().build("/App/Invoice/EipEmailDetailsActivity");
                                            build.OooO00o("mEmailBodyInfo", info);
                                            build.navigation();
                                        } else {
                                            ToastUtils.getInstance().show2("该邮件已被删除");
                                        }
                                    }
                                });
                        // The disposable returned by subscribeWith is handed to a newly created
                        // OooO00o_2 through OooO0O0.
                        OooO00o_2 disposableRegistry = new OooO00o_2();
                        disposableRegistry.OooO0O0(disposable);
                    }

                } else {
                    // An EmailId-less message opens the invoice mailbox only when the user already
                    // has an invoice email address.
                    if (!TextUtils.isEmpty(UserSession.getInstance().getUserInfo().InvoiceEmail)) {
                        ARouter.getInstance().build("/App/Invoice/EipMail").navigation();
                    } else {
                        BindPhoneMailBoxActivity.launcher.start(context);
                    }
                }
            } else {
                // The map is null when ExtraData is null or the JSON literal null; that case takes
                // the same fallback as a missing EmailId.
                if (!TextUtils.isEmpty(UserSession.getInstance().getUserInfo().InvoiceEmail)) {
                    ARouter.getInstance().build("/App/Invoice/EipMail").navigation();
                } else {
                    BindPhoneMailBoxActivity.launcher.start(context);
                }
            }
        } catch (Exception e) {
            // Any exception, including a JSON syntax error, is only printed, and no navigation
            // happens from this call.
            e.printStackTrace();
        }
    }

}
