/*
 * Walks signed-in users through chains of screens, mostly by tapping visible text and building
 * each next screen from the application's started intents. next() waits for a started intent,
 * checks its class and starts the activity. tap() waits for a text and clicks its nearest
 * clickable ancestor. texts() lays out a list and reads one text view per row, and home() returns
 * the laid-out home feed, or null until it exists. The server is seeded before sign-in with shop
 * files, mails, collected invoices and crawl providers. guide() and webLogin() reproduce a
 * platform page's menu and its login callback.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qmuiteam.qmui.widget.QMUITopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleAddOrEditActivity;
import ltd.deepblue.eip.ui.activity.securemailbox.BindPhoneMailBoxActivity;
import ltd.deepblue.eip.ui.activity.securemailbox.OpenSecureMailBoxActivity;
import ltd.deepblue.eip.utils.javascriptinterface.CrawlJsInterface;

/**
 * Screens that routes of the app lead to: the news list, the tips for a file the app cannot show,
 * the mailbox introduction, a web page's collection result and a platform's guide, each reached
 * by tapping from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutedScreensTest {

    /** The screen the app opens next, built and started. */
    private static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        // Waits for any started intent, then pops the oldest one. If a different screen was
        // started first, the class check fails instead of skipping past it.
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist before
        // the caller reads them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the view that shows text (or the nearest parent that takes taps). */
    private static void tap(Supplier<View> root, String text) throws InterruptedException {
        // The supplier is read again on each poll, so a root that is still null or is replaced,
        // such as a feed being rebuilt or a dialog not yet shown, is picked up once it exists.
        TestBackend.waitUntil(() -> root.get() != null && TestBackend.findText(root.get(), text) != null);
        View view = TestBackend.findText(root.get(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static List<String> texts(RecyclerView list, int id) {
        // A 1080 by 20000 layout makes the list create rows for its items. Only rows that exist as
        // children are read, and rows without a view of that id are skipped.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Each account made here has the same password and uses the user id as its display name. The
     * sign-in starts from the app's first screen.
     */
    private static EipMainActivity signIn(BackendServer server, String mobile, String user) throws InterruptedException {
        server.addAccount(mobile, "secret23", user, user);
        return TestBackend.signInFromStart(mobile, "secret23");
    }

    /** The home feed, laid out in full. */
    private static View home(EipMainActivity main) {
        RecyclerView feed = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        // Returns null until the home fragment's view holds the feed, so waits keep polling
        // instead of failing.
        return feed == null ? null : TestBackend.laidOut(feed);
    }

    @Test
    public void theNewsTickerOpensTheNewsListWhoseItemsOpen() throws Exception {
        BackendServer server = TestBackend.start();
        EipMainActivity main = signIn(server, "13923000001", "u23-news");
        // Waits for the feed to show one news title before tapping the other one.
        TestBackend.waitUntil(() -> home(main) != null && TestBackend.findText(home(main), "电子发票报销入账指南") != null);
        tap(() -> home(main), "个税专项扣除说明");
        TaxMomentActivity news = next(TaxMomentActivity.class);
        RecyclerView rows = news.findViewById(R.id.moment_recycler_view);
        // The list shows both news items, in this order.
        assertEquals(List.of("个税专项扣除说明", "电子发票报销入账指南"), texts(rows, R.id.tvTitle));
        rows.getChildAt(1).performClick();
        PictureDetailActivity detail = next(PictureDetailActivity.class);
        // The second row opens the picture detail screen, whose item carries that row's title.
        assertEquals("电子发票报销入账指南", detail.item.getTitle());
    }

    @Test
    public void anAttachmentTheAppCannotShowOpensTheTipsNamingItAndAPdfOpensTheUpload() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13923000002", "secret23", "u23-mail", "u23-mail");
        // Gives the user an InvoiceEmail; the mailbox introduction test removes this field to
        // model a user who has not opened the mailbox.
        server.users.get("u23-mail").addProperty("InvoiceEmail", "u23-mail@inbox.localhost");
        // Shop files are served from the same host, with /shop/ in place of /api/.
        String shop = server.baseUrl().replace("/api/", "/shop/");
        // The file bodies are just format signatures: 2 bytes for the archive and 8 for the PDF,
        // matching the Size fields below.
        server.shopPages.put("u23-A1.zip", "PK".getBytes(StandardCharsets.ISO_8859_1));
        server.shopPages.put("u23-A2.pdf", "%PDF-1.4".getBytes(StandardCharsets.ISO_8859_1));
        JsonObject mail = new JsonObject();
        mail.addProperty("Subject", "报销材料");
        mail.addProperty("FromUser", "shop@example.org");
        mail.addProperty("SendTime", "2026-12-01 10:00:00");
        // Attachments is a JSON string, not a JSON array, holding each file's id, name, size and
        // download URL.
        mail.addProperty("Attachments", "[{\"Id\":\"u23a1\",\"Name\":\"材料.zip\",\"Size\":2,\"Url\":\"" + shop + "u23-A1.zip\"},"
                + "{\"Id\":\"u23a2\",\"Name\":\"发票.pdf\",\"Size\":8,\"Url\":\"" + shop + "u23-A2.pdf\"}]");
        server.addEipMail("u23-mail", "em23-1", mail);
        EipMainActivity main = TestBackend.signInFromStart("13923000002", "secret23");
        tap(() -> home(main), "更多工具");
        FuntionsMoreActivity hub = next(FuntionsMoreActivity.class);
        tap(() -> hub.getWindow().getDecorView(), "邮箱收票");
        EipMailActivity mails = next(EipMailActivity.class);
        RecyclerView list = mails.findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> texts(list, R.id.tv_subject).contains("报销材料"));
        list.getChildAt(0).performClick();
        EipEmailDetailsActivity details = next(EipEmailDetailsActivity.class);
        RecyclerView attachments = details.findViewById(R.id.rv_attachments);
        assertEquals(List.of("材料.zip", "发票.pdf"), texts(attachments, R.id.tvFileName));
        // Downloads both attachments. The wait then requires each download button to be gone,
        // which the test takes as both files being saved.
        for (int i = 0; i < 2; i++) attachments.getChildAt(i).findViewById(R.id.btnAttachMentDown).performClick();
        TestBackend.waitUntil(() -> texts(attachments, R.id.tvFileName).size() == 2
                && attachments.getChildAt(1).findViewById(R.id.btnAttachMentDown).getVisibility() == View.GONE
                && attachments.getChildAt(0).findViewById(R.id.btnAttachMentDown).getVisibility() == View.GONE);

        attachments.getChildAt(0).performClick();
        OpenFileTipsActivity tips = next(OpenFileTipsActivity.class);
        // The tips screen names the file by attachment id plus the original extension, u23a1.zip,
        // not by its display name, and shows the 2-byte size as 2.00B.
        assertEquals("u23a1.zip", ((TextView) tips.findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals("2.00B", ((TextView) tips.findViewById(R.id.tv_file_size)).getText().toString());

        attachments.getChildAt(1).performClick();
        // A PDF goes straight to the upload screen, whose file path extra ends in the attachment
        // id plus .pdf.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UploadInvoiceByPDFActivity.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getStringExtra("pic_file_path").endsWith("u23a2.pdf"));
    }

    @Test
    public void openingTheMailboxFromATitleGoesThroughItsIntroduction() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13923000003", "secret23", "u23-intro", "u23-intro");
        // A user who has not opened the app mailbox.
        server.users.get("u23-intro").remove("InvoiceEmail");
        EipMainActivity main = TestBackend.signInFromStart("13923000003", "secret23");
        tap(() -> home(main), "我的抬头");
        // Tapping the titles entry with no default title shows a dialog, and its add button leads
        // to the title form.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && TestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "还没有默认发票抬头") != null);
        tap(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去添加");
        InvoiceTitleAddOrEditActivity title = next(InvoiceTitleAddOrEditActivity.class);
        title.findViewById(R.id.tvOpenEipMail).performClick();
        // The form's mailbox link leads through an introduction of exactly three pages.
        RegisterEipEmailIntroductionPagerActivity intro = next(RegisterEipEmailIntroductionPagerActivity.class);
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) intro.findViewById(R.id.viewPager)).getAdapter().getCount());
        intro.findViewById(R.id.btn_open).performClick();
        // The phone-binding screen is started first and then the mailbox opening screen, and both
        // are built in that order.
        next(BindPhoneMailBoxActivity.class);
        OpenSecureMailBoxActivity open = next(OpenSecureMailBoxActivity.class);
        ((EditText) open.findViewById(R.id.edt_email)).setText("u23@example.org");
        open.findViewById(R.id.btn_submit).performClick();
        next(EipMailActivity.class);
        // Submitting an address gives the user an InvoiceEmail on the server and moves on to the
        // mail list.
        assertTrue(server.users.get("u23-intro").has("InvoiceEmail"));
    }

    @Test
    public void aWebPagesCollectedInvoicesAreListedAndAnEmptyPageSaysSo() throws Exception {
        BackendServer server = TestBackend.start();
        List<JsonObject> held = new ArrayList<>();
        // Fields come from the loop index: i=1 gives number 23000001, amount 18.00 and a company
        // name ending in 1, while i=2 gives 23000002 and 28.00.
        for (int i = 1; i <= 2; i++) {
            held.add(JsonParser.parseString("{\"InvoiceCode\":\"05000190023" + i + "\",\"InvoiceNumber\":\"2300000" + i
                    + "\",\"Amount\":\"" + i + "8.00\",\"InvoiceCompany\":\"网页商城" + i + "\",\"InvoiceDate\":\"2026-11-0" + i + "\"}").getAsJsonObject());
        }
        // Invoices are keyed by platform and then by the exact cookie string, so only the session
        // sid=u23-buyer gets them.
        server.thirdPartyInvoices.put("DemoWeb", Map.of("sid=u23-buyer", held));
        EipMainActivity main = signIn(server, "13923000004", "u23-web");

        // The same flow runs twice: once for a session with invoices and once for a session the
        // server has none for.
        for (String session : new String[]{"u23-buyer", "u23-nobody"}) {
            tap(() -> home(main), "网页收票");
            WebThirdActivity web = next(WebThirdActivity.class);
            WebView page = web.findViewById(R.id.webView);
            // The user logs in on the platform's page: it sets its cookie and finishes loading.
            String url = shadowOf(page).getLastLoadedUrl();
            CookieManager.getInstance().setCookie(url, "sid=" + session);
            // The page callbacks are called by hand because the shadow WebView loads nothing; the
            // finish callback leads to the result screen.
            shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
            shadowOf(page).getWebViewClient().onPageFinished(page, url);
            CrawlResultActivity result = next(CrawlResultActivity.class);
            RecyclerView rows = result.findViewById(R.id.recycler_view);
            if (session.equals("u23-buyer")) {
                assertEquals("收票结果(2)", String.valueOf(((QMUITopBar) result.findViewById(R.id.topbar)).getTitleView().getText()));
                assertEquals(List.of("网页商城1", "网页商城2"), texts(rows, R.id.tv_name));
                // Both collected invoices are also stored on the server for the signed-in user.
                assertEquals(2, server.invoicesOf("u23-web").size());
            } else {
                assertEquals("收票结果(0)", String.valueOf(((QMUITopBar) result.findViewById(R.id.topbar)).getTitleView().getText()));
                // The empty result shows a placeholder text instead of rows, which is found only
                // after layout.
                rows.measure(0, 0);
                rows.layout(0, 0, 1080, 20000);
                assertTrue(TestBackend.findText(rows, "本次没有收到新发票") != null);
            }
        }
    }

    /** A platform's page from the home grid, and its guide from the page's menu (help). */
    private static ThirdPlatformOpenOrCrawlGuideActivity guide(EipMainActivity main, String name) throws InterruptedException {
        tap(() -> home(main), name);
        ThirdPlatformInvoicesActivity platform = next(ThirdPlatformInvoicesActivity.class);
        // The menu button is taken to be the top bar's image button other than back; the loop
        // keeps the last such button in view order.
        View more = null;
        List<View> buttons = new ArrayList<>();
        collectImageButtons(platform.findViewById(R.id.topbar), buttons);
        for (View button : buttons) if (button.getId() != R.id.qmui_topbar_item_left_back) more = button;
        // If the bar has no other image button, more stays null and this call throws.
        more.performClick();
        // The menu opens as a popup window, and its help entry starts the guide.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llHelpInstruction).performClick();
        return next(ThirdPlatformOpenOrCrawlGuideActivity.class);
    }

    /**
     * Depth-first walk that adds every ImageButton at or under view, in child order.
     */
    private static void collectImageButtons(View view, List<View> found) {
        if (view instanceof ImageButton) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectImageButtons(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * Builds a spider provider with a login page under /shop/, an optional crawl script and, when
     * onDemand is set, a page for requesting invoices. Any provider with the same Code is removed
     * first, so calling this twice for one code leaves a single entry.
     */
    private static JsonObject provider(BackendServer server, String code, String name, String crawlConfig, boolean onDemand) {
        String shop = server.baseUrl().replace("/api/", "/shop/");
        JsonObject provider = BackendServer.item(code, "spider", name);
        provider.addProperty("LoginUrl", shop + code + "-login.html");
        if (crawlConfig != null) provider.addProperty("CrawlConfig", crawlConfig);
        if (onDemand) provider.addProperty("MakeInvoiceUrl", shop + code + "-invoice.html");
        server.spiderProviders.removeIf(held -> code.equals(held.get("Code").getAsString()));
        server.spiderProviders.add(provider);
        return provider;
    }

    /** Logs in on the platform's page as its script would: the site sets its cookie, the page calls the bridge. */
    private static void webLogin(WebThirdActivity web, String session) {
        WebView page = web.findViewById(R.id.webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page's own URL goes through shouldInterceptRequest first, as a main-frame GET with
        // no headers and no gesture, before the cookie is set.
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        // The cookie value, such as sid=u23-flyer, is what the server's tables are keyed by. The
        // bridge registered as eip then gets a success result with status 1 and the session as the
        // account.
        CookieManager.getInstance().setCookie(url, "sid=" + session);
        ((CrawlJsInterface) shadowOf(page).getJavascriptInterface("eip")).executeJsSuccessCallback(
                "{\"status\":1,\"account\":\"" + session + "\",\"password\":\"pw\",\"otherParam\":{\"rememberAccount\":0,\"needSimplify\":0}}");
    }

    @Test
    public void aPlatformsGuideStartsItsCrawlOrOffersToOpenTheMailbox() throws Exception {
        BackendServer server = TestBackend.start();
        // The crawl script returns an empty invoice list, so the result screen counts 0.
        provider(server, "Jd", "京东", "<Task><Steps><Javascript Output=\"result\">JSON.stringify({InvoiceList: []})</Javascript>"
                + "<CrawlResult Input=\"result\"/></Steps></Task>", false);
        server.addAccount("13923000005", "secret23", "u23-guide", "u23-guide");
        // Without a receiving mailbox, the guide offers the entry that opens one.
        server.users.get("u23-guide").remove("InvoiceEmail");
        EipMainActivity main = TestBackend.signInFromStart("13923000005", "secret23");
        ThirdPlatformOpenOrCrawlGuideActivity guide = guide(main, "京东发票");
        assertEquals("京东指南", String.valueOf(((QMUITopBar) guide.findViewById(R.id.topbar)).getTitleView().getText()));
        // Without a receiving mailbox, one entry opens it.
        tap(() -> guide.findViewById(R.id.ll_business_servers), "将京东的电子发票发送至专属收票邮箱（点击立即开通）");
        next(BindPhoneMailBoxActivity.class);
        // Clears the queued intents left by the mailbox branch, so the next next() call sees only
        // what the login entry starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        tap(() -> guide.findViewById(R.id.ll_business_servers), "登录京东，开始收票");
        WebThirdActivity web = next(WebThirdActivity.class);
        webLogin(web, "u23-jd");
        CrawlThirdPlatformProcessActivity progress = next(CrawlThirdPlatformProcessActivity.class);
        CrawlResultActivity result = next(CrawlResultActivity.class);
        assertEquals("收票结果(0)", String.valueOf(((QMUITopBar) result.findViewById(R.id.topbar)).getTitleView().getText()));
        // The progress screen is started before the result and is finishing once the result is
        // shown.
        assertTrue(progress.isFinishing());
    }

    @Test
    public void aPlatformThatIssuesOnDemandListsWhatCanBeRequestedAndRequestsTheChosen() throws Exception {
        BackendServer server = TestBackend.start();
        // No crawl script, but on-demand requesting is enabled through the invoice page.
        provider(server, "Csair", "南方航空", null, true);
        List<JsonObject> tickets = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            // Ticket numbers and amounts come from the loop index: i=1 gives 784-230001 at 100.00,
            // and i=2 gives 784-230002 at 200.00.
            tickets.add(JsonParser.parseString("{\"TicketNumber\":\"784-23000" + i + "\",\"BusinessName\":\"中国南方航空\",\"Name\":\"旅客" + i
                    + "\",\"Amount\":\"" + i + "00.00\",\"Tickets\":[{\"Date\":\"2026-10-0" + i + "\",\"Origin\":\"广州\",\"Destination\":\"北京\"}]}").getAsJsonObject());
        }
        server.openableInvoices.put("Csair", Map.of("sid=u23-flyer", tickets));
        EipMainActivity main = signIn(server, "13923000006", "u23-fly");
        ThirdPlatformOpenOrCrawlGuideActivity guide = guide(main, "南方航空");
        tap(() -> guide.findViewById(R.id.ll_business_servers), "登录南方航空，申请开票");
        webLogin(next(WebThirdActivity.class), "u23-flyer");

        CrawlOpenInvoiceActivity choose = next(CrawlOpenInvoiceActivity.class);
        RecyclerView rows = choose.findViewById(R.id.recycler_view);
        // Rows arrive after the screen opens, so the test waits until both ticket numbers are laid
        // out.
        TestBackend.waitUntil(() -> texts(rows, R.id.tvTicketNumber).size() == 2);
        assertEquals(List.of("客票号：784-230001", "客票号：784-230002"), texts(rows, R.id.tvTicketNumber));
        View request = choose.findViewById(R.id.btn_open);
        // The request button stays disabled until a ticket is chosen.
        assertFalse(request.isEnabled());
        rows.getChildAt(1).performClick();
        // Choosing only the second ticket makes the total its amount, 200.00.
        assertEquals("合计：¥200.00", ((TextView) choose.findViewById(R.id.tv_total_amount)).getText().toString());
        request.performClick();
        OpenInvoiceSuccessActivity done = next(OpenInvoiceSuccessActivity.class);
        assertEquals("南方航空", String.valueOf(((QMUITopBar) done.findViewById(R.id.topbar)).getTitleView().getText()));
        // The server stores the requested invoice under open-, the platform code and the ticket
        // number. Only the chosen ticket was requested, so exactly one invoice exists.
        assertEquals("200.00", server.invoicesOf("u23-fly").get("open-Csair-784-230002").get("Amount").getAsString());
        assertEquals(1, server.invoicesOf("u23-fly").size());
    }
}
