/*
 * Covers three reimbursement screens against the test backend: the vendor list, which opens a
 * vendor's page with placeholders filled in; the upload screen, which lists company invoices for a
 * bound enterprise and submits the chosen ones; and the reimburse home grid built from
 * server-supplied actions. Each test seeds the server's lists, builds the screen directly or from
 * the intent it was navigated with, and reads rows through texts after laying the list out. Vendor
 * entries added to the server are cleared in a finally block so later tests start without them.
 */
package ltd.deepblue.eip.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.ReimbursementManufacturersListActivity;
import ltd.deepblue.eip.ui.activity.SelectPDFActivity;
import ltd.deepblue.eip.ui.activity.WebViewActivity;
import ltd.deepblue.eip.utils.db.SyncDataUtils;

@RunWith(RobolectricTestRunner.class)
public class ReimburseUploadFragmentTest {

    /**
     * Vendor entry with ReimActionType 1 and the page URL in ActionParameter; the first test shows
     * such an entry opening that URL in WebViewActivity.
     */
    static JsonObject vendor(long id, String name, String page) {
        JsonObject vendor = new JsonObject();
        vendor.addProperty("Id", id);
        vendor.addProperty("Name", name);
        vendor.addProperty("ReimActionType", 1);
        vendor.addProperty("ActionParameter", page);
        return vendor;
    }

