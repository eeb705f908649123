/*
 * Taps through the UI each entry offered by the home grid, the more-functions hub, the me tab, the
 * task list and the home task block to a user who signed in from the start, and checks where each
 * one leads. tappable finds the clickable view that holds a text. outcome taps it and reports the
 * first effect it sees. tapEach runs outcome over a list of entries and returns a map, which is
 * compared with one built by expect. Other tests follow paths further: WeChat card import, picture
 * moments and a personal mailbox total, tasks that change the password and sign out, and invoices
 * added by QR code and by PDF and then found by search.
 */
package ltd.deepblue.eip.ui.activity;

import static ltd.deepblue.eip.TestBackend.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.setting.SettingActivity;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * Every entry the screens offer a user who signed in from the start: what a tap on it leads to
 * (a screen, a dialog, a toast, a tab, a request).
 */
@RunWith(RobolectricTestRunner.class)
public class EntriesFromStartTest {

    /** The view holding text that takes the tap. */
    static View tappable(View root, String text) {
        // The root is laid out first so list rows exist, and a missing text fails the test with
        // the entry named. The walk then climbs from the text's view to the first ancestor that
        // has a click listener, since the listener often sits on the row rather than on the label.
        View view = TestBackend.findText(laidOut(root), text);
        if (view == null) throw new AssertionError("no entry " + text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    /** What tapping the view leads to: the screen started, a dialog, a toast, a tab, or the request made. */
    static String outcome(EipMainActivity main, Activity screen, View view, String request, BackendServer server) throws Exception {
        // State before the tap is recorded so that only changes the tap causes count: the latest
        // dialog, the current tab, the request count, and a cleared toast.
        Dialog before = ShadowDialog.getLatestDialog();
        int tab = main.getNavigationBar().getmViewPager().getCurrentItem();
        int requests = server.requests.size();
        ShadowToast.reset();
        view.performClick();
        // Polls for up to 5 seconds in 20 ms steps. Effects are checked in a fixed order, so a
        // started screen wins over a dialog, a toast, a tab change or a request seen in the same
        // round.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            TestBackend.waitUntil(() -> true);
            // The screen's own shadow is checked first and then the application's, since a start
            // may be recorded on either.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // With a component, everything up to the last dot of the short class name is
                // removed, so ".ui.activity.QRCodeScanActivity" becomes "QRCodeScanActivity".
                // Without a component, the result is the action plus the data scheme, as in
                // "android.intent.action.VIEW alipays".
                return next.getComponent() != null ? next.getComponent().getShortClassName().replaceAll(".*\\.", "")
                        : next.getAction() + (next.getData() == null ? "" : " " + next.getData().getScheme());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog other than the one recorded before, and still showing, counts. It is
            // dismissed so it does not cover later taps.
            if (dialog != null && dialog != before && dialog.isShowing()) {
                dialog.dismiss();
                return "dialog";
            }
            if (ShadowToast.getLatestToast() != null) {
                View toast = ShadowToast.getLatestToast().getView();
                // A toast without a custom view gives its plain text; otherwise the text of the
                // app's toast layout is read.
                return "toast " + (toast == null ? ShadowToast.getTextOfLatestToast()
                        : ((TextView) toast.findViewById(R.id.tv_toast_message)).getText());
            }
            if (main.getNavigationBar().getmViewPager().getCurrentItem() != tab) {
                return "tab " + main.getNavigationBar().getmViewPager().getCurrentItem();
            }
            // The request list is copied so the range after the earlier count is read from a fixed
            // snapshot. A request matches when its line starts with the request name followed by a
            // space.
            List<String> sent = new ArrayList<>(server.requests);
            if (request != null) {
                for (String line : sent.subList(requests, sent.size())) if (line.startsWith(request + " ")) return request;
            }
            Thread.sleep(20);
        }
        // Nothing was seen within 5 seconds.
        return "nothing";
    }

    /** The server's platform "Jd" (another test may have replaced the platforms with its own). */
    static void withPlatform(BackendServer server) {
        // Adds the platform only when no provider has the code Jd, so repeated calls leave one.
        // Its login page is served from shopPages.
        if (server.spiderProviders.stream().noneMatch(p -> "Jd".equals(p.get("Code").getAsString()))) {
            com.google.gson.JsonObject jd = BackendServer.item("Jd", "spider", "京东");
            jd.addProperty("LoginUrl", server.baseUrl().replace("/api/", "/shop/") + "jd-login.html");
            server.spiderProviders.add(jd);
        }
    }

    /**
     * Taps the entries on root in order and maps each entry to its outcome. After a tab change it
     * goes back to tab 0 when screen is the main activity and to the me tab otherwise, so the next
     * entry is on screen again. Map equality ignores order, and a repeated entry keeps only its
     * last outcome.
     */
    static Map<String, String> tapEach(EipMainActivity main, Activity screen, View root, BackendServer server, String... entries) throws Exception {
        Map<String, String> seen = new LinkedHashMap<>();
        for (String entry : entries) {
            seen.put(entry, outcome(main, screen, tappable(root, entry), null, server));
            if (seen.get(entry).startsWith("tab")) main.setCurrentTab(screen == main ? 0 : main.getMeTabIndex());
        }
        return seen;
    }

    /**
     * Returns the first WebView in a depth-first walk, or null.
     */
    static android.webkit.WebView findWeb(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWeb(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Builds an ordered map from alternating keys and values. An odd number of arguments makes the
     * last key read past the end of the array and throw.
     */
    static Map<String, String> expect(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void everyEntryOfTheHomeGridLeadsSomewhere() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13918000011", "secret11", "u18-home", "首页");
        // The entries tied to a third platform need the Jd platform on the server.
        withPlatform(server);
        EipMainActivity main = TestBackend.signInFromStart("13918000011", "secret11");
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        // Waits until "全部功能" is bound, so the grid's entries are present before any tap.
        TestBackend.waitUntil(() -> TestBackend.findText(laidOut(home), "全部功能") != null);
        // Each entry maps to its expected outcome: a screen's class name, "dialog", a toast and
        // its text, a tab index, an intent action with its scheme, or "nothing".
        Map<String, String> expected = expect("扫一扫", "QRCodeScanActivity", "纸质发票", "dialog", "PDF导入", "SelectPDFActivity",
                "短信导入", "SMSInvoiceActivity", "帮助", "toast 功能即将上线",
                "微信卡包", "toast 你还未安装微信", "支付宝发票", "android.intent.action.VIEW alipays",
                "个人邮箱", "AddPersonalMailActivity", "收票邮箱", "EipMailActivity", "一键收票", "AutomaticTicketCollectionActivity",
                "京东发票", "ThirdPlatformInvoicesActivity",
                "家庭票夹", "FamilyInvoiceFolderActivity", "我的抬头", "dialog", "我的发票", "tab 1",
                "录入发票", "dialog", "添加发票", "dialog", "拍照录入", "dialog", "文件导入", "SelectPDFActivity",
                "邮箱收票", "EipMailActivity", "推荐给好友", "dialog", "真假查验", "nothing", "个财宝", "ExternalWebViewActivity1",
                "滴滴出行", "WebThirdActivity", "报税指南", "ExternalWebViewActivity1", "更多工具", "FuntionsMoreActivity",
                "全部功能", "FuntionsMoreActivity", "手动录入", "InvoiceEditAndAddActivity", "收据录入", "InvoiceEditAndAddActivity",
                "网页收票", "WebThirdActivity", "南方航空", "ThirdPlatformInvoicesActivity", "发票分享", "tab 1", "发票打印", "tab 1");
        // The home fragment's list is both the root searched and the place tabs return to, because
        // screen is main.
        assertEquals(expected, tapEach(main, main, home, server, expected.keySet().toArray(new String[0])));
    }

    @Test
    public void everyEntryOfTheMoreFunctionsHubAndTheMeTabLeadsSomewhere() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13918000012", "secret12", "u18-hub", "更多");
        withPlatform(server);
        EipMainActivity main = TestBackend.signInFromStart("13918000012", "secret12");
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> TestBackend.findText(laidOut(home), "更多工具") != null);
        // The hub is reached from its home grid entry and built from the intent it started.
        tappable(home, "更多工具").performClick();
        FuntionsMoreActivity hub = Robolectric.buildActivity(FuntionsMoreActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The hub's whole decor view is searched, so entries anywhere on the page are found.
        View page = hub.getWindow().getDecorView();
        TestBackend.waitUntil(() -> TestBackend.findText(laidOut(page), "京东发票") != null);
        Map<String, String> hubExpected = expect("PDF导入", "SelectPDFActivity", "短信导入", "SMSInvoiceActivity",
                "扫码录入", "QRCodeScanActivity", "拍照录入", "dialog", "录入发票", "dialog",
                "邮箱收票", "EipMailActivity", "微信卡包", "toast 你还未安装微信", "支付宝发票", "android.intent.action.VIEW alipays",
                "个人邮箱", "AddPersonalMailActivity", "一键收票", "AutomaticTicketCollectionActivity", "京东发票", "ThirdPlatformInvoicesActivity");
        // The hub is passed as the screen, so the screens it starts are read from its own shadow
        // first.
        assertEquals(hubExpected, tapEach(main, hub, page, server, hubExpected.keySet().toArray(new String[0])));

        main.setCurrentTab(main.getMeTabIndex());
        View me = main.getFragmentList().get(main.getMeTabIndex()).getView();
        Map<String, String> meExpected = expect("我的企业", "ExternalWebViewActivity1", "意见反馈", "ExternalWebViewActivity1",
                "我的抬头", "dialog", "家庭票夹", "FamilyInvoiceFolderActivity", "我的邮箱", "AddPersonalMailActivity",
                "智能客服", "ExternalWebViewActivity1", "推荐给好友", "dialog");
        assertEquals(meExpected, tapEach(main, main, me, server, meExpected.keySet().toArray(new String[0])));
        // The feedback page's "feedback" call opens the feedback screen.
        tappable(me, "意见反馈").performClick();
        // The feedback page's web view exposes an interface named eip. Calling openFeedback on it
        // directly stands in for the page's call and must start FeedbackActivity.
        ExternalWebViewActivity1 feedback = Robolectric.buildActivity(ExternalWebViewActivity1.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ltd.deepblue.eip.utils.javascriptinterface.AppJsInterface) shadowOf(findWeb(feedback.getWindow().getDecorView())).getJavascriptInterface("eip")).openFeedback();
        TestBackend.waitUntil(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTaskOfTheListLeadsToWhereItIsDone() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13918000013", "secret13", "u18-task", "任务");
        EipMainActivity main = TestBackend.signInFromStart("13918000013", "secret13");
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> laidOut(home).findViewById(R.id.relative_all_task) != null);
        // The task block's all-tasks link opens the full task list, which is built from the
        // application's started intent.
        home.findViewById(R.id.relative_all_task).performClick();
        AllTasksActivity tasks = Robolectric.buildActivity(AllTasksActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = tasks.findViewById(R.id.recycler_view);
        TestBackend.waitUntil(() -> TestBackend.findText(laidOut(list), "上传头像") != null);
        // Task 1 opens WeChat, which this device does not have: nothing opens. Task 13 finds no
        // market for this device's brand.
        Map<String, String> expected = expect("导入微信卡包发票", "nothing", "导入支付宝发票", "android.intent.action.VIEW alipays",
                "开通收票邮箱", "EipMailActivity", "绑定个人邮箱", "PersonalMailListActivity", "完善昵称", "UserInfoActivity",
                "上传头像", "UserInfoActivity", "分享发票", "tab 1", "打印发票", "tab 1", "选择发票", "tab 1",
                "完善账户设置", "SettingActivity", "添加发票抬头", "InvoiceTitleListActivity",
                "分享给好友", "android.intent.action.CHOOSER", "去应用市场评分", "toast 当前品牌手机未上架应用市场");
        // Each title's row is found by climbing to the list's direct child. Only that row's
        // txt_task_toComplete button is tapped, with the tasks screen as the one whose started
        // screens are read first.
        Map<String, String> seen = new LinkedHashMap<>();
        for (String title : expected.keySet()) {
            View row = TestBackend.findText(laidOut(list), title);
            while (row.getParent() != list) row = (View) row.getParent();
            seen.put(title, outcome(main, tasks, row.findViewById(R.id.txt_task_toComplete), null, server));
            if (seen.get(title).startsWith("tab")) {
                // The tab enters select mode 200 ms after it opens: let it, before going back home.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                main.setCurrentTab(0);
            }
        }
        assertEquals(expected, seen);
    }

    /** The button (to do, or the reward) of the home task block's row titled title, or null. */
    static View homeTask(View home, String title, int button) {
        View row = TestBackend.findText(laidOut(home), title);
        while (row != null && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row == null ? null : row.findViewById(button);
    }

    @Test
    public void laterTasksOfTheHomeBlockLeadOnAndTheSettingsTaskChangesThePasswordAndSignsOut() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13929000001", "secret29", "u29-set", "设置");
        // A user who has done tasks 1-9: the home block offers the next ones.
        Map<String, Integer> done = server.taskStatus.computeIfAbsent("u29-set", u -> new ConcurrentHashMap<>());
        for (int type = 1; type <= 9; type++) done.put("task-" + type, 3);
        EipMainActivity main = TestBackend.signInFromStart("13929000001", "secret29");
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> homeTask(home, "完善账户设置", R.id.txt_task_toComplete) != null);
        assertEquals("InvoiceTitleListActivity", outcome(main, main, homeTask(home, "添加发票抬头", R.id.txt_task_toComplete), null, server));
        // Sharing the app's page does the task; its reward claimed, the market task comes up.
        assertEquals("android.intent.action.CHOOSER", outcome(main, main, homeTask(home, "分享给好友", R.id.txt_task_toComplete), null, server));
        // After the share, the same row's reward button must become visible. Claiming the reward
        // brings up the market task and leaves the user with 120 points.
        TestBackend.waitUntil(() -> homeTask(home, "分享给好友", R.id.txt_task_getReward).getVisibility() == View.VISIBLE);
        homeTask(home, "分享给好友", R.id.txt_task_getReward).performClick();
        TestBackend.waitUntil(() -> homeTask(home, "去应用市场评分", R.id.txt_task_toComplete) != null);
        assertEquals(120, (int) server.points.get("u29-set"));
        // With a device brand set, the market task must start a market VIEW intent instead of the
        // toast seen in the task list test. The server then marks task-13 with status 2, and
        // getOrDefault keeps the wait going while the entry is absent.
        ShadowBuild.setBrand("xiaomi");
        assertEquals("android.intent.action.VIEW market", outcome(main, main, homeTask(home, "去应用市场评分", R.id.txt_task_toComplete), null, server));
        TestBackend.waitUntil(() -> done.getOrDefault("task-13", 1) == 2);

        // The settings task: a wrong old password is refused; the new one signs in.
        homeTask(home, "完善账户设置", R.id.txt_task_toComplete).performClick();
        // The settings screen is built from the main screen's started intent, and the password
        // screen from the settings screen's.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.rl_change_pwd).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((EditText) change.findViewById(R.id.ed_original_pwd)).setText("secret30");
        ((EditText) change.findViewById(R.id.ed_new_pwd)).setText("newpass29");
        ((EditText) change.findViewById(R.id.ed_confirm_new_password)).setText("newpass29");
        // The first old password does not match the account's, so the change is refused with a
        // toast. With the right one the change goes through and a login screen is started.
        assertEquals("toast 原密码错误", outcome(main, change, change.findViewById(R.id.btn_change), null, server));
        ((EditText) change.findViewById(R.id.ed_original_pwd)).setText("secret29");
        change.findViewById(R.id.btn_change).performClick();
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // AllTasksActivityTest.next picks up the started LoginActivity, where the new password
        // must sign in again.
        EipMainActivity again = TestBackend.signInOn(AllTasksActivityTest.next(LoginActivity.class), "13929000001", "newpass29");

        // Signing out from the settings task clears the session.
        View block = again.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        // The new main screen's task block opens settings again. Confirming the logout dialog with
        // "退出" must end the session and finish the settings screen.
        homeTask(block, "完善账户设置", R.id.txt_task_toComplete).performClick();
        SettingActivity out = Robolectric.buildActivity(SettingActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        out.findViewById(R.id.btn_logout).performClick();
        TestBackend.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(out.isFinishing());
    }

    @Test
    public void wechatCardsAreImportedThroughTheSignature() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13918000014", "secret14", "u18-wx", "微信");
        EipMainActivity main = TestBackend.signInFromStart("13918000014", "secret14");
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> TestBackend.findText(laidOut(home), "微信卡包") != null);
        tappable(home, "微信卡包").performClick();
        // The import first asks the server for a signature. The toast that follows is waited for
        // before WeChat's answer is played.
        TestBackend.waitUntil(() -> new ArrayList<>(server.requests).stream().anyMatch(r -> r.startsWith("WeChat/GetInvoicesSignature ")));
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // WeChat (not on this device) would answer the pick with the cards chosen; its callback screen hands them on.
        com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage.Resp resp = new com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage.Resp();
        resp.cardItemList = "[{\"card_id\":\"pCardA\",\"encrypt_code\":\"eA\",\"app_id\":\"wxapp\"},"
                + "{\"card_id\":\"pCardB\",\"encrypt_code\":\"eB\",\"app_id\":\"wxapp\"}]";
        Robolectric.buildActivity(ltd.deepblue.print.wxapi.WXEntryActivity.class).create().get().onResp(resp);
        TestBackend.waitUntil(() -> server.invoicesOf("u18-wx").size() == 2);
        assertEquals(java.util.Set.of("wx-pCardA-eA", "wx-pCardB-eB"), server.invoicesOf("u18-wx").keySet());
    }

