/*
 * Checks how notification taps and the long-lived push connection reach the app's screens and
 * local data, with the backend holding accounts, invoices and messages. Helpers build message
 * payloads and feed them either to MipushActivity as a nested intent extra or to the Umeng click
 * handler as a UMessage. started() then drains the application's started intents until the wanted
 * screen appears. Each test signs in and seeds the server, syncs the local store where it needs
 * unread counts, and asserts on started screens, toasts, local unread counts and read marks on the
 * server.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.http.dao.InvoiceDao;
import ltd.deepblue.eip.http.dao.MessageDao;
import ltd.deepblue.eip.push.ImManage;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;

@RunWith(RobolectricTestRunner.class)
public class PushActivitiesTest {
    /**
     * The application whose shadow collects the started intents, so started() sees screens
     * launched from any context, not just from one activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * ActionType, Code and ActionParameter together pick what a tap does. In these tests, type 2
     * with showInvoice and an invoice id opens an invoice, and type 1 with a URL opens a page. A
     * null Code is written as a JSON null.
     */
    private static JsonObject message(int actionType, String code, String parameter) {
        JsonObject message = new JsonObject();
        message.addProperty("MessageTitle", "通知");
        message.addProperty("ActionType", actionType);
        message.addProperty("Code", code);
        message.addProperty("ActionParameter", parameter);
        return message;
    }

    /** The next screen started of the given class, skipping others. */
    private Intent started(Class<?> screen) throws InterruptedException {
        // A one-element array lets the lambda hand back the match, since a captured local must be
        // effectively final.
        Intent[] found = new Intent[1];
        TestBackend.waitUntil(() -> {
            // Each poll pops started intents in order and drops those of other screens, so
            // anything started before the wanted screen is used up. An intent with no component is
            // skipped.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) found[0] = next;
                // Stops popping at the match, so intents started after it stay queued for the next
                // call.
                if (found[0] != null) return true;
            }
            return false;
        });
        return found[0];
    }

    /**
     * Reads the text from the app's own toast layout through tv_toast_message. Fails with a
     * NullPointerException if no toast has been shown.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    /** A tap on a notification as the Umeng SDK hands it to the app's click handler. */
    private void tapUmengNotification(JsonObject message) throws Exception {
        // The body asks to open the app with after_open set to go_app, and extra carries the
        // message JSON under eip_param, the same key the MipushActivity path uses.
        UMessage tap = new UMessage(new JSONObject().put("body", new JSONObject().put("after_open", "go_app"))
                .put("extra", new JSONObject().put("eip_param", message.toString())));
        // Calling the registered handler directly runs the app's click logic without a real push
        // being delivered.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, tap);
    }

    @Test
    public void tappedVendorNotificationOpensItsInvoiceAndMarksTheMessageRead() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800001201", "push1201", "push-u1", "推送一");
        TestBackend.signIn(server, "push-u1");
        JsonObject invoice = new JsonObject();
        invoice.addProperty("SellerName", "海淀餐厅");
        server.addInvoice("push-u1", "push-inv1", invoice);
        // The stored message returned here is what the tap later carries; the second message only
        // adds a second unread entry.
        JsonObject sent = server.addMessage("push-u1", "msg-1", message(2, "showInvoice", "push-inv1"));
        server.addMessage("push-u1", "msg-2", message(1, null, "http://127.0.0.1/notice"));
        // Syncing puts both messages in the local store, so the unread count starts at 2; falling
        // to 1 later shows that only the tapped message was marked read.
        SyncDataUtils.syncUntilDone();
        assertEquals(2, MessageDao.countUnread());

        // MipushActivity gets the payload nested twice: eip_param sits inside extra, and extra
        // travels as a JSON string inside body, which is passed as the body string extra.
        JsonObject extra = new JsonObject();
        extra.addProperty("eip_param", sent.toString());
        JsonObject body = new JsonObject();
        body.addProperty("extra", extra.toString());
        MipushActivity tapped = Robolectric.buildActivity(MipushActivity.class,
                new Intent(app, MipushActivity.class).putExtra("body", body.toString())).setup().get();

        // The main screen is started before the invoice details, and the tap screen is finishing
        // by then.
        started(EipMainActivity.class);
        assertTrue(tapped.isFinishing());
        started(InvoiceDetailsActivity.class);
        // The opened invoice is handed over through the session's temp invoice list, whose first
        // item must be the tapped invoice.
        assertEquals("push-inv1", ltd.deepblue.eip.utils.user.UserSession.getInstance().getInvoiceItems("temp").get(0).Id);
        TestBackend.waitUntil(() -> MessageDao.countUnread() == 1);
        assertTrue(server.messagesOf("push-u1").get("msg-1").get("IsRead").getAsBoolean());
    }

    @Test
    public void tappedUmengNotificationOpensItsPageOrTellsTheInvoiceIsGone() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800001202", "push1202", "push-u2", "推送二");
        TestBackend.signIn(server, "push-u2");
        // Two page messages and one naming an invoice id the server does not have.
        JsonObject page = server.addMessage("push-u2", "msg-3", message(1, null, "http://127.0.0.1/notice/3"));
        JsonObject gone = server.addMessage("push-u2", "msg-4", message(2, "showInvoice", "no-such-invoice"));
        JsonObject early = server.addMessage("push-u2", "msg-5", message(1, null, "http://127.0.0.1/notice/5"));
        SyncDataUtils.syncUntilDone();
        // With no screen open, the tap starts the app and then opens the message's page.
        tapUmengNotification(early);
        // Expected in order: the welcome screen first, then the message's web page. started()
        // drops anything in between.
        started(WelcomeActivity.class);
        assertEquals("http://127.0.0.1/notice/5", started(WebViewActivity.class).getStringExtra("url"));
        // With main open, the later taps happen while the app is running, and the test expects
        // each page to open without another welcome screen.
        TestBackend.openMain();

        tapUmengNotification(page);
        assertEquals("http://127.0.0.1/notice/3", started(WebViewActivity.class).getStringExtra("url"));
        // The missing invoice gives a toast instead of a screen. Its message is still marked read,
        // so all three taps together bring the unread count to zero.
        tapUmengNotification(gone);
        assertEquals("该发票已被删除", toast());
        TestBackend.waitUntil(() -> MessageDao.countUnread() == 0);
        // Streams over a copy of the request log, so the check runs on a fixed snapshot.
        assertTrue(new ArrayList<>(server.requests).stream().anyMatch(r -> r.startsWith("Message/MarkRead") && r.contains("msg-4")));
    }

    @Test
    public void longConnectionPushStartsASyncAndALoginElsewhereDropsIt() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800001203", "push1203", "push-u3", "推送三");
        TestBackend.signIn(server, "push-u3");
        // Points the app's long connection at the test server's push host and port before main
        // opens.
        LoginPreference.getInstance().setImAddress(server.imHost(), server.imPort());
        TestBackend.openMain();
        // Waits first for the server to record a link for this user, then for the client to report
        // that it is logged on.
        TestBackend.waitUntil(() -> !server.imLinks.getOrDefault("push-u3", new ArrayList<>()).isEmpty());
        TestBackend.waitUntil(() -> ImManage.Instance().isLogon());

        JsonObject invoice = new JsonObject();
        invoice.addProperty("SellerName", "朝阳书店");
        // The test makes no sync call of its own, so the invoice reaching the local store shows
        // that the connection set off a sync.
        server.addInvoice("push-u3", "im-inv1", invoice);
        TestBackend.waitUntil(() -> InvoiceDao.findInvoiceById("im-inv1") != null);

        JsonObject other = new JsonObject();
        other.addProperty("DeviceId", "another-phone");
        // A type 1 message carrying another DeviceId makes the client drop its link and show the
        // token-refresh tip.
        server.imSend("push-u3", 1, other);
        TestBackend.waitUntil(() -> server.imLinks.get("push-u3").isEmpty());
        assertEquals(app.getString(R.string.eip_tips_token_refresh), toast());
    }
}
