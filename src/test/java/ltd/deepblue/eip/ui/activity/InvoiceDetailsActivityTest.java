/*
 * Checks the invoice detail pager, re-verification, and the scan-to-verify flow. openInvoiceTab
 * seeds an account, a token, three status content rows and a cached title. It then starts from
 * WelcomeActivity so the app's UI config loads, and returns the laid-out invoice list. The first
 * test pages through the details, checking the buyer-title warning, the check and status labels
 * and the rules for a new check, then opens the single-invoice detail by its route. The second
 * test scans two invoice codes, one that matches no invoice and one that matches the seeded
 * invoice.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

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
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.user.UserSession;

@RunWith(RobolectricTestRunner.class)
public class InvoiceDetailsActivityTest {

    /**
     * Builds a full invoice row for the given seller, buyer and record date. InvoiceNumber is the
     * seller's length followed by "2345678", so "餐饮" gives "22345678" and "住宿酒店" gives "42345678".
     */
    static JsonObject invoice(String seller, String buyer, String recordDate, int validate) {
        JsonObject row = new JsonObject();
        String[] fields = {"InvoiceCompany", seller, "BuyerCompany", buyer, "BuyerTaxCode", "91310000MA1K00001X",
                "Amount", "106.00", "TotalPrice", "100.00", "TotalTaxPrice", "6.00", "InvoiceDate", "2026-11-02",
                "RecordDate", recordDate, "InvoiceCode", "031001900111", "InvoiceNumber", seller.length() + "2345678",
                "InvoiceCheckCode", "12345678901234567890", "InvoiceCategoryCode", "10", "InvoiceCategory", "增值税电子普通发票"};
        // Walks the array in pairs: the even index is the property name and the odd index is its
        // value.
        for (int i = 0; i < fields.length; i += 2) row.addProperty(fields[i], fields[i + 1]);
        row.addProperty("InvoiceValidate", validate);
        return row;
    }

    /** Signs the user in (the title screen has cached the user's titles), syncs, opens the invoice tab. */
    static RecyclerView openInvoiceTab(BackendServer server, String mobile, String user, int rows) throws Exception {
        server.addAccount(mobile, "secret", user, user);
        // Maps token "t-" + user to the user on the server. This matches the token saved below, so
        // the app starts signed in without the login screen.
        server.tokens.put("t-" + user, user);
        String[] states = {"未报销", "报销中", "已报销"};
        // Adds content rows of EnumType 7 named 未报销, 报销中 and 已报销, with ids user + "-status-0" to
        // "-status-2".
        for (int i = 0; i < states.length; i++) {
            server.changeRow(user, "ContentType", user + "-status-" + i, 0,
                    JsonParser.parseString("{\"Name\":\"" + states[i] + "\",\"EnumType\":7}").getAsJsonObject());
        }
        UserSession.getInstance().saveTokens("t-" + user, "r-" + user);
        UserSession.getInstance().setUserId(user);
        App.getInstance().initUserData();
        String title = "[{\"Name\":\"上海深蓝科技有限公司\",\"TaxpayerCode\":\"91310000MA1K00001X\"}]";
        // Caches the title screen's data with one company in both EnterpriseTitles and Titles. The
        // first test expects a buyer that differs from this company to be flagged.
        CacheDao.saveCache("InvoiceTitleActivity", "{\"EnterpriseTitles\":" + title + ",\"Titles\":" + title + "}");
        AppPreferences.getInstance().setIsFirstRun(false);
        // Clears the config first, so the wait below passes only once WelcomeActivity has loaded
        // it again.
        UIActionConfigManager.INSTANCE.setMData(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestBackend.waitUntil(() -> UIActionConfigManager.INSTANCE.getMData() != null);
        // Builds the main screen from the intent WelcomeActivity started, as its launch would.
        EipMainActivity main = Robolectric.buildActivity(EipMainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        main.setCurrentTab(1);
        TestBackend.waitUntil(() -> main.getFragmentList().get(1).getView() != null);
        RecyclerView list = main.getFragmentList().get(1).getView().findViewById(R.id.rvInvoice);
        // rows counts header rows too: three invoices in one month give 4, and one invoice gives
        // 2.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000); // lays the rows out, so that a row can be tapped
        return list;
    }

    /** The pager's page that shows the given seller. */
    static View page(ViewPager pager, String seller) {
        // Searches only the pages the pager has attached, which with ViewPager's default are the
        // current page and its neighbours. Any other seller ends in an AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (seller.equals(((TextView) page.findViewById(R.id.tv_invoice_party)).getText().toString())) return page;
        }
        throw new AssertionError("no page for " + seller);
    }

    /**
     * Depth first, it collects the text of the view itself and of every TextView below it.
     */
    static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailPagesThroughTheListFlagsABuyerUnlikeTheUsersTitleAndReVerifies() throws Exception {
        BackendServer server = TestBackend.start();
        // Its record date is the newest, so it lists first. Its invoice date moved back to
        // 2025-06-01 sets up the one-year rule below.
        JsonObject old = invoice("旧票", "上海深蓝科技有限公司", "2026-12-03", 2);
        old.addProperty("InvoiceDate", "2025-06-01");
        server.addInvoice("u-detail", "i-0", old);
        server.addInvoice("u-detail", "i-1", invoice("餐饮", "上海深蓝科技有限公司", "2026-12-02", 1));
        server.addInvoice("u-detail", "i-2", invoice("住宿酒店", "上海深兰科技公司", "2026-12-01", 2));
        RecyclerView list = openInvoiceTab(server, "13800000191", "u-detail", 4);

        // Rows sort newest record date first after the header: 旧票, 餐饮, 住宿酒店. Child 3 is therefore
        // 住宿酒店, the third of three pages.
        list.getChildAt(3).performClick();
        InvoiceDetailsActivity details = Robolectric.buildActivity(InvoiceDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ViewPager pager = details.findViewById(R.id.viewpager);
        View screen = details.getWindow().getDecorView();
        assertEquals("3/3", text(screen, R.id.tv_page));
        View lodging = page(pager, "住宿酒店");
        assertEquals("上海深兰科技公司", text(lodging, R.id.tv_BuyerCompany));
        // The buyer "上海深兰科技公司" differs from the cached "上海深蓝科技有限公司", so the warning shows the
        // expected name beside it.
        assertEquals(View.VISIBLE, lodging.findViewById(R.id.groupInvoiceTitleError).getVisibility());
        assertEquals("发票购买方\"名称\"不正确", text(lodging, R.id.tvInvoiceTitleErrorInfo));
        assertEquals("上海深蓝科技有限公司", text(lodging, R.id.tvInvoiceTitleBuyerCompany));

        pager.setCurrentItem(1);
        TestBackend.waitUntil(() -> "2/3".equals(text(screen, R.id.tv_page)));
        View meal = page(pager, "餐饮");
        assertEquals(View.GONE, meal.findViewById(R.id.groupInvoiceTitleError).getVisibility());
        // The invoice seeded with InvoiceValidate 1 shows "真票".
        assertEquals("真票", text(meal, R.id.tv_check_status));
        assertEquals("未报销", text(meal, R.id.tv_status));

        // An invoice dated more than a year back is not sent for a new check.
        pager.setCurrentItem(0);
        TestBackend.waitUntil(() -> "1/3".equals(text(screen, R.id.tv_page)));
        page(pager, "旧票").findViewById(R.id.tv_re_examine).performClick();
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("1年前的增值税发票无法查验", text(ShadowToast.getLatestToast().getView(), R.id.tv_toast_message));
        // The server still holds 2, since this tap ends in the one-year toast instead of a check.
        assertEquals(2, server.invoicesOf("u-detail").get("i-0").get("InvoiceValidate").getAsInt());

        // The one the bureau did not find is checked again, and the stand-in finds it consistent.
        pager.setCurrentItem(2);
        TestBackend.waitUntil(() -> "3/3".equals(text(screen, R.id.tv_page)));
        // Clears the earlier toast, so the wait below can only pass on the result of this check.
        ShadowToast.reset();
        page(pager, "住宿酒店").findViewById(R.id.tv_re_examine).performClick();
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("查验完成:查验一致", text(ShadowToast.getLatestToast().getView(), R.id.tv_toast_message));
        assertEquals("真票", text(page(pager, "住宿酒店"), R.id.tv_check_status));
        // The check stores InvoiceValidate 1 on the server, the value shown as "真票" above.
        assertEquals(1, server.invoicesOf("u-detail").get("i-2").get("InvoiceValidate").getAsInt());

        // The single-invoice detail, opened by its route with the invoice.
        ARouter.getInstance().build("/App/Invoice/InvoiceDetails")
                .withObject("data", UserSession.getInstance().getInvoiceItems("InvoiceManageFragment3").get(2)).navigation();
        View single = Robolectric.buildActivity(InvoiceDetailsActivity1.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        assertEquals("住宿酒店", text(single, R.id.tvInvoiceCompany));
        assertEquals("上海深兰科技公司", text(single, R.id.tvBuyerCompany));
        assertEquals("￥106.00", text(single, R.id.tvAmount));
        assertEquals("真票", text(single, R.id.tvValidateStatus));
        assertEquals("未报销", text(single, R.id.tvInvoiceStatus));
    }

    @Test
    public void scannedInvoiceIsVerifiedAndItsResultShownAndAnUnknownOneRefused() throws Exception {
        BackendServer server = TestBackend.start();
        server.addInvoice("u-verify", "i-1", invoice("餐饮", "上海深蓝科技有限公司", "2026-12-02", 0));
        // One invoice plus its month header makes 2 rows.
        openInvoiceTab(server, "13800000192", "u-verify", 2);

        ARouter.getInstance().build("/App/Invoice/InvoiceValidateActivity").navigation();
        InvoiceValidateActivity entry = Robolectric.buildActivity(InvoiceValidateActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The scanner's camera hands its decoded text to barcodeResult, as it does here.
        entry.findViewById(R.id.scanButton).performClick();
        // The permission is granted before the scanner is built from the intent the scan button
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();

        // This text carries number "32345678", which no seeded invoice has. The scanner answers
        // with a dialog showing "查无此票" and starts no activity.
        scanner.barcodeResult(new BarcodeResult(new Result("01,10,031001900111,32345678,999.00,20261102,34567890,E1", null,
                null, BarcodeFormat.QR_CODE), null));
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).contains("查无此票"));
        assertEquals(null, shadowOf(scanner).peekNextStartedActivity());

        // "22345678" is the number of the "餐饮" invoice (seller length 2), so this scan opens its
        // verify detail.
        scanner.barcodeResult(new BarcodeResult(new Result("01,10,031001900111,22345678,106.00,20261102,34567890,E1", null,
                null, BarcodeFormat.QR_CODE), null));
        TestBackend.waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        View shown = Robolectric.buildActivity(InvoiceValidateDetailActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        assertEquals("餐饮", text(shown, R.id.tv_invoice_party));
        assertEquals("22345678", text(shown, R.id.tv_number));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ivInvoiceValidate).getVisibility());
    }
}
