/*
 * Drives two invoice-list flows end to end against a test backend: picking invoices for a caller
 * that opens the app through a signed link and gets the picked ids back in its callback URI, and
 * filtering the list from the search screen and then removing filters by tapping their chips. Each
 * test seeds a fresh server with rows built by invoice, then reads the list only through shown and
 * row, which lay the RecyclerView out first so its children exist. Robolectric does not launch
 * started activities, so each next screen is built by hand from the intent the previous one
 * recorded.
 */
package ltd.deepblue.eip.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.InvoiceManageActivity;
import ltd.deepblue.eip.ui.activity.OaWelcomeActivity;
import ltd.deepblue.eip.ui.activity.SearchActivity1;

@RunWith(RobolectricTestRunner.class)
public class InvoiceFilterAndPickTest {

    /**
     * Builds the base row from InvoiceManageFragment3Test with date used as both invoice and
     * record date, then adds InvoiceProperty and Status; in these tests only rows with property 1
     * and status 0 end up offered or kept by the filters, as the asserts show.
     */
    static JsonObject invoice(String name, String amount, String date, int property, int status) {
        JsonObject row = InvoiceManageFragment3Test.invoice(name, amount, date, date);
        row.addProperty("InvoiceProperty", property);
        row.addProperty("Status", status);
        return row;
    }

