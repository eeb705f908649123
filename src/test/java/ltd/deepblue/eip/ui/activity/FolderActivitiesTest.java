/*
 * Drives the folder drawer, the folder screens and the enterprise-join scan flow under Robolectric
 * against a local BackendServer. The first test adds, renames, reorders and deletes folders,
 * syncing after each server change and reading the drawer through names. It then moves two
 * invoices into the remaining folder and opens that folder. The second test scans enterprise codes
 * from the home grid with scan and catches the join screen's event with a Joined subscriber. The
 * helpers open whatever activity the last tap started, and lay out lists and dialogs so that their
 * child views exist for lookups and clicks.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import flags.ChangeVendorEnterpriseEvent;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

@RunWith(RobolectricTestRunner.class)
public class FolderActivitiesTest {

    /** The texts a list shows under textId (in the invoice list, a month header's where there is one). */
    static List<String> names(RecyclerView list, int textId) {
        List<String> shown = new ArrayList<>();
        // Measuring and laying out the list turns its adapter's items into child views; without
        // this, getChildCount is 0. The 20000-pixel height is tall enough to attach every row of
        // the short lists used here.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView month = list.getChildAt(i).findViewById(R.id.tv_invoice_month);
            // A header child reports its month, so the invoice list reads as, for example,
            // "2026年11月", "住宿", "餐饮". Children carrying neither id are skipped.
            TextView text = month != null ? month : list.getChildAt(i).findViewById(textId);
            if (text != null) shown.add(text.getText().toString());
        }
        return shown;
    }

    /**
     * Sets InvoiceDate and RecordDate to the same value, so all three invoices in the first test
     * fall in November 2026.
     */
    static JsonObject invoice(String name, String amount, String date) {
        JsonObject row = new JsonObject();
        row.addProperty("InvoiceCompany", name);
        row.addProperty("Amount", amount);
        row.addProperty("InvoiceDate", date);
        row.addProperty("RecordDate", date);
        return row;
    }

    /** The latest dialog's views, laid out. */
    static View dialog() {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Width is exact at 1080 and height is capped at 1920, so the dialog's children have sizes
        // and positions before they are searched or clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    static <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity takes the oldest queued start from the application, so the tap
        // that starts the activity must come before this call.
        return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /**
     * Adds one folder through FolderAddActivity. It first checks that a name of spaces only leaves
     * 保存 disabled, then types the real name and saves.
     */
    static void addFolder(View drawer, String name) throws Exception {
        drawer.findViewById(R.id.addFolderButton).performClick();
        FolderAddActivity add = open(FolderAddActivity.class);
        View save = TestBackend.findText(add.getWindow().getDecorView(), "保存");
        ((EditText) add.findViewById(R.id.name_edit)).setText("   ");
        assertFalse(save.isEnabled());
        ((EditText) add.findViewById(R.id.name_edit)).setText(name);
        save.performClick();
        // Waits for the add screen to finish itself, so the caller's next step runs after the
        // save.
        TestBackend.waitUntil(add::isFinishing);
    }

    @Test
    public void foldersAreAddedRenamedSortedDeletedAndHoldMovedInvoices() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000207", "secret201", "u-folder", "票夹");
        TestBackend.signIn(server, "u-folder");
        server.addInvoice("u-folder", "f-1", invoice("餐饮", "10", "2026-11-03"));
        server.addInvoice("u-folder", "f-2", invoice("交通", "20", "2026-11-04"));
        server.addInvoice("u-folder", "f-3", invoice("住宿", "30", "2026-11-06"));
        EipMainActivity main = TestBackend.openMain();
        main.setCurrentTab(1);
        TestBackend.waitUntil(() -> main.getFragmentList().get(1).getView() != null);
        RecyclerView invoices = main.getFragmentList().get(1).getView().findViewById(R.id.rvInvoice);
        // Three invoices give four items: one "2026年11月" header plus three rows.
        TestBackend.waitUntil(() -> invoices.getAdapter() != null && invoices.getAdapter().getItemCount() == 4);
        View drawer = main.getMInvoiceFolderFragment().getView();
        RecyclerView drawerList = drawer.findViewById(R.id.folderRecyclerView);

        addFolder(drawer, "差旅");
        addFolder(drawer, " 办公 ");
        // Each server change reaches the phone by the app's sync (a push starts it on a device).
        SyncDataUtils.syncUntilDone();
        // The drawer lists its two fixed entries and then the folders in the order they were
        // added. The name typed as " 办公 " shows without its spaces.
        TestBackend.waitUntil(() -> names(drawerList, R.id.tv_folder_name).equals(List.of("全部发票", "未归类发票", "差旅", "办公")));

        // Rename the first folder on the edit screen.
        drawer.findViewById(R.id.editFolderButton).performClick();
        FolderEditActivity edit = open(FolderEditActivity.class);
        RecyclerView editList = edit.findViewById(R.id.recycler_view);
        // The edit list holds only the two user folders, not the drawer's fixed entries.
        TestBackend.waitUntil(() -> names(editList, R.id.tv_name).size() == 2);
        // Child 0 is "差旅". Renaming it yields "出差", "办公".
        editList.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        FolderEditNameActivity rename = open(FolderEditNameActivity.class);
        ((EditText) rename.findViewById(R.id.name_edit)).setText("出差");
        TestBackend.findText(rename.getWindow().getDecorView(), "保存").performClick();
        TestBackend.waitUntil(rename::isFinishing);
        SyncDataUtils.syncUntilDone();
        TestBackend.waitUntil(() -> names(editList, R.id.tv_name).equals(List.of("出差", "办公")));

        // Drag the second above the first, then leave: the drawer follows the new order.
        ((BaseItemDraggableAdapter<?, ?>) editList.getAdapter()).onItemDragMoving(
                editList.getChildViewHolder(editList.getChildAt(1)), editList.getChildViewHolder(editList.getChildAt(0)));
        edit.onBackPressed();
        TestBackend.waitUntil(edit::isFinishing);
        SyncDataUtils.syncUntilDone();
        // After leaving the screen and syncing, the drawer shows "办公" ahead of "出差".
        TestBackend.waitUntil(() -> names(drawerList, R.id.tv_folder_name).equals(List.of("全部发票", "未归类发票", "办公", "出差")));

        // Delete "办公" after confirming.
        drawer.findViewById(R.id.editFolderButton).performClick();
        FolderEditActivity edit2 = open(FolderEditActivity.class);
        RecyclerView editList2 = edit2.findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> names(editList2, R.id.tv_name).size() == 2);
        // After the reorder, child 0 is "办公".
        editList2.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // The confirm button is found by the text of the string resource eip_dialog_right_2.
        TestBackend.findText(dialog(), main.getString(R.string.eip_dialog_right_2)).performClick();
        // Waits until the server holds one folder, so the sync below pulls the deletion.
        TestBackend.waitUntil(() -> server.foldersOf("u-folder").size() == 1);
        SyncDataUtils.syncUntilDone();
        TestBackend.waitUntil(() -> names(drawerList, R.id.tv_folder_name).equals(List.of("全部发票", "未归类发票", "出差")));
        // The only key left is the id of "出差". The move step checks it against the invoices.
        String tripId = server.foldersOf("u-folder").keySet().iterator().next();
        assertEquals("出差", server.foldersOf("u-folder").get(tripId).get("Name").getAsString());

        // Move two invoices into "出差" and open that folder from the drawer.
        List<String> shown = names(invoices, R.id.tv_name);
        main.findViewById(R.id.btnMultiSelect).performClick();
        invoices.getChildAt(shown.indexOf("餐饮")).performClick();
        invoices.getChildAt(shown.indexOf("住宿")).performClick();
        // 更多 in the bottom bar opens a dialog. 移动到票夹 in it opens a second dialog that lists the
        // folders.
        TestBackend.findText(main.findViewById(R.id.layout_BottomNavigationMenuView), "更多").performClick();
        TestBackend.findText(dialog(), "移动到票夹").performClick();
        ((View) TestBackend.findText(dialog(), "出差").getParent()).performClick();
        // Waits on f-3, one of the two moved invoices. f-1 must carry the same folder id, and f-2
        // must carry none.
        TestBackend.waitUntil(() -> server.invoicesOf("u-folder").get("f-3").has("InvoiceFolderId"));
        assertEquals(tripId, server.invoicesOf("u-folder").get("f-1").get("InvoiceFolderId").getAsString());
        assertFalse(server.invoicesOf("u-folder").get("f-2").has("InvoiceFolderId"));
        SyncDataUtils.syncUntilDone();
        // Child 2 is "出差", after the fixed "全部发票" and "未归类发票".
        drawerList.getChildAt(2).performClick();
        // The folder shows its month header and the two moved invoices, 住宿 (11-06) before 餐饮
        // (11-03).
        TestBackend.waitUntil(() -> names(invoices, R.id.tv_name).equals(List.of("2026年11月", "住宿", "餐饮")));
    }

    /**
     * Keeps the enterprise the join screen hands on: the screen that takes it,
     * ReimburseUploadFragment, has no place in the program (README).
     */
    public static class Joined {
        /**
         * Holds the last event received; it stays null until onJoined runs.
         */
        ChangeVendorEnterpriseEvent event;

        @Subscribe
        public void onJoined(ChangeVendorEnterpriseEvent event) {
            this.event = event;
        }
    }

    /** Scans code on the scan screen that capture opens, and opens the join screen it leads to. */
    static JoinEnterpriseActivity scan(Intent capture, String code) throws Exception {
        // Builds a fresh scanner from the same capture intent on each call, which lets the second
        // test scan twice.
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, capture).setup().get();
        // Hands the decoded text straight to barcodeResult as a QR result, with no raw bytes and
        // no camera frame.
        scanner.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        // peekNextStartedActivity only looks at the queue; the next line takes the intent from it.
        TestBackend.waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(JoinEnterpriseActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anEnterpriseCodeScannedFromTheHomeGridOffersTheEnterpriseToJoin() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13920000003", "secret20", "u20-join", "加入");
        // The server knows the enterprise id "e-7" under the name "深蓝科技".
        server.enterprises.put("e-7", "深蓝科技");
        // The code is scanned from the home grid's 扫一扫.
        EipMainActivity main = TestBackend.signInFromStart("13920000003", "secret20");
        View home = main.getFragmentList().get(0).getView();
        TestBackend.waitUntil(() -> TestBackend.findText(home, "扫一扫") != null);
        ((View) TestBackend.findText(home, "扫一扫").getParent()).performClick();
        // The grid tap starts the capture screen from main, so its intent is read from main's
        // queue, not the application's.
        Intent capture = shadowOf(main).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The code is the server's base URL followed by "enterprise/e-7". The join screen looks it
        // up and shows the name.
        JoinEnterpriseActivity join = scan(capture, server.baseUrl() + "enterprise/e-7");
        assertEquals("深蓝科技", ((TextView) join.findViewById(R.id.tvEnterpriseName)).getText().toString());
        assertEquals(View.VISIBLE, join.findViewById(R.id.layoutEnterprise).getVisibility());
        Joined joined = new Joined();
        EventBus.getDefault().register(joined);
        join.findViewById(R.id.btnJoin).performClick();
        EventBus.getDefault().unregister(joined);
        assertEquals("e-7", joined.event.enterprise.EnterpriseId);
        assertEquals("深蓝科技", joined.event.enterprise.EnterpriseName);
        assertTrue(join.isFinishing());

        // A code naming no enterprise leads back to scanning.
        JoinEnterpriseActivity none = scan(capture, server.baseUrl() + "enterprise/none");
        assertEquals(View.VISIBLE, none.findViewById(R.id.layoutScan).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.layoutEnterprise).getVisibility());
    }
}
