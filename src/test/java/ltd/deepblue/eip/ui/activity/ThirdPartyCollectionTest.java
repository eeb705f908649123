/*
 * Drives third-party platform invoice collection end to end under Robolectric against the local
 * test backend. platform() signs a user in and installs one spider provider. Its crawl script,
 * built by script(), reads a two-order list from the same server and turns each order's PDF into
 * an invoice. webLogin() plays the login page's part: it sets a site cookie and reports success
 * through the page's "eip" bridge. Each test builds, in turn, the activities the app starts,
 * taking each Intent from the shadow application, and waits on server or view state because the
 * crawl finishes asynchronously.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qmuiteam.qmui.widget.QMUITopBar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.crawl.TaskManager;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.helper.InvoiceCrawlHelper;
import ltd.deepblue.eip.http.dao.AccountParamDao;
import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.http.model.crawl.spider.CrawlCommon;
import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.ui.adapter.recyclerview.InvoiceListRenderer;
import ltd.deepblue.eip.utils.user.UserSession;
import ltd.deepblue.eip.utils.javascriptinterface.CrawlJsInterface;
import type.CrawlProcessState;
import type.CrawlStatus;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyCollectionTest {
    /** The platform's crawl script: reads the order list, queues each order's invoice PDF, reports the list. */
    private static String script(String shop) {
        // The steps run in order. The Progress Phase text is what the progress screen later shows
        // as its second step, and Download keeps the JSON body under "list". EipTransform maps
        // each element's Pdf and InvoiceNumber into "pdf" and "no". The loop builds each PDF
        // address by appending {order$.pdf} to the shop prefix, for example shop + "W1.pdf".
        return "<Task><Steps>"
                + "<Progress Phase=\"获取订单\" Description=\"登录;获取订单\" CurrentPhase=\"2\" TotalPhase=\"2\"/>"
                + "<Download Output=\"list\"><Url>" + shop + "orders.json</Url></Download>"
                + "<EipTransform Input=\"list\" Output=\"orders\" InputType=\"Json\" SelectorType=\"JsonPath\"><Field Name=\"pdf\">$.Pdf</Field><Field Name=\"no\">$.InvoiceNumber</Field></EipTransform>"
                + "<DataLoop Input=\"orders\" DataName=\"order\"><Steps><PdfInvoice Source=\"示例商城\" PdfUrl=\"" + shop + "{order$.pdf}\" OrderId=\"{order$.no}\"/></Steps></DataLoop>"
                + "<Javascript Output=\"result\">JSON.stringify({InvoiceList: {list}})</Javascript>"
                + "<CrawlResult Input=\"result\"/></Steps></Task>";
    }

    private static BackendServer platform(String user) throws Exception {
        BackendServer server = TestBackend.start();
        // The phone is "1390000" plus the user's hash reduced to 0..9999: a hash of -12345 gives
        // -2345 from %, whose absolute value makes "13900002345".
        server.addAccount("1390000" + Math.abs(user.hashCode() % 10000), "secret", user, user);
        TestBackend.signIn(server, user);
        // The shop prefix is the API base with /api/ swapped for /shop/, so the script's order
        // list and PDF addresses resolve against the names put into shopPages below.
        String shop = server.baseUrl().replace("/api/", "/shop/");
        StringBuilder orders = new StringBuilder("[");
        // Builds two orders and their PDFs. For i = 1 the order has code 050001900311, number
        // 82000001 and amount "1" + "5.00" = 15.00, which the first test expects under key
        // pdf-050001900311-82000001.
        for (int i = 1; i <= 2; i++) {
            orders.append(i > 1 ? "," : "").append("{\"Pdf\":\"W").append(i).append(".pdf\",\"InvoiceCode\":\"05000190031").append(i)
                    .append("\",\"InvoiceNumber\":\"8200000").append(i).append("\",\"Amount\":\"").append(i).append("5.00\",\"InvoiceCompany\":\"示例商城\"}");
            // ISO-8859-1 turns each character of this text-only PDF into a single byte.
            server.shopPages.put("W" + i + ".pdf", ("%PDF-1.4\nBT (InvoiceCode 05000190031" + i + ") Tj (InvoiceNumber 8200000" + i
                    + ") Tj (Amount " + i + "5.00) Tj (InvoiceDate 2026-12-1" + i + ") Tj ET\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        server.shopPages.put("orders.json", (orders + "]").getBytes(StandardCharsets.UTF_8));
        JsonObject provider = new JsonObject();
        provider.addProperty("Code", "DemoShop");
        provider.addProperty("Name", "示例商城");
        provider.addProperty("LoginUrl", shop + "login.html");
        provider.addProperty("CrawlConfig", script(shop));
        // Clearing first leaves DemoShop as the only provider, whatever an earlier setup put
        // there.
        server.spiderProviders.clear();
        server.spiderProviders.add(provider);
        return server;
    }

    /** Signs in on the platform's page as its script would: the site sets its cookie, the page calls the bridge. */
    private static void webLogin(Intent intent, String loginUrl) {
        WebThirdActivity web = Robolectric.buildActivity(WebThirdActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        // Opening the activity must already have loaded the provider's login page.
        assertEquals(loginUrl, shadowOf(webView).getLastLoadedUrl());
        // The page-load callbacks and an intercepted main-frame GET hand the activity's
        // WebViewClient what a real visit to the login page would.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request(loginUrl));
        // The cookie is set before the bridge call so it already exists when the login is
        // reported. The tests then look for "s-buyer" in the stored cookies and in the PDF upload
        // request.
        CookieManager.getInstance().setCookie(loginUrl, "sid=s-buyer");
        CrawlJsInterface bridge = (CrawlJsInterface) shadowOf(webView).getJavascriptInterface("eip");
        // Status 1 with account and password is the success shape; the first test shows that
        // status -1 binds nothing.
        bridge.executeJsSuccessCallback("{\"status\":1,\"account\":\"buyer@shop\",\"password\":\"pw\",\"otherParam\":{\"rememberAccount\":1,\"needSimplify\":0}}");
    }

    private static WebResourceRequest request(String url) {
        // A minimal request for shouldInterceptRequest: a main-frame GET with no redirect, no
        // gesture and an empty header map.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void webLoginBindsTheAccountCrawlsWithItsCookiesAndListsTheResult() throws Exception {
        BackendServer server = platform("u-web");
        JsonObject provider = server.spiderProviders.get(0);
        // The provider JSON is converted to CrawlCommon and passed as the "mCrawlCommon" extra of
        // the login route. The Intent this yields is reused for both login attempts below.
        CrawlCommon crawlCommon = new Gson().fromJson(provider, CrawlCommon.class);
        ARouter.getInstance().build("/App/WebThrid").withObject("mCrawlCommon", crawlCommon).navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String loginUrl = provider.get("LoginUrl").getAsString();

        // A wrong password on the page: nothing is bound.
        ActivityController<WebThirdActivity> first = Robolectric.buildActivity(WebThirdActivity.class, intent).setup();
        WebView page = first.get().findViewById(R.id.webView);
        ((CrawlJsInterface) shadowOf(page).getJavascriptInterface("eip")).executeJsSuccessCallback("{\"status\":-1,\"otherParam\":{}}");
        assertNull(AccountParamDao.getByCode("DemoShop"));
        // The failed attempt's activity is taken through to destroy before the second attempt
        // builds a fresh one from the same Intent.
        first.pause().stop().destroy();

        webLogin(intent, loginUrl);
        // A successful login starts the progress screen; its Intent is taken from the shadow
        // application once one appears.
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CrawlThirdPlatformProcessActivity progress = Robolectric.buildActivity(CrawlThirdPlatformProcessActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The bound account is checked on the server at once, while the local record with its
        // cookies is waited for.
        assertEquals("buyer@shop", server.crawlAccounts.get("u-web").get("DemoShop").get("Account").getAsString());
        TestBackend.waitUntil(() -> AccountParamDao.getByCode("DemoShop") != null);
        assertTrue(AccountParamDao.getByCode("DemoShop").getCookies().contains("s-buyer"));

        // 获取订单 is the Phase of the script's Progress step.
        TestBackend.waitUntil(() -> "获取订单".contentEquals(((TextView) progress.findViewById(R.id.tv_step2)).getText()));
        // Both orders uploaded and the progress screen finishing together mark the end of the
        // crawl.
        TestBackend.waitUntil(() -> server.invoicesOf("u-web").size() == 2 && progress.isFinishing());
        assertEquals("15.00", server.invoicesOf("u-web").get("pdf-050001900311-82000001").get("Amount").getAsString());
        // Streams a copy of the server's request log, not the live list. The match shows that the
        // PDF upload carried the site cookie set in webLogin.
        assertTrue(new java.util.ArrayList<>(server.requests).stream().anyMatch(r -> r.startsWith("Invoice/CreateInvoiceByPdfUrls ") && r.contains("s-buyer")));

        // The activity started after the progress screen is the result list.
        Intent toResult = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CrawlResultActivity result = Robolectric.buildActivity(CrawlResultActivity.class, toResult).setup().get();
        assertEquals("收票结果(2)", String.valueOf(((QMUITopBar) result.findViewById(R.id.topbar)).getTitleView().getText()));
        RecyclerView rows = result.findViewById(R.id.recycler_view);
        // The RecyclerView creates child rows only after a layout pass, so it is laid out at a
        // fixed size before getChildAt.
        rows.layout(0, 0, 1080, 4000);
        assertEquals("示例商城", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void oneClickCollectsAgainFromTheBoundPlatformAndListsWhatItGot() throws Exception {
        BackendServer server = platform("u-one");
        // One group, 购物, holds one DemoShop tile. The grid therefore shows two items: the group
        // title at position 0 and the tile at 1.
        server.uiActions.put("oneclick", List.of(JsonParser.parseString("{\"Code\":\"oneclick\",\"Name\":\"一键收票\",\"Childs\":[{\"Name\":\"购物\","
                + "\"Childs\":[{\"Code\":\"DemoShop\",\"UIType\":\"oneclick\",\"Name\":\"示例商城\"}]}]}").getAsJsonObject()));
        server.users.get("u-one").addProperty("Email", "u-one@invoice.test");
        UserSession.getInstance().setUserInfo(new Gson().fromJson(server.users.get("u-one"), UserInfoModel.class)); // as sign-in keeps it
        // Resets the shared crawl helper so that crawl state left by an earlier test does not
        // carry into this one.
        InvoiceCrawlHelper.Companion.getInstance().reset();
        ActivityController<AutomaticTicketCollectionActivity> controller = Robolectric.buildActivity(AutomaticTicketCollectionActivity.class).setup();
        AutomaticTicketCollectionActivity screen = controller.get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // The grid fills asynchronously from the UI action config.
        TestBackend.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        View start = screen.findViewById(R.id.btn_start);
        assertFalse(start.isEnabled()); // no platform bound yet

        // The platform's tile opens its login page; a login from there collects at once and closes.
        rows.layout(0, 0, 1080, 4000);
        // Child 1 is the DemoShop tile.
        rows.getChildAt(1).performClick();
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        webLogin(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), server.spiderProviders.get(0).get("LoginUrl").getAsString());
        // The login alone triggers a full crawl: both invoices arrive and the helper marks
        // DemoShop crawlEnd.
        TestBackend.waitUntil(() -> server.invoicesOf("u-one").size() == 2
                && InvoiceCrawlHelper.Companion.getInstance().getTaskCrawlStateMap().get("DemoShop").getStatus() == CrawlStatus.crawlEnd);

        // Back on the screen the bound platform enables the one-click start, which collects from it again.
        controller.pause().resume();
        TestBackend.waitUntil(() -> start.getVisibility() == View.VISIBLE && start.isEnabled());
        // With the log cleared, the upload check below can only match a request made by the
        // one-click run.
        server.requests.clear();
        start.performClick();
        // The dialog opened by start is answered with its 取消 button; the wait below shows that
        // collection still runs to its end.
        TestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        View result = screen.findViewById(R.id.include_result);
        // Waits for both the helper's end state and the visible result panel, since either may
        // settle first.
        TestBackend.waitUntil(() -> InvoiceCrawlHelper.Companion.getInstance().getCrawlProcessState() == CrawlProcessState.crawlProcessEnd && result.getVisibility() == View.VISIBLE);
        assertTrue(new java.util.ArrayList<>(server.requests).stream().anyMatch(r -> r.startsWith("Invoice/CreateInvoiceByPdfUrls ") && r.contains("s-buyer")));
        assertEquals("收票完成,新增2张发票", ((TextView) result.findViewById(R.id.tv_result_title)).getText().toString());
        result.findViewById(R.id.btn_result).performClick();
        // The result button passes the count of new invoices, 2, in the mCount extra.
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("mCount", 0));
    }

    @Test
    public void tappingAGroupTitleOfTheOneClickGridOpensNothing() throws Exception {
        BackendServer server = platform("u-head");
        server.uiActions.put("oneclick", List.of(JsonParser.parseString("{\"Code\":\"oneclick\",\"Name\":\"一键收票\",\"Childs\":[{\"Name\":\"购物\","
                + "\"Childs\":[{\"Code\":\"DemoShop\",\"UIType\":\"oneclick\",\"Name\":\"示例商城\"}]}]}").getAsJsonObject()));
        UserSession.getInstance().setUserInfo(new Gson().fromJson(server.users.get("u-head"), UserInfoModel.class)); // as sign-in keeps it
        InvoiceCrawlHelper.Companion.getInstance().reset();
        AutomaticTicketCollectionActivity screen = Robolectric.buildActivity(AutomaticTicketCollectionActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // This is the same two-item grid as in the one-click test: the group title, then the tile.
        TestBackend.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        // The "购物" title row above the platform's tile is no platform: a tap on it starts nothing.
        rows.layout(0, 0, 1080, 4000);
        // Child 0 is the group title row. Peek stays null because no activity was started.
        rows.getChildAt(0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void platformTileOpensItsPageWhichCollectsByWebLoginThenByTheBoundAccountAndListsItsInvoices() throws Exception {
        BackendServer server = platform("u-page");
        UIActionItem tile = new UIActionItem();
        tile.Code = "DemoShop";
        // ActionType 6 is the tile kind that InvoiceListRenderer routes to
        // ThirdPlatformInvoicesActivity, as the assertion below checks.
        tile.ActionType = 6;
        // The View argument is a bare view built on the application context.
        InvoiceListRenderer.onActionItemClick(tile, new View(RuntimeEnvironment.getApplication()));
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThirdPlatformInvoicesActivity.class.getName(), toPage.getComponent().getClassName());
        ActivityController<ThirdPlatformInvoicesActivity> controller = Robolectric.buildActivity(ThirdPlatformInvoicesActivity.class, toPage).setup();
        ThirdPlatformInvoicesActivity page = controller.get();
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        assertEquals("示例商城", String.valueOf(((QMUITopBar) page.findViewById(R.id.topbar)).getTitleView().getText()));
        // With no local account record yet, the page starts in its unbound state.
        assertNull(AccountParamDao.getByCode("DemoShop"));

        // Unbound: the button opens the platform's login page, whose login crawls the platform.
        page.findViewById(R.id.btn_collect).performClick();
        // When unbound, the collect button starts the login page from the page activity itself, so
        // the Intent is read from that activity's shadow.
        Intent toLogin = shadowOf(page).getNextStartedActivity();
        assertEquals(WebThirdActivity.class.getName(), toLogin.getComponent().getClassName());
        webLogin(toLogin, server.spiderProviders.get(0).get("LoginUrl").getAsString());
        TestBackend.waitUntil(() -> server.invoicesOf("u-page").size() == 2 && AccountParamDao.getByCode("DemoShop") != null);
        // After the login, the page itself has started the progress screen.
        assertEquals(CrawlThirdPlatformProcessActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Resuming the page reloads its list. The server's Spider/GetCrawInvoices request for
        // DemoShop is what supplies the two rows.
        controller.pause().resume();
        TestBackend.waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertTrue(new java.util.ArrayList<>(server.requests).stream().anyMatch(r -> r.startsWith("Spider/GetCrawInvoices ") && r.contains("DemoShop")));

        // Bound: the button crawls again with the saved login, and opens no login page.
        InvoiceCrawlHelper.Companion.getInstance().reset();
        server.requests.clear();
        page.findViewById(R.id.btn_collect).performClick();
        TestBackend.waitUntil(() -> new java.util.ArrayList<>(server.requests).stream().anyMatch(r -> r.startsWith("Invoice/CreateInvoiceByPdfUrls ") && r.contains("s-buyer")));
        // The progress-screen Intent was already taken above, so null here means this click
        // started no activity at all, including no login page.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
