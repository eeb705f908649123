/*
 * Checks that synced invoices are grouped under month headers and can be re-sorted from the top
 * bar's popup, and holds the row builder, tab opener and list reader that the other invoice tests
 * in this package reuse. openInvoiceTab signs a user in locally and shows the tab; callers put the
 * matching t-<user> token into server.tokens so requests resolve to that user.
 */
package ltd.deepblue.eip.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.EipMainActivity;
import ltd.deepblue.eip.utils.user.UserSession;

@RunWith(RobolectricTestRunner.class)
public class InvoiceManageFragment3Test {

    /**
     * Base invoice row with company name, amount, both dates, and DeleteType 0; the multi-select
     * test treats DeleteType 1 as moved to the bin.
     */
    static JsonObject invoice(String name, String amount, String invoiceDate, String recordDate) {
        JsonObject row = new JsonObject();
        row.addProperty("InvoiceCompany", name);
        row.addProperty("Amount", amount);
        row.addProperty("InvoiceDate", invoiceDate);
        row.addProperty("RecordDate", recordDate);
        row.addProperty("DeleteType", 0);
        return row;
    }

    /** Signs the user in, starts the app and opens the invoice tab. */
    static RecyclerView openInvoiceTab(String user) throws Exception {
        // Tokens use the t- and r- prefixes that tests register on the server; initUserData runs
        // only after the session holds this user.
        UserSession.getInstance().saveTokens("t-" + user, "r-" + user);
        UserSession.getInstance().setUserId(user);
        App.getInstance().initUserData();
        EipMainActivity main = TestBackend.openMain();
        main.setCurrentTab(1);
        // The fragment's view exists only after the tab switch, so the list is looked up once tab
        // 1 has a view.
        TestBackend.waitUntil(() -> main.getFragmentList().get(1).getView() != null);
        return main.getFragmentList().get(1).getView().findViewById(R.id.rvInvoice);
    }

    /** The list as shown: month headers and invoice names, in order. */
    static List<String> shown(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView month = row.findViewById(R.id.tv_invoice_month);
            TextView name = row.findViewById(R.id.tv_name);
            // Unlike the copy in InvoiceFilterAndPickTest, every child must hold a month view or a
            // name view; a child with neither throws a NullPointerException here.
            texts.add(month != null ? month.getText().toString() : name.getText().toString());
        }
        return texts;
    }

    /**
     * Depth-first search returning the first ImageButton in child order, or null when the tree has
     * none.
     */
    static View firstImageButton(View view) {
        if (view instanceof android.widget.ImageButton) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = firstImageButton(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void syncedInvoicesAreListedByMonthAndSortedByEitherDate() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000081", "secret81", "u-list", "列表");
        server.tokens.put("t-u-list", "u-list");
        // The two dates order the rows differently: by record date 餐饮 12-01, 住宿 11-20, 交通 11-02;
        // by invoice date 交通 12-05, 住宿 11-10, 餐饮 10-03.
        server.changeRow("u-list", "Invoice", "i-1", 0, invoice("餐饮", "10", "2026-10-03", "2026-12-01"));
        server.changeRow("u-list", "Invoice", "i-2", 0, invoice("交通", "20", "2026-12-05", "2026-11-02"));
        server.changeRow("u-list", "Invoice", "i-3", 0, invoice("住宿", "30", "2026-11-10", "2026-11-20"));
        RecyclerView list = openInvoiceTab("u-list");
        // Five items means two month headers and three invoices, grouped by record date by
        // default.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals(List.of("2026年12月", "餐饮", "2026年11月", "住宿", "交通"), shown(list));

        // The sort button is the first image button on the tab's top bar.
        firstImageButton(list.getRootView().findViewById(R.id.topbar)).performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_invoice_date_sort).performClick();
        // After sorting by invoice date 交通 leads, and each invoice falls in its own month, giving
        // three headers.
        TestBackend.waitUntil(() -> shown(list).get(1).equals("交通"));
        assertEquals(List.of("2026年12月", "交通", "2026年11月", "住宿", "2026年10月", "餐饮"), shown(list));
    }
}
