/*
 * Covers the invoice-receiving screens, which are driven by server-side configuration. The channel
 * page builds its tabs from the server's UI config, and tapping a channel starts that channel's
 * screen. The settings list shows bound and unbound crawl platforms: an unbound one starts the web
 * binding screen, and a bound one opens the unbind screen. Unbinding there removes the account
 * from both the server and the local AccountParamDao store. The last test empties the configured
 * page list and checks that both a fresh answer and the cached one leave the page with no tabs. It
 * then restores the original list.
 */
package ltd.deepblue.eip.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.http.dao.AccountParamDao;
import ltd.deepblue.eip.ui.activity.ReceiveInvoiceActivity;
import ltd.deepblue.eip.ui.activity.SelectPDFActivity;
import ltd.deepblue.eip.ui.activity.WebThirdActivity;

@RunWith(RobolectricTestRunner.class)
public class ReceiveInvoiceChannelsTest {

    /**
     * Builds a provider entry that carries only the two fields the test sets, Code and Name.
     */
    private static JsonObject platform(String code, String name) {
        JsonObject provider = new JsonObject();
        provider.addProperty("Code", code);
        provider.addProperty("Name", name);
        return provider;
    }

    @Test
    public void theChannelPageListsTheConfiguredTabsAndAChannelRunsItsAction() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000183", "secret181", "u-channels", "收票");
        TestBackend.signIn(server, "u-channels");
        ReceiveInvoiceActivity page = Robolectric.buildActivity(ReceiveInvoiceActivity.class).setup().get();
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        // The tabs come from the server's config after the screen starts, so the test waits until
        // both of them exist.
        TestBackend.waitUntil(() -> tabs.getTabCount() == 2);
        assertEquals("采集工具", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("收票方式", String.valueOf(tabs.getTabAt(1).getText()));
        ViewPager pager = page.findViewById(R.id.view_pager);
        ((View) TestBackend.findText(pager, "PDF导入").getParent()).performClick();
        // Clicking the row that holds the PDF import label must start the PDF picker.
        assertEquals(SelectPDFActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowBoundAccountsBindTheRestAndUnbindAPlatform() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000184", "secret182", "u-unbind", "解绑");
        TestBackend.signIn(server, "u-unbind");
        // Clearing the provider list leaves exactly the two platforms added below on the settings
        // screen.
        server.spiderProviders.clear();
        server.spiderProviders.add(platform("BoundShop", "已绑商城"));
        server.spiderProviders.add(platform("FreeShop", "未绑商城"));
        JsonObject bound = new JsonObject();
        bound.addProperty("Account", "buyer@bound");
        // computeIfAbsent creates the user's account map on first use. BoundShop is then bound on
        // the server side.
        server.crawlAccounts.computeIfAbsent("u-unbind", u -> new ConcurrentHashMap<>()).put("BoundShop", bound);
        // The same account is saved locally, so that unbinding can be checked in the local store
        // as well as on the server.
        AccountParamDao.saveCrawlAccount("buyer@bound", "pw", "BoundShop", "{}", "", "sid=1");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.receive_invoice_layout).performClick();
        NewReceiveInvoiceSettingActivity channels = Robolectric.buildActivity(NewReceiveInvoiceSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The platform list loads asynchronously; the unbound platform's name shows once the
        // server has answered.
        TestBackend.waitUntil(() -> TestBackend.findText(channels.getWindow().getDecorView(), "未绑商城") != null);
        TestBackend.findText(channels.getWindow().getDecorView(), "QQ邮箱");
        ((View) TestBackend.findText(channels.getWindow().getDecorView(), "未绑商城").getParent()).performClick();
        // Tapping a platform with no bound account starts the web screen used to bind it.
        Intent bind = shadowOf(channels).getNextStartedActivity();
        assertEquals(WebThirdActivity.class.getName(), bind.getComponent().getClassName());

        ((View) TestBackend.findText(channels.getWindow().getDecorView(), "buyer@bound").getParent()).performClick();
        // Tapping the bound account's row opens the unbind screen, which the test builds from the
        // intent the list screen started.
        UnbindReceiveInvoiceActivity unbind = Robolectric.buildActivity(UnbindReceiveInvoiceActivity.class,
                shadowOf(channels).getNextStartedActivity()).setup().get();
        assertEquals("已绑商城", ((TextView) unbind.findViewById(R.id.name_text)).getText().toString());
        unbind.findViewById(R.id.un_bind_button).performClick();
        // Unbinding asks for confirmation in a dialog; the button with this label confirms it.
        TestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
        // The unbind screen finishes only after the server has answered.
        TestBackend.waitUntil(unbind::isFinishing);
        assertFalse(server.crawlAccounts.get("u-unbind").containsKey("BoundShop"));
        // After unbinding, the local store has no record under the platform code.
        assertNull(AccountParamDao.getByCode("BoundShop"));
    }

    @Test
    public void aChannelConfigWithoutPagesLeavesThePageEmptyWhenAnsweredAndWhenOpenedFromItsCache() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000185", "secret185", "u-nopages", "无页");
        TestBackend.signIn(server, "u-nopages");
        // put returns the list configured before, so the finally block can put it back. Until
        // then, the server answers with no page entries.
        List<JsonObject> configured = server.uiActions.put("ReceiveInvoicePage", new ArrayList<>());
        try {
            // The first open answers with no entry; the second starts from that answer, cached.
            for (int open = 0; open < 2; open++) {
                // The request count is taken before each open, so the wait below needs a request
                // made by this open and cannot pass on the previous one's answer.
                int asked = TestBackend.requests(server, "Config/GetReceiveInvoiceUIConfigs");
                ReceiveInvoiceActivity page = Robolectric.buildActivity(ReceiveInvoiceActivity.class).setup().get();
                ViewPager pager = page.findViewById(R.id.view_pager);
                // The wait ends only when a new config request was made and the pager has an
                // adapter holding zero pages.
                TestBackend.waitUntil(() -> TestBackend.requests(server, "Config/GetReceiveInvoiceUIConfigs") > asked
                        && pager.getAdapter() != null && pager.getAdapter().getCount() == 0);
                assertEquals(0, ((TabLayout) page.findViewById(R.id.tab_layout)).getTabCount());
            }
        } finally {
            server.uiActions.put("ReceiveInvoicePage", configured);
        }
    }
}