    /**
     * Lays the list out so its children exist, then reads the view with the given id from each
     * child, skipping children without it.
     */
    static List<String> texts(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) shown.add(text.getText().toString());
        }
        return shown;
    }

    @Test
    public void theVendorsAreListedAndOpenTheirPageForTheEnterprise() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000341", "secret341", "u-vendor", "厂商");
        TestBackend.signIn(server, "u-vendor");
        // The template holds {[isadmin]}, {[enterpriseid]} and {[reimVendorid]}; opened as admin
        // for enterprise e-1 on vendor 7 it becomes admin=true&e=e-1&v=7. The second vendor's URL
        // has no placeholders.
        server.reimVendors.add(vendor(7, "云报销", "http://127.0.0.1/reim?admin={[isadmin]}&e={[enterpriseid]}&v={[reimVendorid]}"));
        server.reimVendors.add(vendor(9, "易费控", "http://127.0.0.1/fee"));
        try {
            // Navigation records a started intent carrying the admin flag and enterprise id, which
            // the test turns into the activity.
            ARouter.getInstance().build("/App/ReimbursementManufacturersListActivity")
                    .withBoolean("mIsAdmin", true).withString("mEnterpriseId", "e-1").navigation();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ReimbursementManufacturersListActivity list = Robolectric.buildActivity(ReimbursementManufacturersListActivity.class, intent).setup().get();
            RecyclerView vendors = list.findViewById(R.id.recycler_view);
            TestBackend.waitUntil(() -> texts(vendors, R.id.tv_manufacturer_name).size() == 2);
            assertEquals(List.of("云报销", "易费控"), texts(vendors, R.id.tv_manufacturer_name));
            // Tapping the first vendor fills in the placeholders and starts WebViewActivity with
            // the result in the url extra.
            vendors.getChildAt(0).performClick();
            Intent page = shadowOf(list).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://127.0.0.1/reim?admin=true&e=e-1&v=7", page.getStringExtra("url"));
        } finally {
            server.reimVendors.clear();
        }
    }

    @Test
    public void chosenInvoicesAreUploadedToTheBoundVendor() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000342", "secret342", "u-upload", "报销");
        TestBackend.signIn(server, "u-upload");
        // Each entry is id, amount and property: the company name is 单位 plus the amount, both
        // dates take the id's digit as the day, and only r-4 has property 2.
        for (String[] row : new String[][]{{"r-1", "10", "1"}, {"r-2", "20", "1"}, {"r-3", "30", "1"}, {"r-4", "40", "2"}}) {
            JsonObject invoice = new JsonObject();
            invoice.addProperty("InvoiceCompany", "单位" + row[1]);
            invoice.addProperty("Amount", row[1]);
            invoice.addProperty("InvoiceDate", "2026-11-0" + row[0].charAt(2));
            invoice.addProperty("RecordDate", "2026-11-0" + row[0].charAt(2));
            invoice.addProperty("InvoiceProperty", Integer.parseInt(row[2]));
            invoice.addProperty("Status", 0);
            server.addInvoice("u-upload", row[0], invoice);
        }
        // The invoices are synced into the app before the fragment is added, so the upload list
        // reads them locally.
        SyncDataUtils.syncUntilDone();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReimburseUploadFragment upload = ReimburseUploadFragment.newInstance();

        // Not bound to a vendor yet: nothing to upload to.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, upload).commitNow();
        // Waits until the fragment has asked the server for the user's bound enterprises; with no
        // binding stored, the no-enterprise view is shown.
        TestBackend.waitUntil(() -> new ArrayList<>(server.requests).stream().anyMatch(r -> r.startsWith("Vendor/GetUserBindEnterprises")));
        TestBackend.waitUntil(() -> true);
        assertEquals(View.VISIBLE, upload.getView().findViewById(R.id.no_enterprise_view).getVisibility());

        // Bound: the company invoices waiting for reimbursement are listed, under the enterprise's name.
        JsonObject bound = new JsonObject();
        // A binding holds the vendor id and a Data array of enterprises, whose name becomes the
        // top bar title below.
        bound.addProperty("VendorId", "v-7");
        JsonArray enterprises = new JsonArray();
        JsonObject enterprise = new JsonObject();
        enterprise.addProperty("EnterpriseId", "e-1");
        enterprise.addProperty("EnterpriseName", "深蓝科技");
        enterprises.add(enterprise);
        bound.add("Data", enterprises);
        server.vendorBindings.put("u-upload", bound);
        // Posting the change event makes the fragment fetch the binding again; the event's payload
        // is null here.
        org.greenrobot.eventbus.EventBus.getDefault().post(new flags.ChangeVendorEnterpriseEvent(null));
        RecyclerView list = upload.getView().findViewById(R.id.recycler_view);
        // A personal invoice (r-4) is not for the enterprise.
        TestBackend.waitUntil(() -> texts(list, R.id.tv_name).size() == 3);
        assertEquals(View.VISIBLE, upload.getView().findViewById(R.id.enterprise_layout).getVisibility());
        assertEquals("深蓝科技", String.valueOf(((com.qmuiteam.qmui.widget.QMUITopBar) upload.getView().findViewById(R.id.topbar)).getTitleView().getText()));
        View submit = upload.getView().findViewById(R.id.submit_button);
        // Submit stays disabled while nothing is chosen.
        assertFalse(submit.isEnabled());

        // Choose two and submit them.
        List<String> shown = texts(list, R.id.tv_name);
        list.getChildAt(shown.indexOf("单位10")).performClick();
        list.getChildAt(shown.indexOf("单位30")).performClick();
        assertEquals("提交(2)", ((TextView) submit).getText().toString());
        // Chosen sum 10 + 30 = 40 and total over the three listed rows 10 + 20 + 30 = 60, each
        // shown with one decimal place.
        assertEquals("￥40.0", ((TextView) upload.getView().findViewById(R.id.selected_amount_text)).getText().toString());
        assertEquals("￥60.0", ((TextView) upload.getView().findViewById(R.id.total_amount_text)).getText().toString());
        submit.performClick();
        // Submitting sets Status 1 and the enterprise id on each chosen row; r-3 is the completion
        // signal, then r-1 is checked and r-2, not chosen, must still be 0.
        TestBackend.waitUntil(() -> server.invoicesOf("u-upload").get("r-3").get("Status").getAsInt() == 1);
        assertEquals(1, server.invoicesOf("u-upload").get("r-1").get("Status").getAsInt());
        assertEquals("e-1", server.invoicesOf("u-upload").get("r-1").get("EnterpriseId").getAsString());
        assertEquals(0, server.invoicesOf("u-upload").get("r-2").get("Status").getAsInt());
        // The list then keeps only what is left to upload.
        TestBackend.waitUntil(() -> texts(list, R.id.tv_name).equals(List.of("单位20")));
    }

    @Test
    public void theReimburseHomeRunsTheActionsItIsGiven() throws Exception {
        BackendServer server = TestBackend.start();
        // A group whose Childs array lists its actions; the grid shows the group header and one
        // cell per child.
        JsonObject group = BackendServer.item("reimburseInputInvoice", "reimburseInputInvoice", "录入发票");
        JsonArray actions = new JsonArray();
        JsonObject scan = BackendServer.item("scanInput", "button", "扫码录入");
        // Here tapping the scan action shows its ActionParameter text as a toast.
        scan.addProperty("ActionParameter", "请先加入单位");
        actions.add(scan);
        JsonObject pdf = BackendServer.item("pdfImport", "button", "PDF导入");
        // With ActionType 2 the PDF action opens SelectPDFActivity when tapped.
        pdf.addProperty("ActionType", 2);
        actions.add(pdf);
        group.add("Childs", actions);
        // Replaces the server's reimburseInputInvoice entry with a mutable list holding only this
        // group.
        server.uiActions.put("reimburseInputInvoice", new ArrayList<>(List.of(group)));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReimburseHomeFragment home = ReimburseHomeFragment.Companion.createInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView grid = home.getView().findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> texts(grid, R.id.tv_app_name).equals(List.of("扫码录入", "PDF导入")));
        assertEquals(List.of(host.getString(R.string.eip_reimburse_home_add_invoice)), texts(grid, R.id.tv_reimburse_home_header));
        ((View) TestBackend.findText(grid, "扫码录入").getParent()).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message);
        assertEquals("请先加入单位", toast.getText().toString());
        ((View) TestBackend.findText(grid, "PDF导入").getParent()).performClick();
        assertEquals(SelectPDFActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
