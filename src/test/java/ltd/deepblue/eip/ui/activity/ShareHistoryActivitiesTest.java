/*
 * Tests invoice sharing. In the first test a member picks invoices in multi-select mode on the
 * invoice tab and shares them as a link. It then follows the invoice detail to its share history
 * and cancels the share, checking the server and the screens at each step. The second test shows
 * that a pick containing an invoice whose ShareStatus is already 1 is refused, and that no
 * create-share request names the other invoice. The public static helpers open, invoice and pick
 * build screens and rows, and the server field lets the @After hook clean up after whichever test
 * ran.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

@RunWith(RobolectricTestRunner.class)
public class ShareHistoryActivitiesTest {

    private BackendServer server;

    /** The membership a test bought ends with it: other tests see users who are no members. */
    @After
    public void endMembership() {
        // Only "u-share" is removed, which is the one user a test here gives a membership.
        if (server != null) server.memberships.remove("u-share");
    }

    /**
     * Consumes the next intent the application started, so each call must follow the action that
     * launched the wanted screen, in launch order.
     */
    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    public static JsonObject invoice(String name, String amount) {
        // The base row comes from the folder tests with a fixed record date, and the extra
        // properties are added on top of it.
        JsonObject row = FolderActivitiesTest.invoice(name, amount, "2026-11-03");
        row.addProperty("Status", 0);
        // Electronic invoices with their original PDF, as the detail page and printing need.
        row.addProperty("InvoiceCategoryCode", "10");
        row.addProperty("InvoiceCategoryType", "2");
        row.addProperty("HasPdf", true);
        return row;
    }

    /** Opens the invoice tab of a member with the given invoices and picks the named ones in select mode. */
    public static RecyclerView pick(BackendServer server, String user, String... names) throws Exception {
        // Builds the signed-in main screen and switches to tab 1, the invoice list.
        EipMainActivity main = TestBackend.openMain();
        main.setCurrentTab(1);
        TestBackend.waitUntil(() -> main.getFragmentList().get(1).getView() != null);
        RecyclerView list = main.getFragmentList().get(1).getView().findViewById(R.id.rvInvoice);
        // The adapter holds one item more than the user's invoices, so with three invoices the
        // wait ends at a count of 4, once every invoice row is bound.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == server.invoicesOf(user).size() + 1);
        // Multi-select mode has to be on before the row clicks, so that each click toggles a pick.
        main.findViewById(R.id.btnMultiSelect).performClick();
        List<String> shown = FolderActivitiesTest.names(list, R.id.tv_name);
        // Each row is found by its position among the shown names, so every picked name must be
        // laid out as a child. A name that is not shown gives index -1, and the click then fails
        // with an exception.
        for (String name : names) list.getChildAt(shown.indexOf(name)).performClick();
        return list;
    }

    @Test
    public void chosenInvoicesAreSharedAsALinkListedOpenedAndCancelled() throws Exception {
        server = TestBackend.start();
        server.addAccount("13800000301", "secret301", "u-share", "分享");
        // Gives the user a membership with an end date, which the @After hook removes.
        server.memberships.put("u-share", "2027-12-31");
        server.addInvoice("u-share", "s-1", invoice("餐饮", "10"));
        server.addInvoice("u-share", "s-2", invoice("交通", "20"));
        server.addInvoice("u-share", "s-3", invoice("住宿", "30"));
        TestBackend.signIn(server, "u-share");
        RecyclerView list = pick(server, "u-share", "餐饮", "住宿");
        View root = list.getRootView();

        // Share the two as a link: the link goes to the clipboard and both invoices are sharing.
        TestBackend.findText(root.findViewById(R.id.layout_BottomNavigationMenuView), "分享").performClick();
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rlCopyLinkShare) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlCopyLinkShare).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        TestBackend.waitUntil(() -> clipboard.hasPrimaryClip());
        // Takes the first share stored for the user, so the test expects exactly one share to have
        // been created.
        JsonObject share = server.shares.get("u-share").values().iterator().next();
        String shareId = share.get("Id").getAsString();
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/share/" + shareId));
        // The order of InvoiceIds is not fixed, so the two ids are compared as a set. Each JSON
        // string keeps its quotes in toString, so the expected values carry the quotes too.
        assertEquals(java.util.Set.of("\"s-1\"", "\"s-3\""), java.util.Set.of(share.getAsJsonArray("InvoiceIds").get(0).toString(), share.getAsJsonArray("InvoiceIds").get(1).toString()));
        // A picked invoice now has ShareStatus 1, while the invoice that was not picked has no
        // such property at all.
        assertEquals(1, server.invoicesOf("u-share").get("s-3").get("ShareStatus").getAsInt());
        assertFalse(server.invoicesOf("u-share").get("s-2").has("ShareStatus"));

        // The phone syncs; the invoice's detail leads to its share history.
        SyncDataUtils.syncUntilDone();
        // Leaves select mode through the top bar's back item, so the next row click opens the
        // detail instead of toggling a pick.
        root.findViewById(R.id.topbarSelect).findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        list.getChildAt(FolderActivitiesTest.names(list, R.id.tv_name).indexOf("餐饮")).performClick();
        InvoiceDetailsActivity details = open(InvoiceDetailsActivity.class);
        ViewPager pager = details.findViewById(R.id.viewpager);
        TestBackend.waitUntil(() -> pager.getChildCount() > 0);
        View page = InvoiceDetailsActivityTest.page(pager, "餐饮");
        TestBackend.waitUntil(() -> page.findViewById(R.id.mTvShareState).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.mTvShareState).performClick();
        ShareHistoryActivity history = open(ShareHistoryActivity.class);
        RecyclerView shares = history.findViewById(R.id.recycler_view);
        // The one share shows as in progress, and its count text reads "2张发票" for the two picked
        // invoices.
        TestBackend.waitUntil(() -> FolderActivitiesTest.names(shares, R.id.tv_share_status).equals(List.of("分享中")));
        assertEquals(List.of("2张发票"), FolderActivitiesTest.names(shares, R.id.tv_share_count));

        // The share's invoices, then cancel it: the invoices are free again and the history says so.
        shares.getChildAt(0).performClick();
        ShareHistoryInvoiceActivity invoices = open(ShareHistoryInvoiceActivity.class);
        RecyclerView shared = invoices.findViewById(R.id.recycler_view);
        // A set comparison, because the shared invoices may be listed in any order.
        TestBackend.waitUntil(() -> new java.util.HashSet<>(FolderActivitiesTest.names(shared, R.id.tv_name)).equals(java.util.Set.of("餐饮", "住宿")));
        assertEquals("分享中", ((android.widget.TextView) invoices.findViewById(R.id.tv_share_status)).getText().toString());
        invoices.findViewById(R.id.btn_cancel_share).performClick();
        // Confirms the cancel in the dialog through the button labeled with eip_dialog_right_3.
        TestBackend.findText(FolderActivitiesTest.dialog(), invoices.getString(R.string.eip_dialog_right_3)).performClick();
        TestBackend.waitUntil(invoices::isFinishing);
        // After the cancel, s-1's ShareStatus goes back to 0 on the server.
        assertEquals(0, server.invoicesOf("u-share").get("s-1").get("ShareStatus").getAsInt());
        // The history list built earlier is still shown, and it updates to the cancelled state.
        TestBackend.waitUntil(() -> FolderActivitiesTest.names(shares, R.id.tv_share_status).equals(List.of("已取消")));
    }

    @Test
    public void anInvoiceAlreadySharedIsNotSharedAgain() throws Exception {
        server = TestBackend.start();
        server.addAccount("13800000302", "secret302", "u-share2", "再分享");
        JsonObject sharing = invoice("餐饮", "10");
        // The invoice is marked as shared before it is added, so the app loads it in that state.
        sharing.addProperty("ShareStatus", 1);
        server.addInvoice("u-share2", "r-1", sharing);
        server.addInvoice("u-share2", "r-2", invoice("交通", "20"));
        TestBackend.signIn(server, "u-share2");
        RecyclerView list = pick(server, "u-share2", "餐饮", "交通");
        TestBackend.findText(list.getRootView().findViewById(R.id.layout_BottomNavigationMenuView), "分享").performClick();
        // No wait is needed before reading the dialog: the refusal is already the latest dialog
        // right after the click.
        View refusal = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestBackend.findText(refusal, "分享失败") != null);
        ShadowDialog.getLatestDialog().dismiss();
        // The request log is copied first, so the stream reads a fixed snapshot while the server
        // may still be adding entries.
        assertTrue(new java.util.ArrayList<>(server.requests).stream().noneMatch(r -> r.startsWith("InvoiceShare/CreateInvoiceShare ") && r.contains("r-2")));
    }
}
