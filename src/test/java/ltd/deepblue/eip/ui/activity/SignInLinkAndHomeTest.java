/*
 * Tests that invoices reach the main screen's list. The first test signs in from the start screen,
 * points the IM address at the test backend, adds invoices by photo and by SMS text, and then
 * checks that an invoice added only on the server arrives over the IM link. The second test stops
 * every activity, waits for the link to drop, restarts only the main screen and checks that
 * server-side additions still arrive. The third compares the home fragment signed out and signed
 * in. The helpers listed, tapHome and addByPhoto work on one EipMainActivity and the server held
 * by each test.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;

@RunWith(RobolectricTestRunner.class)
public class SignInLinkAndHomeTest {

    /** The invoice names the list shows. */
    static List<String> listed(RecyclerView list) {
        // Collects tv_name text from the laid-out children only. Rows without that view are
        // skipped, and rows that are not laid out as children are not counted.
        List<String> names = new ArrayList<>();
        TestBackend.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** Taps a home grid entry. */
    private static void tapHome(EipMainActivity main, String entry) throws InterruptedException {
        View home = main.getFragmentList().get(0).getView();
        // Waits for the entry's text and then clicks its parent, since the text view sits inside
        // the grid cell that takes the click.
        TestBackend.waitUntil(() -> TestBackend.findText(home, entry) != null);
        ((View) TestBackend.findText(home, entry).getParent()).performClick();
    }

    private static void addByPhoto(EipMainActivity main, BackendServer server, String user, int count) throws InterruptedException {
        tapHome(main, "纸质发票");
        // Picks the choose-photo option in the dialog opened by the paper-invoice entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectPhoto).performClick();
        // The picker is started from the main activity, so its intent is taken from main's own
        // queue.
        SelectPictureActivity1 picker = Robolectric.buildActivity(SelectPictureActivity1.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_pictures);
        // Expects the grid to hold a single picture, the one set up by
        // SelectPictureActivity1Test.picture(null) before sign-in.
        TestBackend.waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // The check label reads "已选" once the picture is selected, and only then is completing
        // meaningful.
        TestBackend.waitUntil(() -> "已选".contentEquals(((TextView) picker.findViewById(R.id.tv_check)).getText()));
        picker.findViewById(R.id.btn_complete).performClick();
        // The upload screen is only set up. Its effect is checked through the server's invoice
        // count.
        Robolectric.buildActivity(UploadInvoiceActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        // count is the expected total and not an increment, so the first call passes 1 and the
        // second passes 2.
        TestBackend.waitUntil(() -> server.invoicesOf(user).size() == count);
    }

    @Test
    public void afterSignInAddedInvoicesAndTheServersChangesReachTheListByTheImLink() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13919000001", "pass19a", "u19-im", "同步");
        // Points the app's IM link at the test backend before sign-in, so the link is opened
        // against it.
        LoginPreference.getInstance().setImAddress(server.imHost(), server.imPort());
        SelectPictureActivity1Test.picture(null);
        EipMainActivity main = TestBackend.signInFromStart("13919000001", "pass19a");
        main.setCurrentTab(1);
        TestBackend.waitUntil(() -> main.getFragmentList().get(1).getView() != null);
        RecyclerView list = main.getFragmentList().get(1).getView().findViewById(R.id.rvInvoice);

        addByPhoto(main, server, "u19-im", 1);
        addByPhoto(main, server, "u19-im", 2);
        tapHome(main, "短信导入");
        SMSInvoiceActivity sms = Robolectric.buildActivity(SMSInvoiceActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) sms.findViewById(R.id.content_input)).setText("【示例餐饮】您的电子发票已开具，金额36元，查看 https://inv.example.org/e/19000001 。");
        sms.findViewById(R.id.confirm_button).performClick();
        // Waits first for the server to hold three invoices, then for the list to show them.
        TestBackend.waitUntil(() -> server.invoicesOf("u19-im").size() == 3);
        TestBackend.waitUntil(() -> listed(list).size() == 3);

        // A change made on the server alone reaches the list through its push.
        JsonObject invoice = new JsonObject();
        invoice.addProperty("InvoiceCompany", "海淀书店");
        invoice.addProperty("Amount", "19.00");
        invoice.addProperty("RecordDate", java.time.LocalDate.now().toString());
        server.addInvoice("u19-im", "u19-inv4", invoice);
        // This invoice exists only on the server, so the list can learn of it only through the
        // push over the link.
        TestBackend.waitUntil(() -> listed(list).contains("海淀书店"));
        assertEquals(4, listed(list).size());

        // The session moves to another device: the link drops, so later tests start without one.
        JsonObject other = new JsonObject();
        other.addProperty("DeviceId", "another-phone");
        // Sends a message carrying another device's id. The wait checks that the user's link list
        // on the server empties afterwards.
        server.imSend("u19-im", 1, other);
        TestBackend.waitUntil(() -> server.imLinks.get("u19-im").isEmpty());
    }

    @Test
    public void afterTheAppComesBackFromTheBackgroundTheImLinkStillBringsChangesToTheList() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13928000001", "pass28a", "u28-back", "后台");
        LoginPreference.getInstance().setImAddress(server.imHost(), server.imPort());
        SelectPictureActivity1Test.picture(null);
        EipMainActivity main = TestBackend.signInFromStart("13928000001", "pass28a");
        main.setCurrentTab(1);
        TestBackend.waitUntil(() -> main.getFragmentList().get(1).getView() != null);
        RecyclerView list = main.getFragmentList().get(1).getView().findViewById(R.id.rvInvoice);
        // getOrDefault covers the time before the user has any link entry on the server.
        TestBackend.waitUntil(() -> !server.imLinks.getOrDefault("u28-back", new ArrayList<>()).isEmpty());

        // Every screen stops (the app goes to the background), then the main screen starts again.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Stops every activity in the resumed, paused and started stages, so no screen of the app
        // is left in the foreground.
        for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED, Stage.STARTED}) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                instrumentation.callActivityOnStop(activity);
            }
        }
        // The link on the server has to drop while the app is in the background, before the main
        // screen is started again.
        TestBackend.waitUntil(() -> server.imLinks.get("u28-back").isEmpty());
        // Only the main screen is restarted and started. Later waits pass only if the link comes
        // back after that.
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);

        // The account is fresh, so one photo upload gives a total of 1.
        addByPhoto(main, server, "u28-back", 1);
        TestBackend.waitUntil(() -> listed(list).size() == 1);
        JsonObject invoice = new JsonObject();
        invoice.addProperty("InvoiceCompany", "西城书店");
        invoice.addProperty("Amount", "28.00");
        invoice.addProperty("RecordDate", java.time.LocalDate.now().toString());
        server.addInvoice("u28-back", "u28-inv2", invoice);
        TestBackend.waitUntil(() -> listed(list).contains("西城书店"));
        assertEquals(2, listed(list).size());

        JsonObject other = new JsonObject();
        other.addProperty("DeviceId", "another-phone");
        server.imSend("u28-back", 1, other);
        TestBackend.waitUntil(() -> server.imLinks.get("u28-back").isEmpty());
    }

    @Test
    public void signedOutTheHomeShowsItsGridAndFeedAndSigningInShowsTheUsersOwn() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13919000002", "pass19b", "u19-home", "首页");
        JsonObject message = new JsonObject();
        message.addProperty("MessageTitle", "通知");
        message.addProperty("MessageContent", "您的发票已归档");
        server.addMessage("u19-home", "u19-msg1", message);
        JsonObject invoice = new JsonObject();
        invoice.addProperty("Amount", "20.00");
        invoice.addProperty("RecordDate", java.time.LocalDate.now().toString());
        server.addInvoice("u19-home", "u19-inv-home", invoice);
        // A first sync carries the user's own row too; its arrival reloads the home.
        server.changeRow("u19-home", "User", "u19-home", 0, server.users.get("u19-home"));

        // The main screen is opened before any sign-in, so the home tab shows the signed-out
        // state.
        View signedOut = TestBackend.openMain().getFragmentList().get(0).getView();
        // The view is laid out before the text search, and the feed entry's title shows that the
        // home has loaded.
        TestBackend.waitUntil(() -> TestBackend.findText(TestBackend.laidOut(signedOut), "发票报销指南") != null);
        assertNotNull(TestBackend.findText(signedOut, "纸质发票"));
        // Signed out, the count reads 0 even though the server already holds an invoice for the
        // user.
        assertEquals("0", ((TextView) signedOut.findViewById(R.id.mTvInvoiceCount)).getText().toString());

        View home = TestBackend.signInFromStart("13919000002", "pass19b").getFragmentList().get(0).getView();
        // The user's own message appears on the home only after sign-in, and the count then reads
        // 1.
        TestBackend.waitUntil(() -> TestBackend.findText(home, "您的发票已归档") != null);
        assertEquals("1", ((TextView) home.findViewById(R.id.mTvInvoiceCount)).getText().toString());
    }
}
