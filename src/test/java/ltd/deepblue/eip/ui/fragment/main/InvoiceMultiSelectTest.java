/*
 * Exercises multi-select on the invoice tab: selecting rows updates the top bar's count and
 * totals, and the bottom menu sets a purpose, sets a charge type or deletes the selected rows,
 * each change landing on the test server. The menu's entries come from the server's features list,
 * which the test swaps for a single operation item and restores in a finally block so other tests
 * see the original list. Views are located by their text through find, which walks a view tree
 * such as the latest dialog's decor view.
 */
package ltd.deepblue.eip.ui.fragment.main;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

@RunWith(RobolectricTestRunner.class)
public class InvoiceMultiSelectTest {

    /**
     * Adds a tax amount and Status 0 to a base row dated invoice 11-03 and record 11-05, so all
     * rows fall under one month.
     */
    static JsonObject invoice(String name, String amount, String tax) {
        JsonObject row = InvoiceManageFragment3Test.invoice(name, amount, "2026-11-03", "2026-11-05");
        row.addProperty("TotalTaxPrice", tax);
        row.addProperty("Status", 0);
        return row;
    }

    /** Every view under root whose text is the given text (or, with null, every shown title and subtitle). */
    static List<View> find(View root, String text, List<View> found) {
        // Adds to found and returns it; a TextView matches only on exact text, and with text null
        // no text equals it, so only visible QMUI title views are collected.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) found.add(root);
        boolean title = root instanceof QMUIQQFaceView || root instanceof QMUISpanTouchFixTextView;
        if (text == null && title && root.getVisibility() == View.VISIBLE) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), text, found);
        }
        return found;
    }

    /**
     * Returns the first match in the latest dialog; no match throws IndexOutOfBoundsException and
     * fails the test.
     */
    static View dialogView(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), text, new ArrayList<>()).get(0);
    }

    static List<String> titles(View topbar) {
        List<String> texts = new ArrayList<>();
        for (View v : find(topbar, null, new ArrayList<>())) {
            // Views that are TextViews are read as such and the rest as QMUIQQFaceView;
            // String.valueOf turns a null text into the string null.
            texts.add(String.valueOf(v instanceof TextView ? ((TextView) v).getText() : ((QMUIQQFaceView) v).getText()));
        }
        return texts;
    }

    @Test
    public void selectedInvoicesShowTotalsAndTakePurposeChargeTypeAndDelete() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000097", "secret91", "u-multi", "多选");
        server.tokens.put("t-u-multi", "u-multi");
        // With neither folders nor sharing, the menu offers charge type, purpose and delete.
        List<JsonObject> features = server.uiActions.get("features");
        // Copy of the original entries, put back in finally even when the flow throws.
        List<JsonObject> before = new ArrayList<>(features);
        features.clear();
        features.add(BackendServer.item("operateFeature", "features", "操作"));
        try {
            pickPurposeChargeTypeAndDelete(server);
        } finally {
            features.clear();
            features.addAll(before);
        }
    }

    private void pickPurposeChargeTypeAndDelete(BackendServer server) throws Exception {
        server.addInvoice("u-multi", "m-1", invoice("餐饮", "10.50", "0.50"));
        server.addInvoice("u-multi", "m-2", invoice("交通", "20.25", "1.25"));
        server.addInvoice("u-multi", "m-3", invoice("住宿", "30", "2"));
        RecyclerView list = InvoiceManageFragment3Test.openInvoiceTab("u-multi");
        // Four items: one month header and three invoices.
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 4);
        View root = list.getRootView();
        View topbarSelect = root.findViewById(R.id.topbarSelect);
        View menu = root.findViewById(R.id.layout_BottomNavigationMenuView);

        root.findViewById(R.id.btnMultiSelect).performClick();
        // Entering select mode shows a zero count and no totals line.
        assertEquals(List.of("已选择0张发票"), titles(topbarSelect));
        // Deleting with nothing selected is refused.
        find(menu, "删除", new ArrayList<>()).get(0).performClick();
        assertEquals("请先选择发票", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message)).getText().toString());

        List<String> shown = InvoiceManageFragment3Test.shown(list);
        // Indexes from shown match child indexes because shown has just laid the list out.
        list.getChildAt(shown.indexOf("餐饮")).performClick();
        list.getChildAt(shown.indexOf("交通")).performClick();
        // Totals sum the selected rows: 10.50 + 20.25 = 30.75 overall and 0.50 + 1.25 = 1.75 tax.
        assertEquals(List.of("已选择2张发票", "价税合计30.75元，税额1.75元"), titles(topbarSelect));

        // Purpose remark for the two selected invoices.
        find(menu, "用途", new ArrayList<>()).get(0).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_remarks)).setText("  出差  ");
        // The remark was typed with surrounding spaces, and the asserts below expect it stored
        // trimmed.
        dialogView("确定").performClick();
        Map<String, JsonObject> stored = server.invoicesOf("u-multi");
        // m-2 serves as the completion signal; then both selected rows are checked, and m-3,
        // unselected, must have gained no purpose.
        TestBackend.waitUntil(() -> stored.get("m-2").has("InvoicePurpose"));
        assertEquals("出差", stored.get("m-1").get("InvoicePurpose").getAsString());
        assertEquals("出差", stored.get("m-2").get("InvoicePurpose").getAsString());
        assertEquals(false, stored.get("m-3").has("InvoicePurpose"));

        // Charge type, picked from the server's list.
        find(menu, "费用类型", new ArrayList<>()).get(0).performClick();
        // The choices load from the server, so the test waits until a dialog shows the 餐饮 entry
        // before tapping it.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && !find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "餐饮", new ArrayList<>()).isEmpty());
        dialogView("餐饮").performClick();
        TestBackend.waitUntil(() -> stored.get("m-2").has("PersonChargeType"));
        // One choice stores both the server's code, meal, and its display name.
        assertEquals("meal", stored.get("m-1").get("PersonChargeType").getAsString());
        assertEquals("餐饮", stored.get("m-2").get("PersonChargeTypeName").getAsString());
        assertEquals(false, stored.get("m-3").has("PersonChargeType"));

        // Delete moves the two to the bin and leaves the third.
        find(menu, "删除", new ArrayList<>()).get(0).performClick();
        // Only looks the prompt up, failing if absent, before confirming with the dialog's right
        // button text.
        dialogView("是否删除已选发票?");
        dialogView(root.getContext().getString(R.string.eip_dialog_right_2)).performClick();
        // DeleteType 1 marks a row moved to the bin on the server; the phone's list changes only
        // after a sync.
        TestBackend.waitUntil(() -> stored.get("m-2").get("DeleteType").getAsInt() == 1);
        assertEquals(1, stored.get("m-1").get("DeleteType").getAsInt());
        assertEquals(0, stored.get("m-3").get("DeleteType").getAsInt());
        // The server's change reaches the phone by the app's sync (a push starts it on a device).
        SyncDataUtils.syncUntilDone();
        // Two items remain: the month header and m-3.
        TestBackend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("2026年11月", "住宿"), InvoiceManageFragment3Test.shown(list));
    }
}
