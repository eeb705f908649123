/*
 * Exercises the small helpers: rounding and clamping in `MathUtils`, run handling in
 * `IntArrayUtils`, and copying a stream to a file in `FileCopier`.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UtilTest {

    @Test
    public void mathRoundsUpAndClamps() {
        // 2.3 becomes 3, not 2, while a whole 2.0 stays 2, so any fraction rounds up.
        assertEquals(3, MathUtils.roundToInt(2.3f));
        assertEquals(2, MathUtils.roundToInt(2.0f));
        // 12 lies above the range 0 to 10, so it is clamped to the upper bound 10.
        assertEquals(10, MathUtils.clampInt(12, 0, 10));
        assertEquals(0.5f, MathUtils.clampFloat(0.5f, 0f, 1f), 0f);
    }

    @Test
    public void intArraysDropRepeatsAndNumberTheirRuns() {
        int[] pages = {1, 1, 2, 2, 2, 5, 1};
        // Only repeats that sit next to each other collapse: {1,1}→1, {2,2,2}→2, 5, then the last
        // 1 stays because it is not beside the first run.
        assertArrayEquals(new int[]{1, 2, 5, 1}, IntArrayUtils.removeAdjacentDuplicates(pages));
        // Each element gets the number of its run: the two 1s are run 0, the three 2s run 1, 5 run
        // 2, and the last 1 run 3.
        assertArrayEquals(new int[]{0, 0, 1, 1, 1, 2, 3}, IntArrayUtils.groupIndices(pages));
        // Commas with no spaces, inside square brackets.
        assertEquals("[1,2,5]", IntArrayUtils.arrayToString(new int[]{1, 2, 5}));
    }

    @Test
    public void copiesAStreamIntoAFile() throws Exception {
        File target = File.createTempFile("copy", ".pdf");
        // UTF-8 text with non-ASCII characters, so the check shows the bytes are copied unchanged.
        FileCopier.copyStream(new ByteArrayInputStream("发票内容".getBytes(StandardCharsets.UTF_8)), target);
        assertEquals("发票内容", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }
}
