/*
 * Two tests cover the recycle bin. One opens it through the router and checks listing, search and
 * emptying. The other reaches it from a fresh start through the empty invoice tab and checks
 * restoring and deleting for good in multi-select. Invoices are seeded as flat triples of company,
 * date and DeleteType: a value of 1 puts an invoice in the bin and 0 keeps it out. The helper
 * shown lays out a list before reading its rows, and follow builds whichever activity was started
 * last.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

@RunWith(RobolectricTestRunner.class)
public class InvoiceRecycleBinActivityTest {

    /** Signs the user in, puts the invoices (company, date, DeleteType) on the server and syncs them. */
    private static void signInWith(BackendServer server, String user, Object... invoices) throws Exception {
        // The phone number is the fixed prefix plus the user id's length, so "u-bin" gives
        // 13800000995. Two users with ids of equal length would share a number.
        server.addAccount("1380000099" + user.length(), "secret", user, "回收");
        TestBackend.signIn(server, user);
        // Invoices go on the server after sign-in and before the sync, so the sync brings them
        // into the local store.
        putInvoices(server, user, invoices);
        SyncDataUtils.syncUntilDone();
    }

    /** The invoices (company, date, DeleteType) on the server. */
    private static void putInvoices(BackendServer server, String user, Object... invoices) {
        // Steps three entries at a time. A length that is not a multiple of three runs past the
        // end, and entries of the wrong type fail the String and Integer casts.
        for (int i = 0; i < invoices.length; i += 3) {
            JsonObject row = new JsonObject();
            row.addProperty("InvoiceCompany", (String) invoices[i]);
            // Every invoice is worth 10, so amounts never tell rows apart; only names and dates
            // do.
            row.addProperty("Amount", "10");
            row.addProperty("InvoiceDate", (String) invoices[i + 1]);
            row.addProperty("RecordDate", (String) invoices[i + 1]);
            row.addProperty("DeleteType", (Integer) invoices[i + 2]);
            // The id is derived from the company name; the tests look invoices up on the server by
            // ids such as i-住宿公司.
            server.addInvoice(user, "i-" + invoices[i], row);
        }
    }

    private static <T extends Activity> T follow(Class<T> screen) {
        // Takes, and so consumes, the application's next started intent. Each call must match
        // exactly one start.
        return Robolectric.buildActivity(screen, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** The invoice names the list shows, in order. */
    private static List<String> shown(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // RecyclerView creates no children until it is measured and laid out. A 1080 by 20000
        // pixel area leaves room for every row the tests use.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            // Children without a name view are skipped, so the result holds only invoice rows.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static void confirm(String button) {
        // Finds the button by its text in the newest dialog's window.
        TestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /**
     * Starts the app, signs in through the login screen and opens the bin where the invoice tab
     * offers it: with every invoice deleted the tab is empty, its text opens the invoice menu, and
     * the menu's 回收站 the bin.
     */
    private static InvoiceRecycleBinActivity openBinFromStart(BackendServer server, String user, Object... invoices) throws Exception {
        // The phone number is fixed, so this helper can run only once per server.
        server.addAccount("13920000001", "secret20", user, "回收");
        putInvoices(server, user, invoices);
        EipMainActivity main = TestBackend.signInFromStart("13920000001", "secret20");
        main.setCurrentTab(main.getInvoiceTabIndex());
        // The tab's fragment may not have a view yet right after switching, so the test waits for
        // it.
        TestBackend.waitUntil(() -> main.getFragmentList().get(main.getInvoiceTabIndex()).getView() != null);
        RecyclerView list = main.getFragmentList().get(main.getInvoiceTabIndex()).getView().findViewById(R.id.rvInvoice);
        // Lays the list out again on each poll, because rows bound after a layout stay invisible
        // to findText until the next one.
        TestBackend.waitUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 20000);
            return TestBackend.findText(list, "暂无发票") != null;
        });
        // With every seeded invoice deleted, the tab shows its empty text; tapping it opens the
        // invoice menu as a popup.
        TestBackend.findText(list, "暂无发票").performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_recycle_bin).performClick();
        return follow(InvoiceRecycleBinActivity.class);
    }

    private static InvoiceRecycleBinActivity openBin() {
        ARouter.getInstance().build("/App/RecyclerBin").navigation();
        return follow(InvoiceRecycleBinActivity.class);
    }

    @Test
    public void theBinListsAndSearchesDeletedInvoicesAndEmptiesForGood() throws Exception {
        BackendServer server = TestBackend.start();
        // Two deleted invoices and one live one, which must never show in the bin.
        signInWith(server, "u-bin", "餐饮公司", "2026-10-03", 1, "交通公司", "2026-11-05", 1, "住宿公司", "2026-12-01", 0);
        InvoiceRecycleBinActivity bin = openBin();
        // The newer date, 2026-11-05, lists before 2026-10-03.
        TestBackend.waitUntil(() -> shown(bin).equals(List.of("交通公司", "餐饮公司")));

        bin.findViewById(R.id.search_button).performClick();
        SearchRecycleBinActivity search = follow(SearchRecycleBinActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText("交通");
        TestBackend.waitUntil(() -> shown(search).equals(List.of("交通公司")));
        ((EditText) search.findViewById(R.id.search_edit)).setText("");
        TestBackend.waitUntil(() -> shown(search).isEmpty());

        bin.findViewById(R.id.clear_button).performClick();
        confirm("清空");
        // Emptying removes the deleted invoices from the server altogether; only the live one is
        // left.
        TestBackend.waitUntil(() -> server.invoicesOf("u-bin").keySet().equals(java.util.Set.of("i-住宿公司")));
        TestBackend.waitUntil(() -> shown(bin).isEmpty());
    }

    @Test
    public void fromTheEmptyInvoiceTabTheBinRestoresAndDeletesForGood() throws Exception {
        BackendServer server = TestBackend.start();
        // All three are deleted, which is what leaves the invoice tab empty.
        InvoiceRecycleBinActivity bin = openBinFromStart(server, "u20-bin", "餐饮公司", "2026-10-03", 1, "交通公司", "2026-11-05", 1, "住宿公司", "2026-12-01", 1);
        TestBackend.waitUntil(() -> shown(bin).size() == 3);
        bin.findViewById(R.id.multi_select_button).performClick();
        InvoiceRecyclerbinMultiSelectActivity multi = follow(InvoiceRecyclerbinMultiSelectActivity.class);
        ViewGroup actions = multi.findViewById(R.id.bottom_navigator_view);

        // Nothing chosen: the screen asks for a choice and sends nothing.
        actions.getChildAt(0).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message);
        assertEquals("请先选择发票", toast.getText().toString());

        RecyclerView list = multi.findViewById(R.id.recycler_view);
        // Called only for its layout side effect, so children exist to click.
        shown(multi);
        // Row 0 is the newest date, the 住宿公司 invoice; restoring it sets its DeleteType back to 0.
        list.getChildAt(0).performClick();
        actions.getChildAt(0).performClick();
        confirm("确定");
        TestBackend.waitUntil(() -> server.invoicesOf("u20-bin").get("i-住宿公司").get("DeleteType").getAsInt() == 0);
        // Both the bin underneath and the multi-select screen drop the restored row.
        TestBackend.waitUntil(() -> shown(bin).equals(List.of("交通公司", "餐饮公司")));
        TestBackend.waitUntil(() -> shown(multi).equals(List.of("交通公司", "餐饮公司")));

        // Row 1 is now 餐饮公司; the second action deletes it from the server for good.
        list.getChildAt(1).performClick();
        actions.getChildAt(1).performClick();
        confirm("确定");
        TestBackend.waitUntil(() -> !server.invoicesOf("u20-bin").containsKey("i-餐饮公司"));
        TestBackend.waitUntil(() -> shown(bin).equals(List.of("交通公司")));
        TestBackend.waitUntil(() -> shown(multi).equals(List.of("交通公司")));
        // The untouched invoice stays in the bin with DeleteType 1.
        assertEquals(1, server.invoicesOf("u20-bin").get("i-交通公司").get("DeleteType").getAsInt());
    }
}
