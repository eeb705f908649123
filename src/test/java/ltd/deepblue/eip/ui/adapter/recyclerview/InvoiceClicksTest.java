/*
 * Checks two taps on invoice views in the main screen after a full sign-in. Invoices added on the
 * server appear in the list of the second tab. Tapping a row's check-status badge opens a dialog
 * with that row's own title, message and button, in that order. On the first tab, tapping the
 * invoice summary switches the navigation pager to the invoice tab. Two helpers are shared:
 * laidOut forces a layout and finds a row by a text view, and texts collects a view tree's texts
 * depth-first.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.EipMainActivity;

@RunWith(RobolectricTestRunner.class)
public class InvoiceClicksTest {

    /**
     * Builds one invoice row for today with amount 100; validate is the check status code and
     * message is the text its badge dialog is expected to show.
     */
    static JsonObject invoice(String company, int validate, String message) {
        JsonObject row = new JsonObject();
        row.addProperty("InvoiceCompany", company);
        row.addProperty("Amount", "100");
        row.addProperty("InvoiceDate", LocalDate.now().toString());
        row.addProperty("RecordDate", LocalDate.now().toString());
        row.addProperty("InvoiceValidate", validate);
        row.addProperty("ValidateMessage", message);
        // A paying user's rows show the check status in place of the membership badge.
        row.addProperty("PaymentStatus", 1);
        return row;
    }

    /**
     * Measures and lays out the list at 1080 by 20000 so that rows become child views. It returns
     * the first row whose view with this id exists and, when name is not null, shows that name.
     * Otherwise it returns null.
     */
    static View laidOut(RecyclerView list, int id, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null && (name == null || name.contentEquals(text.getText()))) return list.getChildAt(i);
        }
        return null;
    }

    /** The texts a dialog shows, in order (QMUI ends its title with a zero-width space). */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Texts are gathered depth-first, each TextView before its children, which gives the
        // on-screen order the assertions compare against.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString().replace("\u200b", ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void eachInvoicesStatusBadgeShowsItsOwnCheckMessage() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13924000001", "secret24", "u24-badge", "查验");
        server.addInvoice("u24-badge", "i24-1", invoice("甲公司", 1, "查验一致，发票真实"));
        server.addInvoice("u24-badge", "i24-2", invoice("乙公司", 6, "尚未查验，请稍后再看"));
        EipMainActivity main = TestBackend.signInFromStart("13924000001", "secret24");
        // Tab 1 is the invoice list. Its fragment view only exists after switching, hence the wait
        // below.
        main.setCurrentTab(1);
        TestBackend.waitUntil(() -> main.getFragmentList().get(1).getView() != null);
        RecyclerView list = main.getFragmentList().get(1).getView().findViewById(R.id.rvInvoice);
        // Both rows must be laid out before either badge is tapped.
        TestBackend.waitUntil(() -> laidOut(list, R.id.tv_name, "乙公司") != null && laidOut(list, R.id.tv_name, "甲公司") != null);

        laidOut(list, R.id.tv_name, "甲公司").findViewById(R.id.iv_invoice_validate).performClick();
        Dialog verified = ShadowDialog.getLatestDialog();
        // A check status of 1 gives a title, the row's own message and one button, in that order.
        assertEquals(List.of("真：真发票", "查验一致，发票真实", "确定"), texts(verified.getWindow().getDecorView()));
        verified.dismiss();

        laidOut(list, R.id.tv_name, "乙公司").findViewById(R.id.iv_invoice_validate).performClick();
        // Status 6 gives a different title, but the message is again the row's own.
        assertEquals(List.of("未：未查验", "尚未查验，请稍后再看", "确定"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void theHomeInvoiceSummaryOpensTheInvoiceTab() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13924000002", "secret24", "u24-summary", "汇总");
        EipMainActivity main = TestBackend.signInFromStart("13924000002", "secret24");
        RecyclerView home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        // The home list fills in after loading; any row that holds the invoice count view is the
        // summary row.
        TestBackend.waitUntil(() -> laidOut(home, R.id.mTvInvoiceCount, null) != null);
        EasyNavigationBar tabs = main.findViewById(R.id.navigationBar);
        // The main screen starts on tab 0.
        assertEquals(0, tabs.getmViewPager().getCurrentItem());

        laidOut(home, R.id.mTvInvoiceCount, null).findViewById(R.id.mRlSummary).performClick();
        TestBackend.waitUntil(() -> true);
        // After the summary tap, the pager shows the invoice tab, index 1.
        assertEquals(1, tabs.getmViewPager().getCurrentItem());
    }
}