    @Test
    public void momentsOfTheFeedOpenAndAPersonalMailboxShowsItsTotal() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13918000015", "secret15", "u18-feed", "动态");
        // The personal mail account is stored both in the server's account map and as a changed
        // row, and both invoices below carry its address as EmailToAddr.
        com.google.gson.JsonObject account = new com.google.gson.JsonObject();
        account.addProperty("UserId", "u18-feed");
        account.addProperty("Account", "buyer18@example.com");
        account.addProperty("AccountType", 1);
        server.emailAccountsOf("u18-feed").put("mail-18", account);
        server.changeRow("u18-feed", "InvoiceEmailAccount", "mail-18", 0, account);
        // The amounts add up to the total the mailbox list must show: 12.50 + 30.00 = 42.50,
        // displayed as "￥42.50".
        for (String[] invoice : new String[][]{{"i18-1", "12.50"}, {"i18-2", "30.00"}}) {
            com.google.gson.JsonObject row = new com.google.gson.JsonObject();
            row.addProperty("InvoiceCompany", "邮件商户");
            row.addProperty("Amount", invoice[1]);
            row.addProperty("EmailToAddr", "buyer18@example.com");
            row.addProperty("InvoiceDate", "2026-12-01");
            server.addInvoice("u18-feed", invoice[0], row);
        }
        EipMainActivity main = TestBackend.signInFromStart("13918000015", "secret15");
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> TestBackend.findText(laidOut(home), "发票报销指南") != null);
        // Each picture moment opens PictureDetailActivity. Its rows are laid out so the nested
        // rvImages grid is bound, and each must show two images.
        for (String title : new String[]{"收票小技巧", "发票报销指南"}) {
            tappable(home, title).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(PictureDetailActivity.class.getName(), next.getComponent().getClassName());
            PictureDetailActivity detail = Robolectric.buildActivity(PictureDetailActivity.class, next).setup().get();
            RecyclerView rows = detail.findViewById(R.id.rv_list);
            laidOut(rows);
            assertEquals(2, ((RecyclerView) rows.findViewById(R.id.rvImages)).getAdapter().getItemCount());
        }

        main.setCurrentTab(main.getMeTabIndex());
        View me = main.getFragmentList().get(main.getMeTabIndex()).getView();
        tappable(me, "我的邮箱").performClick();
        PersonalMailListActivity mailboxes = Robolectric.buildActivity(PersonalMailListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View page = mailboxes.getWindow().getDecorView();
        TestBackend.waitUntil(() -> TestBackend.findText(laidOut(page), "￥42.50") != null);
    }

    @Test
    public void addedQrAndPdfInvoicesShowTheirCategoryAndTheListFindsThemBySeller() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13918000016", "secret16", "u18-add", "添加");
        EipMainActivity main = TestBackend.signInFromStart("13918000016", "secret16");
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> TestBackend.findText(laidOut(home), "扫一扫") != null);
        tappable(home, "扫一扫").performClick();
        // Camera permission is granted before the scanner is built, so the scanner sets up without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // A decoded QR result is passed in directly, as the camera would deliver it. The details
        // screen must show the invoice as "增值税普通发票".
        scanner.barcodeResult(new com.journeyapps.barcodescanner.BarcodeResult(new com.google.zxing.Result(
                "01,04,044001900181,60000181,58.00,20261201,12345678901234567890,A1", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null));
        TestBackend.waitUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
        InvoiceDetailsActivity scanned = Robolectric.buildActivity(InvoiceDetailsActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
        TestBackend.waitUntil(() -> TestBackend.findText(laidOut(scanned.getWindow().getDecorView()), "增值税普通发票") != null);

        // A PDF shared to the app from another app is uploaded; its detail shows an electronic invoice.
        java.io.File pdf = java.io.File.createTempFile("invoice18", ".pdf");
        java.nio.file.Files.write(pdf.toPath(), ("%PDF-1.4\nBT (InvoiceCode 050001900181) Tj (InvoiceNumber 81000181) Tj (Amount 66.00) Tj "
                + "(InvoiceDate 2026-12-02) Tj (InvoiceCompany NorthCafe) Tj ET\n%%EOF\n").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        main.onNewIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(pdf)));
        UploadInvoiceByPDFActivity upload = Robolectric.buildActivity(UploadInvoiceByPDFActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestBackend.findText(upload.getWindow().getDecorView(), "上传").performClick();
        TestBackend.waitUntil(() -> shadowOf(upload).peekNextStartedActivity() != null);
        InvoiceDetailsActivity uploaded = Robolectric.buildActivity(InvoiceDetailsActivity.class, shadowOf(upload).getNextStartedActivity()).setup().get();
        TestBackend.waitUntil(() -> TestBackend.findText(laidOut(uploaded.getWindow().getDecorView()), "增值税电子普通发票") != null);
        pdf.delete();

        // The invoice tab's search finds the PDF's invoice by its seller, and not the scanned one.
        main.setCurrentTab(main.getInvoiceTabIndex());
        View tab = main.getFragmentList().get(main.getInvoiceTabIndex()).getView();
        RecyclerView list = tab.findViewById(R.id.rvInvoice);
        // The server's new invoices reach the phone by the sync (a push starts it on a device).
        ltd.deepblue.eip.utils.db.SyncDataUtils.syncUntilDone();
        // The scanned invoice and the uploaded one must both be listed before the search starts.
        TestBackend.waitUntil(() -> SignInLinkAndHomeTest.listed(list).size() == 2);
        tab.findViewById(R.id.layoutSearch).performClick();
        SearchActivity1 search = Robolectric.buildActivity(SearchActivity1.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.et_keyword)).setText("North");
        search.findViewById(R.id.btn_confirm).performClick();
        // The search filters the same list, so after "North" is confirmed only the PDF's seller,
        // NorthCafe, must remain.
        TestBackend.waitUntil(() -> SignInLinkAndHomeTest.listed(list).equals(List.of("NorthCafe")));
    }
}
