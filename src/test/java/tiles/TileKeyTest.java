/*
 * Checks which constructor values `TileKey` equality compares. The first, fourth and sixth
 * arguments take part, and the bounds are compared by value. The seventh and eighth, a boolean and
 * an int, do not take part.
 */
package tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileKeyTest {

    @Test
    public void keysMatchOnPageRowOffsetAndBounds() {
        RectF bounds = new RectF(0, 0, 0.5f, 0.5f);
        TileKey tile = new TileKey(2, 1, null, 0.25f, 0.75f, bounds, false, 0);
        // Equal despite a different seventh and eighth argument and a separate but equal copy of
        // the bounds.
        assertEquals(tile, new TileKey(2, 1, null, 0.25f, 0.75f, new RectF(bounds), true, 90));
        // Only the fourth argument differs, from 0.25 to 0.5, which is enough to make the keys
        // unequal.
        assertNotEquals(tile, new TileKey(2, 1, null, 0.5f, 0.75f, new RectF(bounds), false, 0));
        assertNotEquals(tile, new TileKey(3, 1, null, 0.25f, 0.75f, new RectF(bounds), false, 0));
    }
}