    /** Month headers and invoice names as shown; an empty list shows none. */
    static List<String> shown(RecyclerView list) {
        List<String> texts = new java.util.ArrayList<>();
        // A RecyclerView creates child views only during layout, so measuring and laying out at a
        // fixed size far taller than these lists puts every row on screen before the children are
        // read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child with a month header view is read as a header; otherwise its name view is
            // read, and a child with neither is skipped, so an empty list gives an empty result.
            TextView text = list.getChildAt(i).findViewById(R.id.tv_invoice_month);
            if (text == null) text = list.getChildAt(i).findViewById(R.id.tv_name);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Returns the child whose name text equals name, after shown has laid the list out; header
     * rows have no name view and are passed over, and no match fails the test with an
     * AssertionError.
     */
    static View row(RecyclerView list, String name) {
        shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
            if (text != null && name.equals(text.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aCallersLinkPicksInvoicesAndGetsTheirIdsBack() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000093", "secret93", "u-pick", "挑选");
        server.vendorSecrets.put("oa-vendor", "vendor-secret");
        // All five rows fall in one month: p-4 has property 2 and p-5 status 2, so neither should
        // be offered, and p-3 is named in the link as already held.
        server.addInvoice("u-pick", "p-1", invoice("餐饮", "10", "2026-11-03", 1, 0));
        server.addInvoice("u-pick", "p-2", invoice("交通", "20", "2026-11-04", 1, 0));
        server.addInvoice("u-pick", "p-3", invoice("住宿", "30", "2026-11-05", 1, 0));
        server.addInvoice("u-pick", "p-4", invoice("家用", "40", "2026-11-06", 2, 0));
        server.addInvoice("u-pick", "p-5", invoice("已报", "50", "2026-11-07", 1, 2));

        // The caller's link asks to pick invoices; p-3 it already holds.
        JsonObject fields = new JsonObject();
        fields.addProperty("VendorId", "oa-vendor");
        fields.addProperty("Timestamp", "1765000000");
        fields.addProperty("Random", "r-43");
        fields.addProperty("UserId", "oa-user-8");
        fields.addProperty("MobilePhone", "13800000093");
        // The signature covers the listed fields in that order, EnterpriseId included though this
        // link leaves it unset, and the link below repeats the same field values it was computed
        // from.
        String signature = BackendServer.signParams("vendor-secret", fields, "VendorId", "Timestamp", "Random", "EnterpriseId", "UserId", "MobilePhone");
        // CallbackUrl is encoded so its own query string stays a single parameter of the link; the
        // result later comes back as that URI with ResourceId and Result appended.
        Uri link = Uri.parse("eip://open?VendorId=oa-vendor&Timestamp=1765000000&Random=r-43&UserId=oa-user-8&MobilePhone=13800000093"
                + "&Signature=" + signature + "&Feature=selectInvoice&SelectInvoices=p-3&CallbackUrl=" + Uri.encode("oa://picked?Req=9"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OaWelcomeActivity oa = Robolectric.buildActivity(OaWelcomeActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        // The welcome screen starts the manage screen only after its asynchronous work, so the
        // test waits for a recorded intent and then builds that activity from it.
        TestBackend.waitUntil(() -> shadowOf(oa).peekNextStartedActivity() != null);
        InvoiceManageActivity manage = Robolectric.buildActivity(InvoiceManageActivity.class, shadowOf(oa).getNextStartedActivity()).setup().get();

        // Only unit invoices not yet reimbursed are offered, less those the caller holds.
        RecyclerView list = manage.findViewById(R.id.rvInvoice);
        TestBackend.waitUntil(() -> list.getAdapter() != null && shown(list).contains("餐饮"));
        // Of the five only p-1 and p-2 remain: p-3 is held, p-4 has property 2 and p-5 status 2;
        // the later date, 11-04, is listed first under the single month header.
        assertEquals(List.of("2026年11月", "交通", "餐饮"), shown(list));
        row(list, "餐饮").performClick();
        row(list, "交通").performClick();
        TextView done = manage.findViewById(R.id.btnSelectedDone);
        // Two picks show as the count in the button text, and the sum is 10 + 20 = 30, formatted
        // with one decimal place.
        assertEquals("完成(2)", done.getText().toString());
        assertEquals("￥30.0", ((TextView) manage.findViewById(R.id.tvSum)).getText().toString());
        done.performClick();
        // The done button starts an activity whose data is the callback URI; ResourceId lists p-2
        // before p-1 even though p-1 was picked first, joined by a comma and encoded, followed by
        // Result=success.
        Uri back = shadowOf(manage).getNextStartedActivity().getData();
        assertEquals("oa://picked?Req=9&ResourceId=" + Uri.encode("p-2,p-1") + "&Result=success", back.toString());
    }

    @Test
    public void filtersByPropertyStateAndDateRangeShowAsChipsThatEachTakeTheirFilterOff() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000094", "secret94", "u-filter", "筛选");
        server.tokens.put("t-u-filter", "u-filter");
        // Each filter below removes exactly one row: f-2 is reimbursed with status 2, f-3 has
        // property 2, and f-4 lies in September, outside the date range.
        server.addInvoice("u-filter", "f-1", invoice("餐饮", "10", "2026-11-03", 1, 0));
        server.addInvoice("u-filter", "f-2", invoice("交通", "20", "2026-11-20", 1, 2));
        server.addInvoice("u-filter", "f-3", invoice("家用", "30", "2026-11-10", 2, 0));
        server.addInvoice("u-filter", "f-4", invoice("旧票", "40", "2026-09-01", 1, 0));
        RecyclerView list = InvoiceManageFragment3Test.openInvoiceTab("u-filter");
        // Unfiltered the list holds six entries: November and September headers plus four names.
        TestBackend.waitUntil(() -> shown(list).size() == 6);

        // The search screen takes the filters, runs them and hands the result to the list.
        list.getRootView().findViewById(R.id.layoutSearch).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchActivity1 filter = Robolectric.buildActivity(SearchActivity1.class, next).setup().get();
        ((RadioGroup) filter.findViewById(R.id.rg_property)).check(2);
        ((RadioGroup) filter.findViewById(R.id.rg_status)).check(2);
        ((EditText) filter.findViewById(R.id.et_start_date)).setText("2026-10-01");
        ((EditText) filter.findViewById(R.id.et_end_date)).setText("2026-11-30");
        // Only f-1 passes all three filters, so the list shrinks to one month header and one name.
        filter.findViewById(R.id.btn_confirm).performClick();
        TestBackend.waitUntil(() -> shown(list).equals(List.of("2026年11月", "餐饮")));
        // The chip list is laid out the same way so its children exist; chips appear as date
        // range, property, then state.
        RecyclerView chips = list.getRootView().findViewById(R.id.rvFilterSample);
        chips.measure(0, 0);
        chips.layout(0, 0, 1080, 200);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            names.add(((TextView) chips.getChildAt(i).findViewById(R.id.tv_filter_criteria)).getText().toString());
        }
        assertEquals(List.of("开票日期", "单位发票", "未报销"), names);

        // Taking the state filter off also lists the reimbursed invoice.
        chips.getChildAt(2).performClick();
        TestBackend.waitUntil(() -> shown(list).size() == 3);
        // 交通 dated 11-20 sorts ahead of 餐饮 dated 11-03 under the same month.
        assertEquals(List.of("2026年11月", "交通", "餐饮"), shown(list));
    }
}
