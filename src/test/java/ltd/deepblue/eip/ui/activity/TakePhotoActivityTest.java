/*
 * Checks the photo entry on the home grid. A registered camera app makes the capture intent
 * resolve, and the photo screen starts it with an EXTRA_OUTPUT uri. The test then writes a JPEG at
 * that uri, returns RESULT_OK, and checks that the next Invoice/CreateInvoiceByImage request
 * carries exactly the bytes written. The server field lets the @After hook remove the membership
 * the test added.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import backend.BackendServer;
import ltd.deepblue.eip.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    private BackendServer server;

    /** The membership a test added ends with it. */
    @After
    public void cleanUp() {
        // Removes the membership given to "u37-camera", so other tests see that user as a
        // non-member.
        if (server != null) server.memberships.remove("u37-camera");
    }

    @Test
    public void aPhotoTakenFromTheHomeGridUploadsTheFullSizePictureTheCameraWrote() throws Exception {
        server = TestBackend.start();
        server.addAccount("13937000001", "secret3701", "u37-camera", "拍照");
        server.memberships.put("u37-camera", "2027-12-31");
        // The device has a camera app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        EipMainActivity main = TestBackend.signInFromStart("13937000001", "secret3701");
        View home = main.getFragmentList().get(0).getView();
        TestBackend.waitUntil(() -> TestBackend.findText(TestBackend.laidOut(home), "拍照录入") != null);
        EntriesFromStartTest.tappable(home, "拍照录入").performClick();
        // peekNextStartedActivity waits without consuming the intent, so the line after it can
        // still take it.
        TestBackend.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        // The camera is told where to write the photo, and writes it there at full size.
        Intent capture = shadowOf(take).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        try (OutputStream out = take.getContentResolver().openOutputStream(output)) {
            // Writes a 1200×1600 JPEG at the output uri, as a camera app would.
            ImageIO.write(new BufferedImage(1200, 1600, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        byte[] photo;
        // Reads back the exact bytes at the uri, to compare them with the upload later.
        try (InputStream in = take.getContentResolver().openInputStream(output)) {
            photo = in.readAllBytes();
        }
        // Counts the uploads made so far, so the wait below looks for exactly one more.
        int uploads = TestBackend.requests(server, "Invoice/CreateInvoiceByImage ");
        // The result carries no data intent, so the app has to read the photo from the uri it
        // chose itself.
        shadowOf(take).receiveResult(capture, Activity.RESULT_OK, null);

        TestBackend.waitUntil(() -> TestBackend.requests(server, "Invoice/CreateInvoiceByImage ") == uploads + 1);
        // Takes the last matching request, which is the upload this result caused.
        String sent = new ArrayList<>(server.requests).stream().filter(r -> r.startsWith("Invoice/CreateInvoiceByImage ")).reduce((a, b) -> b).get();
        // The photo is turned into text the same way as the request log, so the check passes only
        // if the upload carries the written bytes unchanged. A resized or re-encoded picture would
        // not match.
        assertTrue(sent.contains(new String(photo, StandardCharsets.UTF_8)));
    }
}
