/*
 * Covers WelcomeActivity's first-run consent. On first launch it fetches the remote config and the
 * UI action config and shows a consent dialog. Agreeing records that the first run is over, starts
 * the SDKs, sends one client track and moves on to EipMainActivity. Declining kills the process
 * and leaves the first-run flag unset. Once the flag is false, the SDKs start with no dialog.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import backend.BackendServer;
import ltd.deepblue.eip.App;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.utils.sharedpreference.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstLaunchLoadsConfigAndAgreeingGoesOn() throws Exception {
        BackendServer server = TestBackend.start();
        // The nanoTime suffix makes the URL differ from any value stored earlier, so the wait
        // below passes only after this launch has fetched the config.
        server.config.put("PRIVACY_POLICY_URL", "http://127.0.0.1/p" + System.nanoTime());
        // Counting first means the single track sent on agreeing sits at this index.
        int tracks = server.clientTracks.size();

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestBackend.waitUntil(() -> server.config.get("PRIVACY_POLICY_URL").equals(AppPreferences.getInstance().getPrivacyPolicyUrl())
                && UIActionConfigManager.INSTANCE.getMData() != null);
        assertEquals(server.config.get("PRIVACY_POLICY_URL"), AppPreferences.getInstance().getPrivacyPolicyUrl());
        assertEquals("tabs", UIActionConfigManager.INSTANCE.findItemByUiType("tabs").UIType);
        assertNotNull(UIActionConfigManager.INSTANCE.findFeatureByCode("familyFeature"));

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.tvAgree).performClick();

        assertEquals(Boolean.FALSE, AppPreferences.getInstance().getIsFirstRun());
        assertTrue(App.getInstance().isSdksStarted());
        TestBackend.waitUntil(() -> server.clientTracks.size() == tracks + 1);
        // The track sent on agreeing carries SubmitScene 1.
        assertEquals(1, server.clientTracks.get(tracks).get("SubmitScene").getAsInt());
        assertEquals(EipMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheApp() throws Exception {
        TestBackend.start();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExit).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // null means the first-run flag was never written.
        assertEquals(null, AppPreferences.getInstance().getIsFirstRun());
    }

    @Test
    public void laterLaunchSkipsTheConsent() throws Exception {
        TestBackend.start();
        // Marks a previous run as done.
        AppPreferences.getInstance().setIsFirstRun(false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(App.getInstance().isSdksStarted());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was ever created, or the latest one is not showing.
        assertTrue(dialog == null || !dialog.isShowing());
    }
}
