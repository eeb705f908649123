package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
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
import ltd.deepblue.eip.utils.db.SyncDataUtils;
import ltd.deepblue.eip.utils.javascriptinterface.AppJsInterface;

/** Jobs that run through a join between two parts, each from the start, signed in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class JoinsFromStartTest {

    @Test
    public void claimingATaskInTheHomeBlockReloadsTheBlock() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13927000002", "secret27", "u27-task", "任务");
        server.taskStatus.put("u27-task", new java.util.concurrent.ConcurrentHashMap<>(Map.of("task-5", 2)));
        EipMainActivity main = TestBackend.signInFromStart("13927000002", "secret27");
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> TestBackend.findText(TestBackend.laidOut(home), "分享发票") != null);
        int before = TestBackend.requests(server, "Task/GetUserTasks ");
        EntriesFromStartTest.homeTask(home, "分享发票", R.id.txt_task_getReward).performClick();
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
            ExternalWebViewActivity1 page = Robolectric.buildActivity(ExternalWebViewActivity1.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            AppJsInterface eip = (AppJsInterface) shadowOf(EntriesFromStartTest.findWeb(page.getWindow().getDecorView())).getJavascriptInterface("eip");
            if (entry.equals("意见反馈")) {
                eip.closePage();
            } else {
                ShadowToast.reset();
                eip.closePageAndSyncData("企业信息已保存");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
                assertEquals("企业信息已保存", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());
            }
            assertTrue(entry, page.isFinishing());
        }
    }

    @Test
    public void deletingEveryMessageLeavesTheListSayingThereAreNone() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13927000004", "secret27", "u27-msg", "消息");
        server.addMessage("u27-msg", "m27-1", MessageListActivityTest.message("发票已到账", 0, null, null, "2026-12-05 09:00:00"));
        EipMainActivity main = TestBackend.signInFromStart("13927000004", "secret27");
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
        MessageListActivityTest.confirm(list.getString(R.string.eip_dialog_right_2)).performClick();
        TestBackend.waitUntil(() -> TestBackend.findText(MessageListActivityTest.rows(list), "暂无消息") != null);
        assertTrue(server.messagesOf("u27-msg").isEmpty());
    }
}
