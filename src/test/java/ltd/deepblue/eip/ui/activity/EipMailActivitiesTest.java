/*
 * Robolectric tests that drive the app's receiving-mailbox screens against the test backend:
 * opening the mailbox, listing mails, opening a mail's detail, re-parsing its PDF attachments into
 * invoices, deleting mails, and routing the links in a mail body by the kind of file they lead to.
 * Each test seeds the server with accounts and mails. It then builds each screen from the intent
 * the previous one started. It polls with TestBackend.waitUntil until the screen or the server's
 * stored state shows the expected result, since that result appears only after the app's requests
 * are answered.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.securemailbox.OpenSecureMailBoxActivity;
import ltd.deepblue.eip.view.emailwebview.EipMailWebView;

/**
 * Each test starts its own backend with TestBackend.start. Started activities are popped from the
 * application shadow, so the getNextStartedActivity calls must follow the order in which the app
 * starts screens.
 */
@RunWith(RobolectricTestRunner.class)
public class EipMailActivitiesTest {

    /**
     * Returns the text of the most recent toast, read from the app's custom toast layout field
     * tv_toast_message. It returns null while no toast has been shown, so it can be polled in
     * waitUntil conditions with equals called on a constant.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    /**
     * Builds a mail record in the JSON shape the test server stores. The attachments string is
     * stored as is and must already be a JSON array, so "[]" gives a mail with no attachments.
     */
    private static JsonObject mail(String subject, String attachments) {
        JsonObject mail = new JsonObject();
        mail.addProperty("Subject", subject);
        mail.addProperty("FromUser", "shop@example.org");
        mail.addProperty("DisplayFrom", "示例商城");
        // The day digit is the subject's length, which gives the two mails of the first test
        // different send times. "电子发票" has 4 characters and "会议通知邮件" has 6, and the list assertion
        // expects the one with the later time first. A subject of ten or more characters would
        // give a two-digit day.
        mail.addProperty("SendTime", "2026-12-0" + subject.length() + " 10:00:00");
        // The list body is the subject wrapped in a paragraph; the third test replaces it with a
        // body that holds a link.
        mail.addProperty("ListBody", "<p>" + subject + "</p>");
        mail.addProperty("Attachments", attachments);
        return mail;
    }

    /**
     * Finds the list row for a subject by taking the subject's position among the tv_subject texts
     * as the child position. It returns null when the subject is not shown, so waitUntil
     * conditions can poll until a row appears.
     */
    private static View row(RecyclerView list, String subject) {
        List<String> subjects = FolderActivitiesTest.names(list, R.id.tv_subject);
        return subjects.contains(subject) ? list.getChildAt(subjects.indexOf(subject)) : null;
    }

    @Test
    public void theMailboxListsOpensReParsesAndDeletesTheServersEmails() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000481", "secret181", "u-eipmail", "邮箱");
        TestBackend.signIn(server, "u-eipmail");
        // The test server serves files under /shop/ beside its /api/ base, so attachment URLs
        // built from it are fetched from shopPages.
        String shop = server.baseUrl().replace("/api/", "/shop/");
        // ISO-8859-1 maps each character to one byte, so the stored file holds exactly these
        // characters. The invoice code, number and amount markers are what the re-parse step later
        // turns into an invoice.
        server.shopPages.put("E1.pdf", "%PDF-1.4 (InvoiceCode 050001900381) (InvoiceNumber 82000081) (Amount 12.50)".getBytes(StandardCharsets.ISO_8859_1));
        server.addEipMail("u-eipmail", "em-1", mail("电子发票", "[{\"Id\":\"a1\",\"Name\":\"E1.pdf\",\"Size\":2048,\"Url\":\"" + shop + "E1.pdf\"}]"));
        server.addEipMail("u-eipmail", "em-2", mail("会议通知邮件", "[]"));

