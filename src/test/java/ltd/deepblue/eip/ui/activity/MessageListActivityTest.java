/*
 * Exercises the message list against the test backend. Three messages with different action types
 * are seeded and synced into the phone's table, and the list is opened by its route. The test then
 * checks newest-first order, opening the invoice a message points at, and long-press deletion on
 * both server and phone. It also checks that tearing the screen down marks shown messages read,
 * and that clearing empties the list. Helpers build message JSON, open the list and wait for rows,
 * and force a layout so rows exist as child views.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    /**
     * Builds one message as the server stores it. Code and ActionParameter are added only when
     * non-null, so a message without an action carries neither key. The content is derived from
     * the title.
     */
    static JsonObject message(String title, int actionType, String code, String parameter, String time) {
        JsonObject message = new JsonObject();
        message.addProperty("MessageTitle", title);
        message.addProperty("MessageContent", title + "的内容");
        message.addProperty("ActionType", actionType);
        if (code != null) message.addProperty("Code", code);
        if (parameter != null) message.addProperty("ActionParameter", parameter);
        message.addProperty("CreateTime", time);
        return message;
    }

    /** Opens the message list as the home page's message block does. */
    static ActivityController<MessageListActivity> openList() throws Exception {
        ARouter.getInstance().build("/App/MessageListActivity").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MessageListActivity> list = Robolectric.buildActivity(MessageListActivity.class, intent).setup();
        // Rows load asynchronously. Waiting for the first child keeps the index-based clicks that
        // follow from running against an empty list.
        TestBackend.waitUntil(() -> rows(list.get()).getChildCount() > 0);
        return list;
    }

    static RecyclerView rows(MessageListActivity list) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // A measure and layout pass is done here so the RecyclerView creates child views in the
        // test. The 20000-pixel height leaves room for every row this test seeds.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 20000);
        return rows;
    }

    static View confirm(String text) {
        return TestBackend.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void messagesAreListedOpenedDeletedMarkedReadAndCleared() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000401", "secret301", "u-msg", "消息");
        TestBackend.signIn(server, "u-msg");
        JsonObject invoice = new JsonObject();
        invoice.addProperty("InvoiceCompany", "深蓝餐饮");
        invoice.addProperty("Amount", "12");
        server.addInvoice("u-msg", "inv-1", invoice);
        server.addMessage("u-msg", "m-1", message("发票到了", 2, "showInvoice", "inv-1", "2026-12-01 09:00:00"));
        server.addMessage("u-msg", "m-2", message("活动通知", 1, null, "http://127.0.0.1/news", "2026-12-02 09:00:00"));
        server.addMessage("u-msg", "m-3", message("系统维护", 0, null, null, "2026-12-03 09:00:00"));
        // Messages reach the list only through the phone's synced table, so the sync has to finish
        // before the list is opened.
        SyncDataUtils.syncUntilDone();
        ActivityController<MessageListActivity> controller = openList();
        MessageListActivity list = controller.get();
        // Newest first.
        assertEquals(List.of("系统维护", "活动通知", "发票到了"), FolderActivitiesTest.names(rows(list), R.id.tv_source_name));

        // A message opens the screen its action names: the invoice it tells of.
        rows(list).getChildAt(2).performClick();
        assertEquals(InvoiceDetailsActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A long press offers to delete the message.
        rows(list).getChildAt(1).performLongClick();
        confirm(list.getString(R.string.eip_dialog_right_2)).performClick();
        TestBackend.waitUntil(() -> !server.messagesOf("u-msg").containsKey("m-2"));
        // The list drops the row once the server's answer has reached the phone.
        TestBackend.waitUntil(() -> List.of("系统维护", "发票到了").equals(FolderActivitiesTest.names(rows(list), R.id.tv_source_name)));
        // The phone's own table drops it too, so a reload before the next sync does not bring it back.
        assertTrue(ltd.deepblue.eip.http.dao.MessageDao.getAll().stream().noneMatch(m -> "m-2".equals(m.Id)));

        // Leaving the list marks what it showed read; the phone learns it by the sync.
        controller.pause().stop().destroy();
        TestBackend.waitUntil(() -> server.messagesOf("u-msg").get("m-1").get("IsRead").getAsBoolean());
        // m-3 was also shown and is checked as read too. m-2 is no longer on the server, so only
        // these two are checked.
        assertTrue(server.messagesOf("u-msg").get("m-3").get("IsRead").getAsBoolean());

        // Clearing empties the list; an empty list cannot be cleared again.
        server.addMessage("u-msg", "m-4", message("新消息", 0, null, null, "2026-12-04 09:00:00"));
        SyncDataUtils.syncUntilDone();
        // The second open waits for the synced m-4 row, so the clear button starts out enabled.
        MessageListActivity again = openList().get();
        Button clear = (Button) TestBackend.findText(again.findViewById(R.id.topbar), again.getString(R.string.eip_empty));
        assertTrue(clear.isEnabled());
        clear.performClick();
        confirm("确定").performClick();
        TestBackend.waitUntil(() -> server.messagesOf("u-msg").isEmpty() && FolderActivitiesTest.names(rows(again), R.id.tv_source_name).isEmpty());
        // The same button instance is checked after clearing. It becomes disabled once the list is
        // empty.
        assertFalse(clear.isEnabled());
    }
}
