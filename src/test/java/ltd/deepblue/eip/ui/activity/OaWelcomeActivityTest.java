/*
 * Checks the deep-link entry through which an outside system signs its user in. A link carrying
 * vendor id, timestamp, random value, user id and mobile is signed with a vendor secret and opened
 * as an ACTION_VIEW intent. The screen either signs in and forwards to the feature the link names,
 * or refuses. The backend holds the secret the signature is checked against, so signing with any
 * other secret is the refusal case. Each test starts its own backend and registers the vendor
 * before opening the link.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import ltd.deepblue.eip.TestBackend;
import ltd.deepblue.eip.ui.activity.invoicetitle.InvoiceTitleListActivity;
import ltd.deepblue.eip.utils.sharedpreference.LoginPreference;
import ltd.deepblue.eip.utils.user.UserSession;

@RunWith(RobolectricTestRunner.class)
public class OaWelcomeActivityTest {

    /** The link a vendor's system builds for one of its users, signed with the vendor's secret. */
    private static Uri link(String secret, String mobile) throws Exception {
        // The default feature is invoiceList, which the first test expects to open the invoice
        // management screen.
        return link(secret, mobile, "&Feature=invoiceList");
    }

    /** The link with the feature's own parameters (features) at its end. */
    private static Uri link(String secret, String mobile, String features) throws Exception {
        JsonObject fields = new JsonObject();
        fields.addProperty("VendorId", "oa-vendor");
        fields.addProperty("Timestamp", "1765000000");
        fields.addProperty("Random", "r-42");
        fields.addProperty("UserId", "oa-user-7");
        fields.addProperty("MobilePhone", mobile);
        // The signature is computed over the named fields in this order. The query string repeats
        // the same values literally, so changing a value in one place and not the other breaks the
        // signature. The feature parameters are appended after Signature and are not part of what
        // is signed.
        String signature = BackendServer.signParams(secret, fields, "VendorId", "Timestamp", "Random", "EnterpriseId", "UserId", "MobilePhone");
        return Uri.parse("eip://open?VendorId=oa-vendor&Timestamp=1765000000&Random=r-42&UserId=oa-user-7&MobilePhone="
                + mobile + "&Signature=" + signature + features);
    }

    private static OaWelcomeActivity open(Uri uri) {
        // The storage permission is granted before setup, so the screen already holds it when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(OaWelcomeActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
    }

    @Test
    public void aSignedLinkSignsInAndOpensTheScreenItAsksFor() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000021", "secret21", "u-oa", "OA用户");
        server.vendorSecrets.put("oa-vendor", "vendor-secret");
        OaWelcomeActivity oa = open(link("vendor-secret", "13800000021"));
        TestBackend.waitUntil(() -> shadowOf(oa).peekNextStartedActivity() != null);
        assertEquals(InvoiceManageActivity.class.getName(), shadowOf(oa).getNextStartedActivity().getComponent().getClassName());
        // The token stored in preferences maps to u-oa in the server's token table. This shows
        // sign-in went through the server, not just through local state.
        assertEquals("u-oa", server.tokens.get(LoginPreference.getInstance().getToken()));
        assertEquals("u-oa", UserSession.getInstance().getUserId());
    }

    @Test
    public void aSignedLinkToTheTitleListOpensItWithOrWithoutATitle() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13927000001", "secret27", "u27-oa", "OA用户");
        server.vendorSecrets.put("oa-vendor", "vendor-secret");
        // The loop runs twice: once with an encoded Title parameter and once without one. In the
        // second pass the expected extra is null, so the screen must leave mTitle unset.
        for (String title : new String[]{"报销抬头", null}) {
            OaWelcomeActivity oa = open(link("vendor-secret", "13927000001",
                    "&Feature=invoiceTitleList" + (title == null ? "" : "&Title=" + Uri.encode(title))));
            TestBackend.waitUntil(() -> shadowOf(oa).peekNextStartedActivity() != null);
            Intent next = shadowOf(oa).getNextStartedActivity();
            assertEquals(InvoiceTitleListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(title, next.getStringExtra("mTitle"));
        }
    }

    @Test
    public void aLinkWithAWrongSignatureIsRefused() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000022", "secret22", "u-oa2", "OA用户2");
        server.vendorSecrets.put("oa-vendor", "vendor-secret");
        OaWelcomeActivity oa = open(link("not-the-secret", "13800000022"));
        // A refusal shows up as a dialog, so the test waits for one before checking that no
        // session exists and no screen was queued.
        TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertNull(shadowOf(oa).peekNextStartedActivity());
    }
}