        // Navigating the route only records a started intent; the activity is then built from that
        // intent, because Robolectric does not launch it by itself.
        ARouter.getInstance().build("/App/SecureMailbox/OpenSecureMailbox").navigation();
        OpenSecureMailBoxActivity open = Robolectric.buildActivity(OpenSecureMailBoxActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) open.findViewById(R.id.edt_email)).setText("me@example.org");
        open.findViewById(R.id.btn_submit).performClick();
        // The list screen is started only after the server has answered, and that answer shows
        // this toast.
        TestBackend.waitUntil(() -> "开通成功".equals(toast()));
        Intent listIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EipMailActivity.class.getName(), listIntent.getComponent().getClassName());
        ActivityController<EipMailActivity> listScreen = Robolectric.buildActivity(EipMailActivity.class, listIntent).setup();
        RecyclerView mails = listScreen.get().findViewById(R.id.recycler_view);
        // Waits until both mails are listed, with the later send time first.
        TestBackend.waitUntil(() -> FolderActivitiesTest.names(mails, R.id.tv_subject).equals(List.of("会议通知邮件", "电子发票")));
        assertEquals(View.VISIBLE, row(mails, "电子发票").findViewById(R.id.tv_unread).getVisibility());
        // No mail has been opened yet and no invoice has been parsed, so the summary counts 2
        // mails, 2 unread and 0 with invoices.
        TestBackend.waitUntil(() -> "共2封邮件，未读2封，含发票0封".contentEquals(((TextView) listScreen.get().findViewById(R.id.tv_summary)).getText()));

        // Opening an e-mail marks it read and shows its attachments.
        row(mails, "电子发票").performClick();
        // The row tap started the detail screen, and building it from the popped intent gives it
        // the chosen mail.
        EipEmailDetailsActivity details = Robolectric.buildActivity(EipEmailDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("电子发票", ((TextView) details.findViewById(R.id.tv_subject)).getText().toString());
        // Opening the detail must mark em-1 read on the server, so the server's stored copy is
        // polled until IsRead is true.
        TestBackend.waitUntil(() -> server.eipMailsOf("u-eipmail").get("em-1").get("IsRead").getAsBoolean());
        assertEquals(List.of("E1.pdf"), FolderActivitiesTest.names(details.findViewById(R.id.rv_attachments), R.id.tvFileName));

        // Re-parse reads the PDF attachment into an invoice, which the e-mail then shows.
        details.findViewById(R.id.btn_re_parse).performClick();
        // Re-parse fetches the attachment and sends it to be parsed. The count text changes only
        // after the server has created the invoice.
        TestBackend.waitUntil(() -> "发票张数: 1".contentEquals(((TextView) details.findViewById(R.id.tv_invoice_count)).getText()));
        // The server keys the new invoice as pdf-, then the invoice code, then the invoice number
        // read from the PDF markers, here 050001900381 and 82000081. The stored record's
        // InvoiceSource must be 7.
        assertEquals(7, server.invoicesOf("u-eipmail").get("pdf-050001900381-82000081").get("InvoiceSource").getAsInt());
        assertEquals("解析出1张发票", toast());
        // With one invoice found, the notice for mails without invoices stays hidden.
        assertEquals(View.GONE, details.findViewById(R.id.invalid_invoice_desc).getVisibility());

        // Back in the list the e-mail is read; deleting the other one removes it on both sides.
        listScreen.pause().resume();
        // After the list is paused and resumed, the opened mail's unread mark must disappear.
        TestBackend.waitUntil(() -> row(mails, "电子发票") != null && row(mails, "电子发票").findViewById(R.id.tv_unread).getVisibility() == View.GONE);
        // Deleting 会议通知邮件 from its row button must remove it from the list and from the server's
        // store, leaving only em-1.
        row(mails, "会议通知邮件").findViewById(R.id.btn_delete).performClick();
        TestBackend.waitUntil(() -> FolderActivitiesTest.names(mails, R.id.tv_subject).equals(List.of("电子发票")));
        assertEquals(java.util.Set.of("em-1"), server.eipMailsOf("u-eipmail").keySet());
    }

    @Test
    public void reParsingAnEmailWithoutPdfAttachmentsFindsNoInvoice() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000482", "secret182", "u-eipmail2", "邮箱");
        TestBackend.signIn(server, "u-eipmail2");
        server.addEipMail("u-eipmail2", "em-3", mail("普通邮件", "[]"));
        // This route opens the mailbox list directly, skipping the mailbox-opening step of the
        // first test.
        ARouter.getInstance().build("/App/Invoice/EipMail").navigation();
        RecyclerView mails = Robolectric.buildActivity(EipMailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> row(mails, "普通邮件") != null);
        row(mails, "普通邮件").performClick();
        EipEmailDetailsActivity details = Robolectric.buildActivity(EipEmailDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.btn_re_parse).performClick();
        // The mail has no attachments, so re-parse finds no invoice and reports it with a toast.
        TestBackend.waitUntil(() -> "未解析到发票".equals(toast()));
        // The no-invoice notice is shown, and the server holds no invoice for this user.
        assertEquals(View.VISIBLE, details.findViewById(R.id.invalid_invoice_desc).getVisibility());
        assertEquals(0, server.invoicesOf("u-eipmail2").size());
    }

    @Test
    public void fromTheInvoiceTabAnEmailShowsItsBodyInTheMailViewWhoseAttachmentLinkOpensThePdf() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13920000002", "secret20", "u20-mail", "邮箱");
        // Setting InvoiceEmail on the server's user record gives this user a receiving address
        // before sign-in.
        server.users.get("u20-mail").addProperty("InvoiceEmail", "u20-mail@inbox.localhost");
        // One URL serves as the attachment, the body link and the intercepted link below.
        String pdf = server.baseUrl().replace("/api/", "/shop/") + "E2.pdf";
        byte[] bytes = "%PDF-1.4 (InvoiceCode 050001900382) (InvoiceNumber 82000082) (Amount 30.00)".getBytes(StandardCharsets.ISO_8859_1);
        server.shopPages.put("E2.pdf", bytes);
        JsonObject email = mail("电子发票", "[{\"Id\":\"a2\",\"Name\":\"E2.pdf\",\"Size\":2048,\"Url\":\"" + pdf + "\"}]");
        // The body carries a plain link to the same PDF, which is used below to check link
        // handling.
        email.addProperty("ListBody", "<p>您的电子发票已开具</p><a href=\"" + pdf + "\">E2.pdf</a>");
        server.addEipMail("u20-mail", "em-20", email);

        // The empty invoice tab's text opens the invoice menu; its 邮箱收票 opens the app mailbox.
        EipMainActivity main = TestBackend.signInFromStart("13920000002", "secret20");
        main.setCurrentTab(main.getInvoiceTabIndex());
        TestBackend.waitUntil(() -> main.getFragmentList().get(main.getInvoiceTabIndex()).getView() != null);
        RecyclerView invoices = main.getFragmentList().get(main.getInvoiceTabIndex()).getView().findViewById(R.id.rvInvoice);
        // A RecyclerView creates no rows until it is measured and laid out. The large height lets
        // every row be bound, so findText can reach the empty-list text.
        invoices.measure(0, 0);
        invoices.layout(0, 0, 1080, 20000);
        TestBackend.findText(invoices, "暂无发票").performClick();
        // The tap opens a popup window, and its ll_mail item starts the mailbox list.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_mail).performClick();
        RecyclerView mails = Robolectric.buildActivity(EipMailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> row(mails, "电子发票") != null);
        row(mails, "电子发票").performClick();
        EipEmailDetailsActivity details = Robolectric.buildActivity(EipEmailDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        EipMailWebView body = details.findViewById(R.id.web_body);
        // The detail loads the body as data with a base URL, and the shadow keeps the last HTML
        // passed that way.
        String page = shadowOf(body).getLastLoadDataWithBaseURL().data;
        // Html.fromHtml drops the tags, so the check looks only at the visible text.
        assertTrue(Html.fromHtml(page, Html.FROM_HTML_MODE_LEGACY).toString().contains("您的电子发票已开具"));
        // The mail's own scripts may not run and plain-HTTP scripts are not loaded; the app's
        // picture taps are wired from outside the page.
        assertTrue(page.contains("<meta http-equiv=\"Content-Security-Policy\" content=\"script-src 'none'\"/>"));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, body.getSettings().getMixedContentMode());
        // Firing onPageFinished by hand runs the code that injects the picture tap script. The
        // evaluated script must send taps to showBigImg on the jsCallJavaObj interface.
        shadowOf(body).getWebViewClient().onPageFinished(body, "about:blank");
        assertTrue(shadowOf(body).getLastEvaluatedJavascript().contains("window.jsCallJavaObj.showBigImg(this.src)"));
        // The attachment's link is fetched and, being a PDF, saved and opened for upload.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, pdf);
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UploadInvoiceByPDFActivity.class.getName(), upload.getComponent().getClassName());
        // The saved file, named by the pic_file_path extra, must hold exactly the bytes the server
        // served.
        assertArrayEquals(bytes, Files.readAllBytes(new File(upload.getStringExtra("pic_file_path")).toPath()));
        // Links to files the app cannot show open the tips screen, which names the file.
        for (String name : new String[]{"u27-docs.zip", "u27-plan.rar"}) {
            server.shopPages.put(name, "PK".getBytes(StandardCharsets.ISO_8859_1));
            shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, pdf.replace("E2.pdf", name));
            TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            OpenFileTipsActivity tips = Robolectric.buildActivity(OpenFileTipsActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            assertEquals(name, ((TextView) tips.findViewById(R.id.tv_file_name)).getText().toString());
        }
    }

    @Test
    public void aLinkToAWebPageInAnEmailOpensItInTheWebView() throws Exception {
        BackendServer server = TestBackend.start();
        server.shopPages.put("u27-offer.html", "<p>本月优惠</p>".getBytes(StandardCharsets.UTF_8));
        // The mail web view is built on a bare activity, so only judgeUrlContent is exercised: an
        // HTML page must open in WebViewActivity.
        EipMailWebView body = new EipMailWebView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        body.judgeUrlContent(server.baseUrl().replace("/api/", "/shop/") + "u27-offer.html");
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
