/*
 * Robolectric tests drive the family screens end to end against a local test backend: one creates
 * a family, invites members by phone, lets an invitee join, removes a pending member and quits;
 * the other seeds a family with invoices and checks each member's tab. A click or router
 * navigation starts a screen, and open then waits for that start, checks its class and builds it,
 * so each such click must be followed by opening the expected class, in order. Backend replies
 * arrive asynchronously, so results are read through waitUntil polls over shown, toast and the
 * latest dialog.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.fragment.main.FamilyMemberInvoicesFolderFragment;
import ltd.deepblue.eip.view.ActionDialog;

@RunWith(RobolectricTestRunner.class)
public class FamilyActivitiesTest {

    /** Opens the screen the app has just started, once it has. */
    static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        return openController(screen).get();
    }

    /** The same, as its controller, so that a test can have the system recreate it. */
    static <T extends Activity> ActivityController<T> openController(Class<T> screen) throws InterruptedException {
        // Peeking leaves the start queued; getNextStartedActivity then takes it off, so the next
        // open sees the following start and a different class fails the assertEquals.
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs the screen through create, start and resume, so its views and first requests
        // exist on return.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static String toast() {
        // The app's toast carries its own view, so the text is read from tv_toast_message inside
        // it rather than from the toast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString();
    }

    /** Each row's texts as shown, joined by a space: a member's name and status, an invoice list's months and names. */
    static List<String> shown(RecyclerView list, int... ids) {
        // Without a measure and layout the RecyclerView has no children; a 20000-pixel height lets
        // every row of these short lists be bound, and only bound rows are counted.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                TextView text = list.getChildAt(i).findViewById(id);
                // Empty texts are skipped, so a joined member with a blank status gives "妈妈" and a
                // pending one "孩子 待加入"; a row with none of the ids gives "".
                if (text != null && text.getText().length() > 0) row.append(row.length() > 0 ? " " : "").append(text.getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** Fills the invitation form and sends it. */
    static void invite(InviteBySelfActivity screen, String name, String phone) {
        ((EditText) screen.findViewById(R.id.name_edit)).setText(name);
        ((EditText) screen.findViewById(R.id.phone_edit)).setText(phone);
        screen.findViewById(R.id.add_button).performClick();
    }

    static InviteBySelfActivity openInvite(Activity memberList) throws InterruptedException {
        // The add-member screen is opened only to choose "invite by self", which then starts the
        // form screen.
        memberList.findViewById(R.id.add_member_button).performClick();
        open(AddFamilyMemberActivity.class).findViewById(R.id.invite_by_self).performClick();
        return open(InviteBySelfActivity.class);
    }

    static void confirm() {
        // Presses the dialog button whose text is "确定"; it must follow the click that showed the
        // dialog.
        TestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void createInviteByPhoneJoinRemoveAndQuit() throws Exception {
        BackendServer server = TestBackend.start();
        // Arguments are phone, password, user id and name; only the ids are used to sign in below.
        server.addAccount("13800000201", "secret1", "u-mom", "王芳");
        server.addAccount("13800000202", "secret2", "u-kid", "小明");
        server.addAccount("13800000203", "secret3", "u-gran", "李兰");
        TestBackend.signIn(server, "u-mom");
        ARouter.getInstance().build("/App/Family/CreateFamilyActivity").navigation();
        CreateFamilyActivity create = open(CreateFamilyActivity.class);
        EditText name = create.findViewById(R.id.et_family_name);
        name.setText("");
        create.findViewById(R.id.btn_create).performClick();
        // An empty name is rejected on the screen at once, so the toast is read without waiting
        // and no screen is started.
        assertEquals("名称不能为空", toast());
        name.setText("妈妈");
        create.findViewById(R.id.btn_create).performClick();
        // A successful create opens the member list, where the creator shows with no status text.
        FamilyMemberListActivity members = open(FamilyMemberListActivity.class);
        RecyclerView rows = members.findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> shown(rows, R.id.tv_member_name, R.id.tv_member_status).equals(List.of("妈妈")));

        InviteBySelfActivity invite = openInvite(members);
        invite(invite, "孩子", "");
        // An empty phone is also refused locally, while an unregistered number needs the server's
        // reply, hence the wait on the next toast.
        assertEquals("号码不能为空", toast());
        invite(invite, "孩子", "13900000000");
        TestBackend.waitUntil(() -> "该手机号未注册".equals(toast()));
        invite(invite, "孩子", "13800000202");
        // A successful invite finishes the form, so the second invite goes through openInvite
        // again.
        TestBackend.waitUntil(invite::isFinishing);
        InviteBySelfActivity second = openInvite(members);
        invite(second, "外婆", "13800000203");
        TestBackend.waitUntil(second::isFinishing);
        TestBackend.waitUntil(() -> shown(rows, R.id.tv_member_name, R.id.tv_member_status)
                .equals(List.of("妈妈", "孩子 待加入", "外婆 待加入")));

        // The child opens the family folder, finds the invitation there and joins.
        TestBackend.signIn(server, "u-kid");
        ARouter.getInstance().build("/App/Family/FamilyInvoiceFolderActivity").navigation();
        open(FamilyInvoiceFolderActivity.class);
        // For the child, who has a pending invitation, the folder screen goes on to start the
        // invitation screen.
        FamilyInvitationActivity invitation = open(FamilyInvitationActivity.class);
        RecyclerView invitations = invitation.findViewById(R.id.recycler_view);
        assertEquals(List.of("妈妈"), shown(invitations, R.id.mTvInviterName));
        invitations.getChildAt(0).findViewById(R.id.mBtnJoinFamily).performClick();
        // Joining starts the folder screen again, this time for the joined family.
        FamilyInvoiceFolderActivity folder = open(FamilyInvoiceFolderActivity.class);
        folder.findViewById(R.id.topbar_right_family_button).performClick();
        FamilyMemberListActivity list = open(FamilyMemberListActivity.class);
        RecyclerView listed = list.findViewById(R.id.recycler_view);
        // The joining user is listed first, and the grandmother is still pending.
        assertEquals(List.of("孩子", "妈妈", "外婆 待加入"), shown(listed, R.id.tv_member_name, R.id.tv_member_status));

        // Removes the grandmother: a long press, "删除成员", then confirm.
        listed.getChildAt(2).performLongClick();
        ListView menu = ((ActionDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of the long-press menu is built through the adapter and its label checked, so a
        // reordered menu fails here before anything is deleted.
        View remove = menu.getAdapter().getView(1, null, menu);
        assertEquals("删除成员", ((TextView) remove.findViewById(R.id.tv_type_name)).getText().toString());
        remove.performClick();
        confirm();
        TestBackend.waitUntil(() -> shown(listed, R.id.tv_member_name, R.id.tv_member_status).equals(List.of("孩子", "妈妈")));
        // The server side is checked too: the removed member has no family left.
        assertNull(server.familyOf("u-gran"));

        list.findViewById(R.id.quit_button).performClick();
        confirm();
        TestBackend.waitUntil(list::isFinishing);
        // Quitting finishes both the member list and the folder screen opened under it.
        assertTrue(folder.isFinishing());
        assertNull(server.familyOf("u-kid"));
        assertEquals(1, server.familyOf("u-mom").getAsJsonArray("Members").size());
    }

    static JsonObject invoice(String company, String recordDate, int deleteType) {
        // Gson's lenient parse accepts the unquoted keys and single quotes; RecordDate is used as
        // both the invoice date and the record date.
        return JsonParser.parseString("{InvoiceCompany:'" + company + "',Amount:'10',InvoiceDate:'" + recordDate
                + "',RecordDate:'" + recordDate + "',DeleteType:" + deleteType + "}").getAsJsonObject();
    }

    @Test
    public void familyFolderListsEachMembersInvoicesInTheirTab() throws Exception {
        BackendServer server = TestBackend.start();
        // The family is put straight into the server's map: two joined members and an aunt with
        // JoinStatus 1, who gets no tab below.
        server.families.put("family-z", JsonParser.parseString("{Id:'family-z',Members:[{UserId:'u-dad',NickName:'爸爸',JoinStatus:0},"
                + "{UserId:'u-son',NickName:'儿子',JoinStatus:0},{UserId:'u-aunt',NickName:'姑姑',JoinStatus:1,InviterId:'u-dad'}]}").getAsJsonObject());
        server.addInvoice("u-dad", "d-1", invoice("餐饮", "2026-11-03", 0));
        server.addInvoice("u-dad", "d-2", invoice("办公", "2026-12-01", 0));
        server.addInvoice("u-son", "s-1", invoice("文具", "2026-12-05", 0));
        // This invoice has DeleteType 1 and is expected in no list.
        server.addInvoice("u-son", "s-2", invoice("书店", "2026-12-06", 1));
        server.addInvoice("u-aunt", "a-1", invoice("药店", "2026-12-07", 0));
        TestBackend.signIn(server, "u-dad");
        ARouter.getInstance().build("/App/Family/FamilyInvoiceFolderActivity").navigation();
        ActivityController<FamilyInvoiceFolderActivity> screen = openController(FamilyInvoiceFolderActivity.class);
        FamilyInvoiceFolderActivity folder = screen.get();
        // The tab layout may not exist until the family is loaded, so the wait checks for it
        // before counting tabs.
        TestBackend.waitUntil(() -> folder.findViewById(R.id.tab_layout) != null
                && ((TabLayout) folder.findViewById(R.id.tab_layout)).getTabCount() == 3);
        TabLayout tabs = folder.findViewById(R.id.tab_layout);
        assertEquals(List.of("全部", "爸爸", "儿子"), List.of(tabs.getTabAt(0).getText().toString(),
                tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));

        // The pages are children of the screen's first fragment; their count is awaited because
        // the pager creates them after the tabs.
        List<Fragment> pages = folder.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        TestBackend.waitUntil(() -> pages.size() == 3);
        Map<String, List<String>> lists = new HashMap<>();
        for (Fragment page : pages) {
            RecyclerView list = page.getView().findViewById(R.id.recycler_view);
            // More than one row means a month header and at least one invoice have been bound.
            TestBackend.waitUntil(() -> shown(list, R.id.tv_invoice_month, R.id.tv_name).size() > 1);
            // Each page is keyed by its member's name; the combined page's member is named "全部".
            lists.put(((FamilyMemberInvoicesFolderFragment) page).getMember().NickName, shown(list, R.id.tv_invoice_month, R.id.tv_name));
        }
        // Rows are grouped by month, newest first: "全部" has December's 文具 (12-05) before 办公
        // (12-01), then November's 餐饮; the deleted 书店 and the aunt's 药店 appear nowhere.
        assertEquals(Map.of("全部", List.of("2026年12月", "文具", "办公", "2026年11月", "餐饮"),
                "爸爸", List.of("2026年12月", "办公", "2026年11月", "餐饮"), "儿子", List.of("2026年12月", "文具")), lists);

        // Recreated by the system, the screen's restored page still has the members' tabs.
        screen.recreate();
        // After recreate the controller holds a new screen, so the tabs are read from the restored
        // fragment's own view.
        TabLayout restored = screen.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < restored.getTabCount(); i++) titles.add(restored.getTabAt(i).getText().toString());
        assertEquals(List.of("全部", "爸爸", "儿子"), titles);
    }
}
