/*
 * Fills a `SearchLayout` with three labels. It checks that each label becomes one child holding
 * its text in `btn_content` and that the first child starts selected. It then checks that a tap
 * reports the index and text and moves the selection to the tapped child.
 */
package ltd.deepblue.eip.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ltd.deepblue.eip.R;

@RunWith(RobolectricTestRunner.class)
public class SearchLayoutTest {

    @Test
    public void fillsItemsSelectsTheFirstAndFollowsTaps() {
        SearchLayout layout = new SearchLayout(RuntimeEnvironment.getApplication());
        List<String> tapped = new ArrayList<>();
        // Each tap is recorded as `"index:content"`, so the expected list holds both the position
        // and the label.
        layout.setMOnItemClickListener((index, view, content) -> tapped.add(index + ":" + content));
        layout.fillItems(Arrays.asList("全部", "专票", "普票"));

        assertEquals(3, layout.getChildCount());
        assertEquals("普票", ((TextView) layout.getChildAt(2).findViewById(R.id.btn_content)).getText().toString());
        assertTrue(layout.getChildAt(0).isSelected());

        layout.getChildAt(2).performClick();
        assertEquals(Arrays.asList("2:普票"), tapped);
        // After the tap, the tapped child's label is selected and the first child no longer is.
        assertTrue(layout.getChildAt(2).findViewById(R.id.btn_content).isSelected());
        assertFalse(layout.getChildAt(0).isSelected());
    }
}
