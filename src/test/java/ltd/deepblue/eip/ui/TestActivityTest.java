/*
 * Checks that each of TestActivity's two seek bars echoes its progress into a text view and
 * applies it to a view: the first as the frame layout's elevation, the second as the included
 * layout's translationZ.
 */
package ltd.deepblue.eip.ui;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ltd.deepblue.eip.R;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void seekBarsSetElevationAndZ() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(12);
        assertEquals("12", ((TextView) activity.findViewById(R.id.text1)).getText().toString());
        assertEquals(12f, activity.findViewById(R.id.frame_layout).getElevation(), 0f);
        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(4);
        assertEquals("4", ((TextView) activity.findViewById(R.id.text2)).getText().toString());
        assertEquals(4f, activity.findViewById(R.id.include2).getTranslationZ(), 0f);
    }
}
