/*
 * Covers importing invoices from personal mailboxes. The first test adds a mailbox through a
 * provider's login page in a WebView. Its crawl script, served from the backend's shop pages,
 * downloads an inbox JSON and hands each mail's PDF attachment on. The test then follows the
 * progress and result screens, the created invoices, the list row's import, the mailbox page,
 * reimport from settings, and deletion. The second test seeds a mailbox whose AccountType no
 * listed provider has, and checks that tapping it still opens the mailbox page. Screens are
 * chained through the application's started-activity queue, which next consumes one intent at a
 * time.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.QMUITopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.crawl.TaskManager;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.adapter.CrawlResultAdapter;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceEmailAccountAdapter;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.javascriptinterface.CrawlJsInterface;
import model.SignedKey;

@RunWith(RobolectricTestRunner.class)
public class PersonalMailActivitiesTest {
    /** The provider's task: after a pause, reads the inbox and hands each email's PDF attachment on. */
    private static String mailScript(String shop) {
        // The task pauses one second, then downloads inbox.json into "inbox" and extracts id,
        // subject and file for each mail. It loops over the mails, passing each attachment URL
        // (shop plus file name) to EmailInvoice. The final steps extract each subject again and
        // report them as the crawl result, which fills the result screen's list.
        return "<Task><Steps><Delay Seconds=\"1\"/>"
                + "<Download Output=\"inbox\"><Url>" + shop + "inbox.json</Url></Download>"
                + "<EipTransform Input=\"inbox\" Output=\"mails\" InputType=\"Json\" SelectorType=\"JsonPath\">"
                + "<Field Name=\"id\">$.Id</Field><Field Name=\"subject\">$.Subject</Field><Field Name=\"file\">$.File</Field></EipTransform>"
                + "<DataLoop Input=\"mails\" DataName=\"mail\"><Steps>"
                + "<EmailInvoice MailId=\"{mail$.id}\" Subject=\"{mail$.subject}\" Sender=\"shop@example.org\">"
                + "<AttachmentName>{mail$.file}</AttachmentName><AttachmentUrl>" + shop + "{mail$.file}</AttachmentUrl></EmailInvoice>"
                + "</Steps></DataLoop></Steps><FinalSteps>"
                + "<EipTransform Input=\"inbox\" Output=\"found\" InputType=\"Json\" SelectorType=\"JsonPath\"><Field Name=\"EmailSubject\">$.Subject</Field></EipTransform>"
                + "<CrawlResult Input=\"found\"/></FinalSteps></Task>";
    }

    /**
     * The target class is asserted before building, so a wrong navigation fails here as a
     * class-name mismatch rather than later as a missing view.
     */
    private static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition finds only laid-out positions, so a measure and layout pass
     * comes first.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aMailboxAddedThroughItsLoginPageImportsItsInvoicesAndCanBeReimportedAndDeleted() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000561", "secret561", "u-mail", "邮箱");
        TestBackend.signIn(server, "u-mail");
        // Shop pages live on the same server as the API, reached by swapping the path segment.
        String shop = server.baseUrl().replace("/api/", "/shop/");
        // Only the first provider is changed, and the first row of the provider list is tapped
        // after waiting for both providers to load.
        JsonObject qq = server.emailProviders.get(0);
        qq.addProperty("LoginUrl", shop + "login.html");
        qq.addProperty("CrawlConfig", mailScript(shop));
        server.shopPages.put("inbox.json", ("[{\"Id\":\"m1\",\"Subject\":\"电子发票1\",\"File\":\"M1.pdf\"},"
                + "{\"Id\":\"m2\",\"Subject\":\"电子发票2\",\"File\":\"M2.pdf\"}]").getBytes(StandardCharsets.UTF_8));
        for (int i = 1; i <= 2; i++) {
            // For i = 1 the PDF carries code 050001900311, number 82000001 and amount 12.50. These
            // give the invoice key "pdf-050001900311-82000001" checked later. For i = 2 the amount
            // is 22.50 and the invoice date is the later one.
            server.shopPages.put("M" + i + ".pdf", ("%PDF-1.4 (InvoiceCode 05000190031" + i + ") (InvoiceNumber 8200000" + i
                    + ") (Amount " + i + "2.50) (InvoiceDate 2026-12-0" + i + ")").getBytes(StandardCharsets.ISO_8859_1));
        }

        ARouter.getInstance().build("/App/Invoice/PersonalMailListActivity").navigation();
        PersonalMailListActivity list = next(PersonalMailListActivity.class);
        list.findViewById(R.id.add_mail_button).performClick();
        AddPersonalMailActivity add = next(AddPersonalMailActivity.class);
        RecyclerView providers = add.findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> providers.getAdapter().getItemCount() == 2);
        row(providers, 0).performClick();
        WebThirdActivity login = next(WebThirdActivity.class);
        WebView page = login.findViewById(R.id.webView);
        assertEquals(shop + "login.html", shadowOf(page).getLastLoadedUrl());

        // The login page's script reports through the bridge: not yet signed in (nothing happens), then signed in.
        CrawlJsInterface bridge = (CrawlJsInterface) shadowOf(page).getJavascriptInterface("eip");
        // Status 0 means not yet signed in. The assertion that follows checks that the page stays
        // open and no mailbox is created.
        bridge.executeJsSuccessCallback("{\"status\":0,\"otherParam\":{}}");
        TestBackend.waitUntil(() -> true);
        assertTrue(!login.isFinishing() && server.emailAccountsOf("u-mail").isEmpty());
        // Status 1 with an account and password is the signed-in report that starts the import.
        bridge.executeJsSuccessCallback("{\"status\":1,\"account\":\"me@qq.com\",\"password\":\"pw1\",\"otherParam\":{}}");
        // The login page and the provider list close; the import's progress screen opens, shows its end
        // and hands on to the import's result list.
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        InvoiceGrabingActivity grabbing = next(InvoiceGrabingActivity.class);
        TestBackend.waitUntil(() -> server.invoicesOf("u-mail").size() == 2 && grabbing.isFinishing());
        assertTrue(login.isFinishing() && add.isFinishing());
        assertEquals("抓取完成！", ((TextView) grabbing.findViewById(R.id.status_text)).getText().toString());
        CrawlInvoiceMailResultActivity result = next(CrawlInvoiceMailResultActivity.class);
        // The count in the title is 2, matching the two mails in inbox.json.
        assertEquals("收票结果(2)", String.valueOf(((QMUITopBar) result.findViewById(R.id.topbar)).getTitleView().getText()));
        RecyclerView found = result.findViewById(R.id.recycler_view);
        assertEquals("电子发票2", ((CrawlResultAdapter) found.getAdapter()).getData().get(1).t.EmailSubject);
        // The crawl task is keyed by provider name and account. Waiting until it is idle keeps the
        // later reimport from overlapping the first import.
        SignedKey task = new SignedKey(qq.get("Name").getAsString(), "me@qq.com");
        TestBackend.waitUntil(() -> !TaskManager.getInstance().isCrawling(task));
        JsonObject mailbox = server.emailAccountsOf("u-mail").values().iterator().next();
        assertEquals("me@qq.com", mailbox.get("Account").getAsString());
        // This provider's mailboxes are stored as AccountType 1. The second test uses 3, which no
        // provider has.
        assertEquals(1, mailbox.get("AccountType").getAsInt());
        JsonObject first = server.invoicesOf("u-mail").get("pdf-050001900311-82000001");
        assertEquals("12.50", first.get("Amount").getAsString());
        assertEquals("me@qq.com", first.get("EmailToAddr").getAsString());
        assertEquals("电子发票1", first.get("EmailSubject").getAsString());

        // The list shows the mailbox with its invoices once synced; an import shows its progress.
        SyncDataUtils.syncUntilDone();
        RecyclerView mailboxes = list.findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> ((InvoiceEmailAccountAdapter) mailboxes.getAdapter()).getData().size() == 1);
        View mailRow = row(mailboxes, 0);
        assertEquals("me@qq.com", ((TextView) mailRow.findViewById(R.id.tv_mailbox_account)).getText().toString());
        assertEquals("2张", ((TextView) mailRow.findViewById(R.id.tv_mailbox_invoice_count)).getText().toString());
        // The request count is taken as a baseline, so the later checks expect exactly one more
        // request per import.
        int mailRequests = TestBackend.requests(server, "Invoice/CreateInvoiceByEmails ");
        mailRow.findViewById(R.id.btn_import_mail_invoice).performClick();
        // While the row imports, its progress indicator is shown and its button hidden. The next
        // wait sees the button return only after one more CreateInvoiceByEmails request.
        TestBackend.waitUntil(() -> mailRow.findViewById(R.id.cp_import_invoice).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mailRow.findViewById(R.id.btn_import_mail_invoice).getVisibility());
        TestBackend.waitUntil(() -> mailRow.findViewById(R.id.btn_import_mail_invoice).getVisibility() == View.VISIBLE
                && TestBackend.requests(server, "Invoice/CreateInvoiceByEmails ") == mailRequests + 1);
        // The reimport still leaves two invoices, so importing the same mails again adds none.
        assertEquals(2, server.invoicesOf("u-mail").size());

        // The row opens the mailbox's page with its invoices (newest first); its settings import again, then delete it.
        TestBackend.waitUntil(() -> !TaskManager.getInstance().isCrawling(task));
        mailRow.performClick();
        InvoiceMailActivity mailPage = next(InvoiceMailActivity.class);
        RecyclerView invoices = mailPage.findViewById(R.id.recycler_view);
        assertEquals(2, invoices.getAdapter().getItemCount());
        // The first row shows 22.50, the second mail's invoice, which carries the later date and
        // so comes first in newest-first order.
        assertEquals("¥22.50", ((TextView) row(invoices, 0).findViewById(R.id.tv_money)).getText().toString());
        TestBackend.findText(mailPage.getWindow().getDecorView(), "设置").performClick();
        MailboxSettingActivity settings = next(MailboxSettingActivity.class);
        settings.findViewById(R.id.import_button).performClick();
        // Importing from settings closes the settings screen and sends exactly one more import
        // request.
        TestBackend.waitUntil(() -> settings.isFinishing() && TestBackend.requests(server, "Invoice/CreateInvoiceByEmails ") == mailRequests + 2);
        TestBackend.findText(mailPage.getWindow().getDecorView(), "设置").performClick();
        MailboxSettingActivity again = next(MailboxSettingActivity.class);
        again.findViewById(R.id.delete_button).performClick();
        TestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestBackend.waitUntil(again::isFinishing);
        assertTrue(server.emailAccountsOf("u-mail").isEmpty());
        SyncDataUtils.syncUntilDone();
        // Deletion happens on the server first. Only the sync removes the row from the list, and
        // the mailbox page closes as well.
        TestBackend.waitUntil(() -> ((InvoiceEmailAccountAdapter) mailboxes.getAdapter()).getData().isEmpty() && mailPage.isFinishing());
    }

    @Test
    public void aMailboxOfATypeNoListedProviderHasOpensItsInvoicesWhenTapped() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000562", "secret562", "u-mail-other", "邮箱");
        TestBackend.signIn(server, "u-mail-other");
        JsonObject account = new JsonObject();
        account.addProperty("Id", "mail-other");
        account.addProperty("UserId", "u-mail-other");
        account.addProperty("Account", "me@corp.example.com");
        account.addProperty("FAccount", "me@corp.example.com");
        // No listed provider has AccountType 3, so this row cannot be matched to a provider's
        // login page.
        account.addProperty("AccountType", 3);
        server.emailAccountsOf("u-mail-other").put("mail-other", account);
        // The account is also recorded as a changed row, so the sync delivers it to the phone's
        // table that the list reads.
        server.changeRow("u-mail-other", "InvoiceEmailAccount", "mail-other", 0, account);
        SyncDataUtils.syncUntilDone();

        ARouter.getInstance().build("/App/Invoice/PersonalMailListActivity").navigation();
        PersonalMailListActivity list = next(PersonalMailListActivity.class);
        RecyclerView mailboxes = list.findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> ((InvoiceEmailAccountAdapter) mailboxes.getAdapter()).getData().size() == 1);
        View mailRow = row(mailboxes, 0);
        assertEquals("me@corp.example.com", ((TextView) mailRow.findViewById(R.id.tv_mailbox_account)).getText().toString());
        mailRow.performClick();
        next(InvoiceMailActivity.class);
    }
}
