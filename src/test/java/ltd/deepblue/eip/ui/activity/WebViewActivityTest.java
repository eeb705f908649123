/*
 * Exercises WebViewActivity and its "eip" JavaScript bridge. openPage() opens a page the way a
 * push message with ActionType 1 does, checks that the web view loaded the URL, and returns the
 * bridge. The tests call the bridge's methods directly, as page script would. The first test
 * covers user info, database sync and the screens the bridge opens; the second covers a message
 * with no URL and closing the page.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.http.response.UserInfoModel;
import ltd.deepblue.eip.push.model.UIMessage;
import ltd.deepblue.eip.utils.PushActionDispatcher;
import ltd.deepblue.eip.utils.javascriptinterface.AppJsInterface;
import ltd.deepblue.eip.utils.user.UserSession;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Started activities are recorded on this application's shadow, so every Intent is read from
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the app's web page for a url as a message with a page does, and returns its "eip" bridge. */
    private AppJsInterface openPage(String url) {
        UIMessage page = new UIMessage();
        page.ActionType = 1;
        page.ActionParameter = url;
        // Dispatch starts WebViewActivity for the url, and the activity is then built from that
        // Intent.
        PushActionDispatcher.dispatch(page, app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        WebView webView = screen.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        return (AppJsInterface) shadowOf(webView).getJavascriptInterface("eip");
    }

    @Test
    public void pageGetsTheUserSyncsAndOpensScreens() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800001301", "web1301", "web-u1", "网页一");
        TestBackend.signIn(server, "web-u1");
        UserSession.getInstance().setUserInfo(new Gson().fromJson(server.users.get("web-u1"), UserInfoModel.class)); // as sign-in keeps it
        AppJsInterface eip = openPage("http://127.0.0.1/h5/reimburse");

        // getUserInfo returns the session user as JSON; the nickname and phone are those given to
        // addAccount.
        JSONObject user = new JSONObject(eip.getUserInfo());
        assertEquals("网页一", user.getString("NickName"));
        assertEquals("13800001301", user.getString("MobilePhone"));

        JsonObject invoice = new JsonObject();
        invoice.addProperty("SellerName", "西城文具");
        server.addInvoice("web-u1", "web-inv1", invoice);
        // synchronDB brings the invoice just added on the server into the local database
        // asynchronously, hence the wait.
        eip.synchronDB();
        TestBackend.waitUntil(() -> InvoiceDao.findInvoiceById("web-inv1") != null);

        eip.bindPhone();
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        eip.openFeedback();
        // The feedback screen's start only shows up after the main looper runs its pending work,
        // so the looper is idled before the Intent is read.
        ShadowLooper.idleMainLooper();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        eip.openWebBrowserWithUrl("http://127.0.0.1/h5/help");
        // The browser screen receives the address in its url extra.
        assertEquals("http://127.0.0.1/h5/help", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aMessageWithoutAPageOpensNothingAndClosePageClosesIt() throws Exception {
        TestBackend.start();
        UIMessage noPage = new UIMessage();
        noPage.ActionType = 1;
        PushActionDispatcher.dispatch(noPage, app);
        // Without an ActionParameter the dispatcher starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        AppJsInterface eip = openPage("http://127.0.0.1/h5/notice");
        // The instance is taken before closePage so that its finishing state can be checked
        // afterwards.
        WebViewActivity page = WebViewActivity.getInstance();
        eip.closePage();
        assertTrue(page.isFinishing());
    }
}
