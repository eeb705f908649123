package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.ui.fragment.main.InvoiceManageFragment3;
import ltd.deepblue.eip.ui.fragment.main.MyInfoFragment;
import ltd.deepblue.eip.ui.fragment.main.ReimburseFragment;
import ltd.deepblue.eip.ui.fragment.main.home.HomeFragment3;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class EipMainActivityTest {

    /** Starts the app as a later launch does and follows it to the main screen. */
    private EipMainActivity openMain() throws Exception {
        TestBackend.start();
        AppPreferences.getInstance().setIsFirstRun(false);
        UIActionConfigManager.INSTANCE.setMData(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestBackend.waitUntil(() -> UIActionConfigManager.INSTANCE.getMData() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(EipMainActivity.class.getName(), next.getComponent().getClassName());
        EipMainActivity main = Robolectric.buildActivity(EipMainActivity.class, next).setup().get();
        TestBackend.waitUntil(() -> true);
        return main;
    }

    @Test
    public void mainScreenShowsTheConfiguredTabsAndSwitchesBetweenThem() throws Exception {
        EipMainActivity main = openMain();
        List<Class<?>> tabs = new ArrayList<>();
        for (Fragment fragment : main.getFragmentList()) tabs.add(fragment.getClass());
        assertEquals(List.of(HomeFragment3.class, InvoiceManageFragment3.class, ReimburseFragment.class,
                MyInfoFragment.class), tabs);
        for (int i = tabs.size() - 1; i >= 0; i--) {
            main.setCurrentTab(i);
            TestBackend.waitUntil(() -> true);
            assertEquals(i, main.getNavigationBar().getmViewPager().getCurrentItem());
            assertTrue(main.getFragmentList().get(i).isAdded());
        }
    }

    @Test
    public void meTabSignedOutLeadsToLogin() throws Exception {
        EipMainActivity main = openMain();
        main.setCurrentTab(main.getMeTabIndex());
        TestBackend.waitUntil(() -> true);
        Fragment me = main.getFragmentList().get(main.getMeTabIndex());
        assertNotNull(me.getView());
        me.getView().findViewById(R.id.rl_user_info).performClick();
        TestBackend.waitUntil(() -> true);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
