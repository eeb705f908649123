/*
 * Robolectric tests for the main screen as reached through the welcome screen. They cover the
 * configured tabs and switching between them, the me tab signed in and signed out, the home grid
 * and recommended moments with likes, moving an enterprise user to a dedicated server, keeping
 * each user's cached pages apart, and two routed screens. openMain clears the UI config and waits
 * for the welcome screen to load it again, then builds the main screen from the intent the welcome
 * screen started. Where a test needs a user, its tokens and id are saved through LoginPreference
 * or UserSession before openMain runs.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import androidx.fragment.app.Fragment;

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
import ltd.deepblue.eip.http.dao.CacheDao;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.ui.fragment.main.InvoiceManageFragment3;
import ltd.deepblue.eip.ui.fragment.main.MyInfoFragment;
import ltd.deepblue.eip.ui.fragment.main.ReimburseFragment;
import ltd.deepblue.eip.ui.fragment.main.home.HomeFragment3;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;
import ltd.deepblue.eip.utils.user.UserSession;

/**
 * Each test calls TestBackend.start first and then edits the backend's users, tokens and lists
 * directly to set the state the screens should show.
 */
@RunWith(RobolectricTestRunner.class)
public class EipMainActivityTest {

    /** Starts the app as a later launch does and follows it to the main screen. */
    private EipMainActivity openMain() throws Exception {
        // A later launch, so the welcome screen is expected to start the main screen, as asserted
        // below.
        AppPreferences.getInstance().setIsFirstRun(false);
        // Clearing the config makes the next wait end only once the welcome screen has loaded it
        // again, so a config left by an earlier test is not reused.
        UIActionConfigManager.INSTANCE.setMData(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestBackend.waitUntil(() -> UIActionConfigManager.INSTANCE.getMData() != null);
        // The welcome screen's started intent is popped from its own shadow and used to build the
        // main screen.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(EipMainActivity.class.getName(), next.getComponent().getClassName());
        EipMainActivity main = Robolectric.buildActivity(EipMainActivity.class, next).setup().get();
        // A waitUntil whose condition holds at once is used throughout these tests as a short
        // settle step after an action.
        TestBackend.waitUntil(() -> true);
        return main;
    }

    @Test
    public void mainScreenShowsTheConfiguredTabsAndSwitchesBetweenThem() throws Exception {
        TestBackend.start();
        EipMainActivity main = openMain();
        List<Class<?>> tabs = new ArrayList<>();
        for (Fragment fragment : main.getFragmentList()) tabs.add(fragment.getClass());
        // The main screen must offer exactly five tabs, in this order.
        assertEquals(List.of(HomeFragment3.class, InvoiceManageFragment3.class, ReimburseFragment.class,
                ltd.deepblue.eip.ui.fragment.main.PersonalIncomeTaxFragment.class, MyInfoFragment.class), tabs);
        // Walks from the last tab back to the first. Each fragment must be added once its tab is
        // current.
        for (int i = tabs.size() - 1; i >= 0; i--) {
            main.setCurrentTab(i);
            TestBackend.waitUntil(() -> true);
            assertEquals(i, main.getNavigationBar().getmViewPager().getCurrentItem());
            assertTrue(main.getFragmentList().get(i).isAdded());
        }
    }

    @Test
    public void meTabShowsTheSignedInUser() throws Exception {
        BackendServer server = TestBackend.start();
        JsonObject user = new JsonObject();
        user.addProperty("UserId", "u-me");
        // The System.nanoTime suffix makes the name differ between runs, so the assertion cannot
        // pass on a name left over from an earlier run.
        user.addProperty("NickName", "小王" + System.nanoTime() % 1000);
        user.addProperty("MobilePhone", "13800000001");
        user.addProperty("VerifiedPhone", true);
        server.users.put("u-me", user);
        server.tokens.put("t-me", "u-me");
        // The tokens and user id are saved and the user data is loaded before the main screen
        // opens, so the app starts signed in as u-me.
        LoginPreference.getInstance().saveTokens("t-me", "r-me");
        LoginPreference.getInstance().saveUserId("u-me");
        ltd.deepblue.eip.App.getInstance().initUserData();
        EipMainActivity main = openMain();
        // Waits until the session holds the server's nickname, which shows the user info has been
        // fetched.
        TestBackend.waitUntil(() -> user.get("NickName").getAsString()
                .equals(UserSession.getInstance().getUserInfo().getNickName()));
        main.setCurrentTab(main.getMeTabIndex());
        TestBackend.waitUntil(() -> true);
        View me = main.getFragmentList().get(main.getMeTabIndex()).getView();
        assertEquals(user.get("NickName").getAsString(), ((TextView) me.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("13800000001", ((TextView) me.findViewById(R.id.tv_account)).getText().toString());
    }

    @Test
    public void homeTabShowsTheConfiguredGridAndMomentsAndDispatchesThem() throws Exception {
        BackendServer server = TestBackend.start();
        JsonObject user = new JsonObject();
        user.addProperty("UserId", "u-home");
        server.users.put("u-home", user);
        server.tokens.put("t-home", "u-home");
        LoginPreference.getInstance().saveTokens("t-home", "r-home");
        LoginPreference.getInstance().saveUserId("u-home");
        // The local database for u-home is opened before the main screen, alongside the tokens
        // saved above.
        ltd.deepblue.eip.utils.db.DbHelper.open("u-home");
        EipMainActivity main = openMain();
        // Home is fragment 0; its grid and moments live in mMainRecyclerView, which is laid out on
        // each poll so its rows are bound.
        View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
        TestBackend.waitUntil(() -> findText(TestBackend.laidOut(home), "帮助") != null);
        assertNotNull(findText(home, "PDF导入"));
        // The moments the server recommends are listed under the grid.
        TestBackend.waitUntil(() -> findText(TestBackend.laidOut(home), "发票报销指南") != null);
        assertNotNull(findText(home, "电子发票常见问题"));
        // This entry only shows the coming-soon toast.
        findText(home, "帮助").performClick();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_message);
        assertEquals("功能即将上线", toast.getText().toString());
        // An entry with a route opens the screen that answers it.
        findText(home, "PDF导入").performClick();
        // The route of PDF导入 is followed, and the main activity must have started
        // SelectPDFActivity.
        TestBackend.waitUntil(() -> true);
        assertEquals(SelectPDFActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A video moment opens its screen, where a like reaches the server.
        findText(home, "电子发票常见问题").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        // The third moment on the server is the video tapped above. Its LikeCount is read before
        // the like so the increase can be checked.
        JsonObject moment = server.moments.get(2);
        long likes = moment.get("LikeCount").getAsLong();
        video.findViewById(R.id.btn_liked_ext).performClick();
        // The like is confirmed on the server's own record first, then in its IsLiked flag and in
        // the count the screen shows.
        TestBackend.waitUntil(() -> moment.get("LikeCount").getAsLong() == likes + 1);
        assertTrue(moment.get("IsLiked").getAsBoolean());
        assertEquals(String.valueOf(likes + 1), ((TextView) video.findViewById(R.id.tv_liked_count)).getText().toString());
        // A second tap on the liked video neither sends another like nor raises the count.
        int sent = TestBackend.requests(server, "Moment/Like");
        // The Moment/Like request count is taken before the second tap, and an unchanged count
        // afterwards shows no like was sent.
        video.findViewById(R.id.btn_liked_ext).performClick();
        TestBackend.waitUntil(() -> true);
        assertEquals(String.valueOf(likes + 1), ((TextView) video.findViewById(R.id.tv_liked_count)).getText().toString());
        assertEquals(sent, TestBackend.requests(server, "Moment/Like"));
    }

    @Test
    public void anEnterpriseOnADedicatedServerSwitchesTheAccountAndSignsInAgain() throws Exception {
        BackendServer server = TestBackend.start();
        // Access and refresh tokens are stored, so the app starts signed in as u-isp.
        server.addAccount("13800000051", "secret51", "u-isp", "专属");
        server.tokens.put("t-isp", "u-isp");
        server.refreshTokens.put("r-isp", "u-isp");
        LoginPreference.getInstance().saveTokens("t-isp", "r-isp");
        LoginPreference.getInstance().saveUserId("u-isp");
        // The user's enterprise has moved to its own server since the last sign-in.
        server.dedicatedServers.put("u-isp", "isp-1");
        // The server now maps u-isp to a dedicated server, and the app must move the account there
        // and replace its session token.
        EipMainActivity main = openMain();
        main.setCurrentTab(2);
        // The test waits until the old token has been replaced.
        TestBackend.waitUntil(() -> !"t-isp".equals(UserSession.getInstance().getToken()));
        Intent notice = null;
        // Other screens can be started before the notice. Started intents are drained for up to 10
        // seconds until one targets ChangeIspServiceActivity, and the others are dropped.
        long end = System.currentTimeMillis() + 10000;
        while (notice == null && System.currentTimeMillis() < end) {
            TestBackend.waitUntil(() -> true);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && ChangeIspServiceActivity.class.getName().equals(next.getComponent().getClassName())) notice = next;
        }
        assertNotNull(notice);
        ChangeIspServiceActivity isp = Robolectric.buildActivity(ChangeIspServiceActivity.class, notice).setup().get();
        // The notice must name the dedicated service, and the server must map the new token to
        // u-isp.
        assertTrue(((TextView) isp.findViewById(R.id.tipText)).getText().toString().contains("示例专属服务"));
        assertEquals("u-isp", server.tokens.get(UserSession.getInstance().getToken()));
    }

    @Test
    public void eachUsersCachedPagesAreKeptApart() throws Exception {
        BackendServer server = TestBackend.start();
        // Each entry pairs a user id with the approval count the server reports for it: 3 for
        // u-cache-a and 5 for u-cache-b.
        String[][] users = {{"u-cache-a", "3"}, {"u-cache-b", "5"}};
        for (String[] user : users) {
            server.tokens.put("t-" + user[0], user[0]);
            server.approvalCounts.put(user[0], Integer.parseInt(user[1]));
            // Both users are signed in, one after the other, on the same device, and each opening
            // caches ReimburseCount under the current user.
            UserSession.getInstance().saveTokens("t-" + user[0], "r-" + user[0]);
            UserSession.getInstance().setUserId(user[0]);
            openMain();
            TestBackend.waitUntil(() -> CacheDao.getCache("ReimburseCount") != null);
        }
        // Switching the user id back must read each user's own copy. u-cache-a's entry must
        // contain "MyApprovalCount":3 and u-cache-b's must contain 5, so neither overwrote the
        // other.
        for (String[] user : users) {
            UserSession.getInstance().setUserId(user[0]);
            assertTrue(CacheDao.getCache("ReimburseCount").contains("\"MyApprovalCount\":" + user[1]));
        }
    }

    /**
     * Walks depth-first to the first TextView whose text equals text. It returns the TextView's
     * parent when that parent is a View, so clicks land on the enclosing row or cell, and it
     * returns null when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getParent() instanceof View ? (View) view.getParent() : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void guidePagerAndMoreFunctionsHubOpenByRoute() throws Exception {
        TestBackend.start();
        EipMainActivity main = openMain();
        // The route strings are used exactly as registered. The guide pager must have three pages.
        ARouter.getInstance().build("/App/Gudie").navigation(main);
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewPager)).getAdapter().getCount());

        ARouter.getInstance().build("/App/FuntionsMore").navigation(main);
        Intent hubIntent = shadowOf(main).getNextStartedActivity();
        FuntionsMoreActivity hub = Robolectric.buildActivity(FuntionsMoreActivity.class, hubIntent).setup().get();
        // The hub fills topContainer after it starts, so the grid is looked up only once a child
        // is there; it must hold seven entries.
        TestBackend.waitUntil(() -> ((ViewGroup) hub.findViewById(R.id.topContainer)).getChildCount() > 0);
        RecyclerView grid = findGrid(hub.findViewById(R.id.topContainer));
        assertEquals(7, grid.getAdapter().getItemCount());
    }

    /**
     * Returns the first RecyclerView in a depth-first walk, or null.
     */
    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void meTabSignedOutLeadsToLogin() throws Exception {
        // No tokens are saved, so the main screen opens signed out.
        TestBackend.start();
        EipMainActivity main = openMain();
        main.setCurrentTab(main.getMeTabIndex());
        TestBackend.waitUntil(() -> true);
        Fragment me = main.getFragmentList().get(main.getMeTabIndex());
        assertNotNull(me.getView());
        // Tapping the user info area while signed out must start LoginActivity.
        me.getView().findViewById(R.id.rl_user_info).performClick();
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
