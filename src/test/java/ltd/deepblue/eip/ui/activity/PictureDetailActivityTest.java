/*
 * Opens a picture moment from the home feed, checks its detail screen, and likes it. pictureMoment
 * builds the JSON moment that the test backend serves. The test puts that moment in the server's
 * moments list, opens the main screen, taps the moment's card and starts the detail activity from
 * the captured intent. It checks the pictures, description and like count, then likes the moment
 * once through the backend. A second tap must send no request and leave the count as it is. The
 * moment comes off the server's list in a finally block, whatever the outcome.
 */
package ltd.deepblue.eip.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import ltd.deepblue.eip.R;
import ltd.deepblue.eip.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PictureDetailActivityTest {

    /**
     * Builds a moment with the fields the feed and detail screens read. Description is the title
     * plus a fixed suffix, LikeCount starts at 7 and IsLiked at false, which the later 7-to-8
     * checks rely on. Images gets one entry per picture, each with its own local URL: pictures=3
     * gives p0.png, p1.png and p2.png.
     */
    static JsonObject pictureMoment(String id, String title, int pictures) {
        JsonObject moment = new JsonObject();
        moment.addProperty("Id", id);
        moment.addProperty("MomentType", 0);
        moment.addProperty("UIType", "recommend");
        moment.addProperty("Title", title);
        moment.addProperty("ShortDescription", title);
        moment.addProperty("Description", title + "的说明");
        moment.addProperty("CreateUserName", "编辑部");
        moment.addProperty("LikeCount", 7);
        moment.addProperty("ReadCount", 0);
        moment.addProperty("IsLiked", false);
        JsonArray images = new JsonArray();
        for (int i = 0; i < pictures; i++) {
            JsonObject image = new JsonObject();
            image.addProperty("ImageUrl", "http://127.0.0.1/p" + i + ".png");
            images.add(image);
        }
        moment.add("Images", images);
        return moment;
    }

    @Test
    public void aPictureMomentOfTheHomeFeedOpensAndIsLiked() throws Exception {
        BackendServer server = TestBackend.start();
        server.addAccount("13800000421", "secret321", "u-moment", "动态");
        TestBackend.signIn(server, "u-moment");
        JsonObject moment = pictureMoment("m-pic", "发票拍照技巧", 3);
        // The test keeps a reference to the object it hands the server, and its later LikeCount
        // and IsLiked checks read the server's changes through it.
        server.moments.add(moment);
        try {
            EipMainActivity main = TestBackend.openMain();
            View home = main.getFragmentList().get(0).getView().findViewById(R.id.mMainRecyclerView);
            // The feed fills after the main screen opens, so the test polls the laid-out list for
            // the title before searching it.
            TestBackend.waitUntil(() -> TestBackend.findText(TestBackend.laidOut(home), "发票拍照技巧") != null);
            // The card that shows the moment takes the tap.
            View card = TestBackend.findText(home, "发票拍照技巧");
            while (!card.hasOnClickListeners()) card = (View) card.getParent();
            card.performClick();
            // The click only records the started intent, so the detail activity is built by hand
            // from that intent to receive its extras.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(PictureDetailActivity.class.getName(), next.getComponent().getClassName());
            PictureDetailActivity detail = Robolectric.buildActivity(PictureDetailActivity.class, next).setup().get();
            RecyclerView rows = detail.findViewById(R.id.rv_list);
            // A tall explicit layout makes the list create rows for all its items, so findViewById
            // can reach views in the lower rows, such as the like count.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 20000);
            // The pictures, the text, the author with the likes.
            RecyclerView pictures = rows.findViewById(R.id.rvImages);
            assertEquals(3, pictures.getAdapter().getItemCount());
            assertEquals("发票拍照技巧的说明", ((TextView) rows.findViewById(R.id.tvDescription)).getText().toString());
            assertEquals("7", ((TextView) rows.findViewById(R.id.tvLikeCount)).getText().toString());

            rows.findViewById(R.id.btnLikeExt).performClick();
            // The like goes through the backend, so the test waits until the shared object's count
            // rises from 7 to 8.
            TestBackend.waitUntil(() -> moment.get("LikeCount").getAsLong() == 8);
            assertTrue(moment.get("IsLiked").getAsBoolean());
            // Laid out again so the rows rebind and show the updated count.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 20000);
            assertEquals("8", ((TextView) rows.findViewById(R.id.tvLikeCount)).getText().toString());

            // The moment is liked now: a second tap sends no like and leaves the count.
            int likes = TestBackend.requests(server, "Moment/Like ");
            rows.findViewById(R.id.btnLikeExt).performClick();
            // The condition holds at once, so waitUntil returns after its first check; any work it
            // runs before checking gets its turn before the assertions.
            TestBackend.waitUntil(() -> true);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 20000);
            assertEquals("8", ((TextView) rows.findViewById(R.id.tvLikeCount)).getText().toString());
            assertEquals(8, moment.get("LikeCount").getAsLong());
            assertEquals(likes, TestBackend.requests(server, "Moment/Like "));
        } finally {
            server.moments.remove(moment);
        }
    }
}
