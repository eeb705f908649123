/*
 * Walks the main screen and the screens it opens to show that an action on one screen takes effect
 * on the screen that carries the job on. Home grid entries and a print task put the invoice tab
 * into select mode, binding a phone updates the me tab and the profile, a folder switch ends
 * select mode, and unbinding a platform disables the one-click start. Each test starts the test
 * backend, seeds an account and data under u21- ids, and signs in from the start screen. The
 * helpers pair a wait for the started intent with building that activity, so screens open in the
 * order the app launches them.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.helper.InvoiceCrawlHelper;
import ltd.deepblue.eip.http.dao.AccountParamDao;
import ltd.deepblue.eip.ui.activity.setting.NewReceiveInvoiceSettingActivity;
import ltd.deepblue.eip.ui.activity.setting.UnbindReceiveInvoiceActivity;
import ltd.deepblue.eip.ui.activity.setting.UserInfoActivity;

/** A screen's post reaches the screen whose job continues from it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenEventsTest {

    /**
     * Held in a field so cleanUp can reach the backend each test started; it stays null if a test
     * failed before TestBackend.start.
     */
    private BackendServer server;

    /** The membership and the tasks a test added end with it. */
    @After
    public void cleanUp() {
        // Every task id seeded in this class starts with u21-, so the prefix match removes exactly
        // these tests' tasks; only the grid test adds a membership.
        if (server == null) return;
        server.memberships.remove("u21-grid");
        server.tasks.removeIf(task -> task.get("UserTaskId").getAsString().startsWith("u21-"));
    }

    /**
     * Checks that the intent targets type before building it, so a screen that opens the wrong
     * activity fails here on the class name instead of later on a missing view.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits with peek, which leaves the intent queued, and only then takes it, so the wait cannot
     * consume the intent it is waiting for.
     */
    private static Intent nextStarted() throws Exception {
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The invoice tab's list, once it shows the user's invoices under their month. */
    private RecyclerView invoiceList(EipMainActivity main, String user) throws Exception {
        // The fragment's view exists only once the tab is created, and the adapter count must
        // reach the server's invoice count plus one before rows can be clicked; with two invoices
        // that is three items.
        TestBackend.waitUntil(() -> main.getFragmentList().get(main.getInvoiceTabIndex()).getView() != null);
        RecyclerView list = main.getFragmentList().get(main.getInvoiceTabIndex()).getView().findViewById(R.id.rvInvoice);
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == server.invoicesOf(user).size() + 1);
        return list;
    }

    /** After a tab switch the main screen gives the list 200 ms before it enters select mode. */
    private static void assertInvoiceTabInSelectMode(EipMainActivity main) {
        // Idling 300 ms of main looper time runs past the 200 ms delay, so the select-mode bar is
        // already shown when it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(main.getInvoiceTabIndex(), main.getNavigationBar().getmViewPager().getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.topbarSelect).getVisibility());
    }

    /** The home's task overview opens the task list; the row of the task titled title. */
    private static View taskRow(EipMainActivity main, String title) throws Exception {
        // Switches to the home tab first, since the task overview is on its list; laidOut is
        // needed because the overview row becomes a child of the list only after layout.
        main.setCurrentTab(0);
        RecyclerView home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> TestBackend.laidOut(home).findViewById(R.id.relative_all_task) != null);
        home.findViewById(R.id.relative_all_task).performClick();
        AllTasksActivity tasks = open(AllTasksActivity.class, nextStarted());
        return row(tasks.findViewById(R.id.recycler_view), title);
    }

    /**
     * Waits until a laid-out child carries title, then returns the whole child row rather than the
     * text, so callers can reach the row's buttons; if the row is gone by the time of the scan, it
     * fails with the title.
     */
    private static View row(RecyclerView list, String title) throws Exception {
        TestBackend.waitUntil(() -> TestBackend.findText(TestBackend.laidOut(list), title) != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestBackend.findText(list.getChildAt(i), title) != null) return list.getChildAt(i);
        }
        throw new AssertionError(title);
    }

    @Test
    public void homeGridPrintAndShareOpenTheInvoiceTabInSelectModeAndLeadOnToPrintAndShare() throws Exception {
        server = TestBackend.start();
        server.addAccount("13921000101", "secret2101", "u21-grid", "打印分享");
        // The membership is removed again in cleanUp.
        server.memberships.put("u21-grid", "2027-12-31");
        server.addInvoice("u21-grid", "g21-1", ShareHistoryActivitiesTest.invoice("餐饮", "10"));
        server.addInvoice("u21-grid", "g21-2", ShareHistoryActivitiesTest.invoice("交通", "20"));
        EipMainActivity main = TestBackend.signInFromStart("13921000101", "secret2101");
        View home = main.getFragmentList().get(0).getView();
        // The grid entries load after sign-in, so the test waits for the print entry's label
        // before tapping it.
        TestBackend.waitUntil(() -> TestBackend.findText(TestBackend.laidOut(home), "发票打印") != null);
        View menu = main.findViewById(R.id.layout_BottomNavigationMenuView);

        // 打印: the invoice tab in select mode; the picked invoices go on to the print preview.
        ((View) TestBackend.findText(home, "发票打印").getParent()).performClick();
        RecyclerView list = invoiceList(main, "u21-grid");
        assertInvoiceTabInSelectMode(main);
        // Child 0 is the extra row counted in invoiceList, so children 1 and 2 select the two
        // invoices before the bottom menu's print item is tapped.
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        TestBackend.findText(menu, "打印").performClick();
        assertEquals(PreviewPrintingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Leaving select mode returns to the home tab the entry was tapped on.
        main.onBackPressed();
        assertEquals(0, main.getNavigationBar().getmViewPager().getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.topbarSelect).getVisibility());

        // 分享: the same, on to the share board.
        ((View) TestBackend.findText(TestBackend.laidOut(home), "发票分享").getParent()).performClick();
        assertInvoiceTabInSelectMode(main);
        list.getChildAt(1).performClick();
        TestBackend.findText(menu, "分享").performClick();
        // Sharing opens a dialog; the test ends once that dialog is showing with its copy-link
        // entry.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rlCopyLinkShare) != null);
    }

    @Test
    public void aPrintTaskClosesTheTaskListAndOpensTheInvoiceTabInSelectMode() throws Exception {
        server = TestBackend.start();
        server.addAccount("13921000201", "secret2102", "u21-task", "任务");
        server.addInvoice("u21-task", "t21-1", ShareHistoryActivitiesTest.invoice("餐饮", "10"));
        server.tasks.add(AllTasksActivityTest.task("u21-t5", 5, "打印一张发票", 10, 1));
        EipMainActivity main = TestBackend.signInFromStart("13921000201", "secret2102");

        View task = taskRow(main, "打印一张发票");
        // Completing the task finishes the task list, whose activity is the row's context, and
        // main's invoice tab takes over in select mode.
        task.findViewById(R.id.txt_task_toComplete).performClick();
        assertTrue(((Activity) task.getContext()).isFinishing());
        invoiceList(main, "u21-task");
        assertInvoiceTabInSelectMode(main);
    }

    @Test
    public void aBoundPhoneShowsOnTheMeTabAndAChangedOneOnTheProfileWithoutReopening() throws Exception {
        server = TestBackend.start();
        server.addAccount("13921000301", "secret2103", "u21-phone", "绑定");
        JsonObject user = server.users.get("u21-phone");
        // Without MobilePhone and with VerifiedPhone false, the account has no phone, which the me
        // tab shows as 未绑定手机.
        user.remove("MobilePhone");
        user.addProperty("VerifiedPhone", false);
        server.tasks.add(AllTasksActivityTest.task("u21-t9", 9, "绑定手机号", 20, 1));
        EipMainActivity main = TestBackend.signInFromStart("13921000301", "secret2103");
        main.setCurrentTab(main.getMeTabIndex());
        TestBackend.waitUntil(() -> true);
        View me = main.getFragmentList().get(main.getMeTabIndex()).getView();
        TextView account = me.findViewById(R.id.tv_account);
        assertEquals("未绑定手机", account.getText().toString());

        // The bind-phone task opens the profile, whose phone row (no carrier here) opens the SMS binding.
        View task = taskRow(main, "绑定手机号");
        // The list is kept because its activity stays open behind the profile and later shows the
        // reward.
        RecyclerView taskList = (RecyclerView) task.getParent();
        task.findViewById(R.id.txt_task_toComplete).performClick();
        // The profile is started from the task list's activity, so its intent is taken from that
        // activity's shadow.
        UserInfoActivity profile = open(UserInfoActivity.class, shadowOf((Activity) task.getContext()).getNextStartedActivity());
        profile.findViewById(R.id.rl_bind_phone).performClick();
        BindPhoneActivity bind = open(BindPhoneActivity.class, nextStarted());
        sendCode(bind, "13921000302");
        // The server counts the task done once the phone is bound.
        server.taskStatus.computeIfAbsent("u21-phone", u -> new ConcurrentHashMap<>()).put("u21-t9", 2);
        bind.findViewById(R.id.mBtnConfirm).performClick();
        // Confirming closes both the binding screen and the profile that opened it.
        TestBackend.waitUntil(() -> bind.isFinishing() && profile.isFinishing());
        // The task list shows the reward, and the me tab the number.
        TestBackend.waitUntil(() -> {
            try {
                // row declares Exception, so a failure is rethrown as an AssertionError to fit the
                // lambda.
                return row(taskList, "绑定手机号").findViewById(R.id.txt_task_getReward).getVisibility() == View.VISIBLE;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The me tab shows the new number without being reopened.
        TestBackend.waitUntil(() -> "13921000302".contentEquals(account.getText()));

        // The profile again: it shows the number, and after a change the new one when it is back in front.
        me.findViewById(R.id.rl_user_info).performClick();
        // Kept as a controller so the profile can be paused and resumed, like an activity sent
        // behind and brought back.
        ActivityController<UserInfoActivity> again = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TextView phone = again.get().findViewById(R.id.tv_phone);
        assertEquals("13921000302", phone.getText().toString());
        again.get().findViewById(R.id.rl_bind_phone).performClick();
        BindPhoneActivity change = open(BindPhoneActivity.class, nextStarted());
        // Pausing before the change means the new number can reach the profile only through its
        // resume.
        again.pause();
        change.findViewById(R.id.mBtnChangePhone).performClick();
        sendCode(change, "13921000303");
        change.findViewById(R.id.mBtnConfirm).performClick();
        TestBackend.waitUntil(() -> "13921000303".contentEquals(account.getText()));
        // Back closes the change screen; resuming the profile then shows 13921000303 in the same
        // TextView that was read before.
        change.onBackPressed();
        again.resume();
        assertEquals("13921000303", phone.getText().toString());
    }

    /**
     * Requesting a code makes the backend record one for mobile in smsCodes; the test waits for it
     * and types it in, as a user reading the SMS would.
     */
    private void sendCode(BindPhoneActivity screen, String mobile) throws Exception {
        ((EditText) screen.findViewById(R.id.mEditTextPhone)).setText(mobile);
        screen.findViewById(R.id.mBtnGetCode).performClick();
        TestBackend.waitUntil(() -> server.smsCodes.containsKey(mobile));
        ((EditText) screen.findViewById(R.id.mEditTextCode)).setText(server.smsCodes.get(mobile));
    }

    @Test
    public void switchingTheFolderInSelectModeLeavesSelectMode() throws Exception {
        server = TestBackend.start();
        server.addAccount("13921000401", "secret2104", "u21-folder", "票夹");
        server.addInvoice("u21-folder", "f21-1", ShareHistoryActivitiesTest.invoice("餐饮", "10"));
        server.addInvoice("u21-folder", "f21-2", ShareHistoryActivitiesTest.invoice("交通", "20"));
        EipMainActivity main = TestBackend.signInFromStart("13921000401", "secret2104");
        main.setCurrentTab(main.getInvoiceTabIndex());
        invoiceList(main, "u21-folder");
        // The multi-select button enters select mode directly, without a home entry.
        main.findViewById(R.id.btnMultiSelect).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.topbarSelect).getVisibility());

        // The drawer's "未归类发票" holds both invoices too; the list shows them out of select mode.
        main.findViewById(R.id.btnFolder).performClick();
        RecyclerView folders = main.getMInvoiceFolderFragment().getView().findViewById(R.id.folderRecyclerView);
        // Once loaded, the drawer lists 全部发票 and 未归类发票; tapping the second child switches to that
        // folder.
        TestBackend.waitUntil(() -> FolderActivitiesTest.names(folders, R.id.tv_folder_name).equals(List.of("全部发票", "未归类发票")));
        folders.getChildAt(1).performClick();
        // The switch leaves select mode and offers multi-select again.
        assertEquals(View.GONE, main.findViewById(R.id.topbarSelect).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnMultiSelect).getVisibility());
    }

    @Test
    public void unbindingAPlatformInTheSettingsTurnsOffTheOneClickStart() throws Exception {
        server = TestBackend.start();
        server.addAccount("13921000501", "secret2105", "u21-oneclick", "一键");
        server.users.get("u21-oneclick").addProperty("Email", "u21-oneclick@invoice.test");
        JsonObject provider = new JsonObject();
        provider.addProperty("Code", "Shop21");
        provider.addProperty("Name", "示例商城21");
        // Clearing first leaves Shop21 as the only provider on the server.
        server.spiderProviders.clear();
        server.spiderProviders.add(provider);
        JsonObject bound = new JsonObject();
        bound.addProperty("Account", "buyer21@shop");
        // Binds Shop21 to buyer21@shop for this user on the server.
        server.crawlAccounts.computeIfAbsent("u21-oneclick", u -> new ConcurrentHashMap<>()).put("Shop21", bound);
        // The oneclick UI action holds one child group whose only item is Shop21 with UIType
        // oneclick; the home shows it as the 一键收票 entry.
        server.uiActions.put("oneclick", List.of(JsonParser.parseString("{\"Code\":\"oneclick\",\"Name\":\"一键收票\",\"Childs\":[{\"Name\":\"购物\","
                + "\"Childs\":[{\"Code\":\"Shop21\",\"UIType\":\"oneclick\",\"Name\":\"示例商城21\"}]}]}").getAsJsonObject()));
        EipMainActivity main = TestBackend.signInFromStart("13921000501", "secret2105");
        // The phone signed in on the platform before, and keeps its login.
        AccountParamDao.saveCrawlAccount("buyer21@shop", "pw", "Shop21", "{}", "", "sid=21");
        InvoiceCrawlHelper.Companion.getInstance().reset();

        View home = main.getFragmentList().get(0).getView();
        TestBackend.waitUntil(() -> TestBackend.findText(home, "一键收票") != null);
        ((View) TestBackend.findText(home, "一键收票").getParent()).performClick();
        AutomaticTicketCollectionActivity oneClick = open(AutomaticTicketCollectionActivity.class, nextStarted());
        View start = oneClick.findViewById(R.id.btn_start);
        // The start button becomes enabled once the screen has loaded the bound platform.
        TestBackend.waitUntil(start::isEnabled);

        // Its settings release the platform's account; the one-click screen behind no longer offers to start.
        TestBackend.findText(oneClick.findViewById(R.id.topbar), "设置").performClick();
        NewReceiveInvoiceSettingActivity channels = open(NewReceiveInvoiceSettingActivity.class, nextStarted());
        // The channel settings list the bound account; tapping its row opens the unbind screen.
        TestBackend.waitUntil(() -> TestBackend.findText(channels.getWindow().getDecorView(), "buyer21@shop") != null);
        ((View) TestBackend.findText(channels.getWindow().getDecorView(), "buyer21@shop").getParent()).performClick();
        UnbindReceiveInvoiceActivity unbind = open(UnbindReceiveInvoiceActivity.class, shadowOf(channels).getNextStartedActivity());
        unbind.findViewById(R.id.un_bind_button).performClick();
        // Unbinding asks for confirmation in a dialog, whose 退出 button releases the account.
        TestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
        TestBackend.waitUntil(unbind::isFinishing);
        // The one-click screen opened earlier stays open behind, and its start button becomes
        // disabled once the platform is unbound.
        TestBackend.waitUntil(() -> !start.isEnabled());
    }
}
