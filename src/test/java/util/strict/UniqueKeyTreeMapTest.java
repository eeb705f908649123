/*
 * Checks that `UniqueKeyTreeMap` refuses a second value for a key. It throws a `RuntimeException`
 * built from its format string, keeps the first value, and still orders keys as a tree map does.
 */
package util.strict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class UniqueKeyTreeMapTest {

    @Test
    public void refusesASecondValueForAKey() {
        UniqueKeyTreeMap<String, Integer> map = new UniqueKeyTreeMap<>("key %s twice");
        map.put("b", 2);
        map.put("a", 1);
        // The message comes from the format "key %s twice" filled with the repeated key.
        RuntimeException e = assertThrows(RuntimeException.class, () -> map.put("a", 3));
        assertEquals("key a twice", e.getMessage());
        // "a" comes first although "b" was put first, so keys stay sorted.
        assertEquals("a", map.firstKey());
        // The refused put leaves the first value, 1, in place.
        assertEquals(Integer.valueOf(1), map.get("a"));
    }
}
