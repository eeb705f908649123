/*
 * A Robolectric test drives the feedback screen against the local test backend. Whitespace-only
 * text is refused with a hint toast and no request. Pictures returned from the gallery picker are
 * added as tiles. A filled form sends the text, the contact and the picture ids, then the screen
 * finishes. The picture helper writes real PNG files into the app's cache so the screen has files
 * to read.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** A picture of width x height on the phone's storage. */
    static String picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The test runs on the JVM, so desktop ImageIO writes an all-black image of the given
        // size.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    @Test
    public void feedbackIsSentWithItsPicturesButNotWithoutText() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000431", "secret331", "u-feedback", "反馈");
        TestBackend.signIn(server, "u-feedback");
        // The web pages' "feedback" call opens the screen.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        EditText text = feedback.findViewById(R.id.editText);
        View submit = feedback.findViewById(R.id.submit_btn);

        // Without text nothing is sent.
        text.setText("   ");
        submit.performClick();
        assertEquals(feedback.getString(R.string.eip_feed_back_hint), ShadowToast.getTextOfLatestToast());
        // The backend's request log is copied before it is scanned, and no call to the feedback
        // endpoint may appear in it.
        assertTrue(new ArrayList<>(server.requests).stream().noneMatch(r -> r.startsWith("Ticket/SaveComplaintSuggestionByForm")));

        // The add tile opens the gallery; the pictures chosen there come back and are shown.
        GridView grid = feedback.findViewById(R.id.gridview);
        // The grid must be laid out for its tiles to exist; tile 0 is the add tile.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.child_iv).performClick();
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureByFeedbackActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture("a.png", 300, 200));
        chosen.add(picture("b.png", 120, 80));
        // The picker's own intent is passed back so the result matches that request; the paths
        // travel under "intent_selected_picture".
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", chosen));
        // Three tiles: the two chosen pictures plus the add tile.
        assertEquals(3, grid.getAdapter().getCount());

        text.setText("希望支持更多报销单位");
        ((EditText) feedback.findViewById(R.id.contactEditText)).setText("13800000331");
        submit.performClick();
        // The screen finishes only after the send succeeds, so the last recorded feedback is this
        // one.
        TestBackend.waitUntil(feedback::isFinishing);
        JsonObject sent = server.feedbacks.get(server.feedbacks.size() - 1);
        assertEquals("u-feedback", sent.get("UserId").getAsString());
        assertEquals("希望支持更多报销单位", sent.get("ContentText").getAsString());
        assertEquals("13800000331", sent.get("Contact").getAsString());
        assertEquals(2, sent.getAsJsonArray("Pictures").size());
        // The pictures are sent as numbers, and the first must not be 0.
        assertFalse(sent.getAsJsonArray("Pictures").get(0).getAsInt() == 0);
    }
}
