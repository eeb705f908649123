/*
 * Checks that print, share and export in the invoice picker are gated behind a membership the
 * server reports per user. A non-member gets a prompt dialog for each of the three menu items, and
 * nothing else happens: no activity starts and no share is stored. The prompt's button opens the
 * membership page, which shows the no-membership state once the server answers. After a membership
 * entry is put on the server, the same print tap reaches the print preview. The server is kept in
 * a field so that the @After method can remove the membership again.
 */
package ltd.deepblue.eip.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.PreviewPrintingActivity;
import ltd.deepblue.eip.ui.activity.ShareHistoryActivitiesTest;

@RunWith(RobolectricTestRunner.class)
public class MemberShipActivityTest {

    /**
     * Kept so that endMembership can reach the server the test started.
     */
    private BackendServer server;

    /** The membership a test bought ends with it: other tests see users who are no members. */
    @After
    public void endMembership() {
        // The null check covers a test that failed before the server was assigned.
        if (server != null) server.memberships.remove("u-unpaid");
    }

    /** Taps the bottom menu's item and waits for the dialog it ends in. */
    static Dialog tap(View menu, String item) throws Exception {
        // The dialog showing before the tap is remembered, so an older dialog that is still open
        // cannot satisfy the wait below.
        Dialog before = ShadowDialog.getLatestDialog();
        TestBackend.findText(menu, item).performClick();
        // The wait ends only when a different dialog is the latest one and is actually showing.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void printShareAndExportOfANonMemberShowTheMembershipPromptInstead() throws Exception {
        server = TestBackend.start();
        server.addAccount("13800000331", "secret331", "u-unpaid", "未开通");
        server.addInvoice("u-unpaid", "n-1", ShareHistoryActivitiesTest.invoice("餐饮", "10"));
        server.addInvoice("u-unpaid", "n-2", ShareHistoryActivitiesTest.invoice("交通", "20"));
        TestBackend.signIn(server, "u-unpaid");
        // Selects the two invoices and returns the list, whose root view also holds the bottom
        // action menu.
        RecyclerView list = ShareHistoryActivitiesTest.pick(server, "u-unpaid", "餐饮", "交通");
        View menu = list.getRootView().findViewById(R.id.layout_BottomNavigationMenuView);

        // Each prompt is dismissed before the next tap, so every pass compares against the dialog
        // the previous pass opened.
        for (String item : List.of("打印", "分享", "导出")) {
            Dialog prompt = tap(menu, item);
            View shown = prompt.getWindow().getDecorView();
            assertTrue(item, TestBackend.findText(shown, "该功能为会员专享，开通会员后即可使用") != null);
            prompt.dismiss();
        }
        // Nothing ran: no print screen, no share, no board.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A user who never shared has no entry in the map; the empty default makes that case count
        // as no shares.
        assertTrue(server.shares.getOrDefault("u-unpaid", java.util.Map.of()).isEmpty());

        // The prompt leads to the membership page, which says the user is no member.
        TestBackend.findText(tap(menu, "打印").getWindow().getDecorView(), "去开通").performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MemberShipActivity.class.getName(), opened.getComponent().getClassName());
        MemberShipActivity page = Robolectric.buildActivity(MemberShipActivity.class, opened).setup().get();
        TextView state = page.findViewById(R.id.tv_membership_state);
        // The membership state is filled in asynchronously, so the test waits until the text
        // equals the no-membership string.
        TestBackend.waitUntil(() -> page.getString(R.string.eip_membership_none).contentEquals(state.getText()));

        // Once the membership is bought, printing runs through to the print preview.
        server.memberships.put("u-unpaid", "2027-12-31");
        TestBackend.findText(menu, "打印").performClick();
        TestBackend.waitUntil(() -> {
            // peek leaves the intent queued. The membership-page intent was already consumed by
            // the earlier get, so the next one here must be the preview.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && PreviewPrintingActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
