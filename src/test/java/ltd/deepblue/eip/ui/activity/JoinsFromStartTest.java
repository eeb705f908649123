/*
 * Five tests each start from the login screen with their own account, seeded straight into the
 * server's maps first. Each follows a step whose result shows up on another screen or on the
 * server: claiming a home task, the web bridge closing the Me tab's pages, deleting the only
 * message, binding a phone before a linked page opens, and refused third-party bindings in
 * settings. Row lookup, outcome capture and activity hand-off come from EntriesFromStartTest,
 * MessageListActivityTest and AllTasksActivityTest. Each test waits on server state or re-laid-out
 * views, because network and sync results arrive asynchronously.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.setting.SettingActivity;
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.javascriptinterface.AppJsInterface;

/** Jobs that run through a join between two parts, each from the start, signed in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class JoinsFromStartTest {

    @Test
    public void claimingATaskInTheHomeBlockReloadsTheBlock() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13927000002", "secret27", "u27-task", "任务");
        // Map.of is immutable, so the entry is copied into a mutable map the server can update.
        // Claiming moves task-5 from status 2 to 3.
        server.taskStatus.put("u27-task", new java.util.concurrent.ConcurrentHashMap<>(Map.of("task-5", 2)));
        EipMainActivity main = TestBackend.signInFromStart("13927000002", "secret27");
        // Fragment 0 is the home tab; its RecyclerView holds the blocks searched below.
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> TestBackend.findText(TestBackend.laidOut(home), "分享发票") != null);
        // Counts the task-list requests made before the claim, so the wait below can tell that a
        // reload was sent.
        int before = TestBackend.requests(server, "Task/GetUserTasks ");
        EntriesFromStartTest.homeTask(home, "分享发票", R.id.txt_task_getReward).performClick();
        // The reload alone is not enough: the claimed task must also be gone from the re-laid-out
        // block.
        TestBackend.waitUntil(() -> TestBackend.requests(server, "Task/GetUserTasks ") > before
                && TestBackend.findText(TestBackend.laidOut(home), "分享发票") == null);
        assertEquals(Integer.valueOf(3), server.taskStatus.get("u27-task").get("task-5"));
    }

    @Test
    public void theWebBridgeClosesTheMeTabsPages() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13927000003", "secret27", "u27-web", "网页");
        EipMainActivity main = TestBackend.signInFromStart("13927000003", "secret27");
        main.setCurrentTab(main.getMeTabIndex());
        View me = main.getFragmentList().get(main.getMeTabIndex()).getView();
        for (String entry : new String[]{"意见反馈", "我的企业"}) {
            EntriesFromStartTest.tappable(me, entry).performClick();
            // Each entry starts its page from main, so the page is built from main's next started
            // intent.
            ExternalWebViewActivity1 page = Robolectric.buildActivity(ExternalWebViewActivity1.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            android.webkit.WebView web = EntriesFromStartTest.findWeb(page.getWindow().getDecorView());
            // The bridge object is captured before the URL checks, and the same object is used to
            // close the page at the end.
            AppJsInterface eip = (AppJsInterface) shadowOf(web).getJavascriptInterface("eip");
            if (entry.equals("意见反馈")) {
                // A link to an outside site loads without the bridge; back on the app's host it is there again.
                assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/ad"));
                assertEquals(null, shadowOf(web).getJavascriptInterface("eip"));
                // Replacing /api/ in the base URL with the page path gives a page on the app's own
                // host, which brings the bridge back.
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl().replace("/api/", "/pages/feedback.html"));
                assertNotNull(shadowOf(web).getJavascriptInterface("eip"));
                eip.closePage();
            } else {
                // Clears earlier toasts so the toast checked below can only come from
                // closePageAndSyncData.
                ShadowToast.reset();
                eip.closePageAndSyncData("企业信息已保存");
                // The toast is posted with a delay, so the main looper's clock is moved 800 ms
                // forward first.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
                assertEquals("企业信息已保存", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
            }
            // The entry name is the failure message, so a failed check shows which of the two
            // pages stayed open.
            assertTrue(entry, page.isFinishing());
        }
    }

    @Test
    public void deletingEveryMessageLeavesTheListSayingThereAreNone() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13927000004", "secret27", "u27-msg", "消息");
        server.addMessage("u27-msg", "m27-1", MessageListActivityTest.message("发票已到账", 0, null, null, "2026-12-05 09:00:00"));
        EipMainActivity main = TestBackend.signInFromStart("13927000004", "secret27");
        // Syncs so the seeded message reaches the home block.
        SyncDataUtils.syncUntilDone();
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> TestBackend.laidOut(home).findViewById(R.id.tvMessageContent1) != null);
        View block = home.findViewById(R.id.tvMessageContent1);
        while (!(block.getParent() instanceof RecyclerView)) block = (View) block.getParent();
        block.performClick();
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestBackend.waitUntil(() -> TestBackend.findText(MessageListActivityTest.rows(list), "发票已到账") != null);
        MessageListActivityTest.rows(list).getChildAt(0).performLongClick();
        // Confirms with the button whose text is the eip_dialog_right_2 string.
        MessageListActivityTest.confirm(list.getString(R.string.eip_dialog_right_2)).performClick();
        TestBackend.waitUntil(() -> TestBackend.findText(MessageListActivityTest.rows(list), "暂无消息") != null);
        // The delete must reach the server too, not just empty the list.
        assertTrue(server.messagesOf("u27-msg").isEmpty());
    }

    @Test
    public void anAccountWithoutAVerifiedPhoneBindsOneFromGeCaiBaoAndItsPageOpens() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("u32-gcb@mail.localhost", "secret32", "u32-gcb", "个财");
        // The account has no verified flag and no phone number, which sends the tap to the binding
        // screen instead of the page.
        server.users.get("u32-gcb").addProperty("VerifiedPhone", false);
        server.users.get("u32-gcb").remove("MobilePhone");
        EipMainActivity main = TestBackend.signInFromStart("u32-gcb@mail.localhost", "secret32");
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> TestBackend.findText(TestBackend.laidOut(home), "个财宝") != null);
        EntriesFromStartTest.tappable(home, "个财宝").performClick();
        BindPhoneActivity bind = AllTasksActivityTest.next(BindPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.mEditTextPhone)).setText("13932000001");
        bind.findViewById(R.id.mBtnGetCode).performClick();
        TestBackend.waitUntil(() -> server.smsCodes.containsKey("13932000001"));
        String code = server.smsCodes.get("13932000001");
        ((EditText) bind.findViewById(R.id.mEditTextCode)).setText(code.equals("000000") ? "111111" : "000000");
        assertEquals("toast 验证码错误", EntriesFromStartTest.outcome(main, bind, bind.findViewById(R.id.mBtnConfirm), null, server));
        // A wrong code keeps the binding screen open.
        assertFalse(bind.isFinishing());
        ((EditText) bind.findViewById(R.id.mEditTextCode)).setText(code);
        bind.findViewById(R.id.mBtnConfirm).performClick();
        // After the right code, the binding screen starts the linked web page itself and then
        // finishes.
        TestBackend.waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent page = shadowOf(bind).getNextStartedActivity();
        assertEquals(ExternalWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/pages/gecaibao.html"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void theSettingsTaskListsEachThirdPartyAccountAndARefusedBindingTurnsItsSwitchBackOff() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13932000002", "secret32", "u32-auth", "绑定");
        // Seeds status 3 for task-1 through task-9 before sign-in, so the home blocks load with
        // these nine entries set.
        Map<String, Integer> done = server.taskStatus.computeIfAbsent("u32-auth", u -> new java.util.concurrent.ConcurrentHashMap<>());
        for (int type = 1; type <= 9; type++) done.put("task-" + type, 3);
        EipMainActivity main = TestBackend.signInFromStart("13932000002", "secret32");
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> EntriesFromStartTest.homeTask(home, "完善账户设置", R.id.txt_task_toComplete) != null);
        EntriesFromStartTest.homeTask(home, "完善账户设置", R.id.txt_task_toComplete).performClick();
        // The settings screen is started from main, so it is built from main's next started
        // intent.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = settings.getWindow().getDecorView();
        TestBackend.waitUntil(() -> EntriesFromStartTest.homeTask(screen, "支付宝", R.id.btnSwitch) != null);
        // No WeChat or QQ package is installed in this test, so both report that the app is
        // missing; Alipay fails to connect.
        Map<String, String> refusals = EntriesFromStartTest.expect("微信", "toast 你还未安装微信", "QQ", "toast 你还未安装QQ",
                "支付宝", "toast 支付宝授权失败：无法连接支付宝");
        for (Map.Entry<String, String> kind : refusals.entrySet()) {
            CompoundButton toggle = (CompoundButton) EntriesFromStartTest.homeTask(screen, kind.getKey(), R.id.btnSwitch);
            // Each switch starts off before its tap.
            assertFalse(kind.getKey(), toggle.isChecked());
            assertEquals(kind.getValue(), EntriesFromStartTest.outcome(main, settings, toggle, null, server));
            // The switch row is fetched again on every poll, and must settle back to off after the
            // refusal.
            TestBackend.waitUntil(() -> !((CompoundButton) EntriesFromStartTest.homeTask(screen, kind.getKey(), R.id.btnSwitch)).isChecked());
        }
    }
}
