/*
 * Array helpers that format an int array and collapse runs of equal adjacent values.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public class IntArrayUtils {

    private IntArrayUtils() {
    }

    /**
     * Produces comma-separated values without spaces: {1,2,3} gives "[1,2,3]", and an empty array
     * gives "[]".
     */
    public static String arrayToString(int[] array) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
            if (i != array.length - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Maps each position to the index of its run of equal adjacent values, e.g. {5,5,7,7,5} gives
     * {0,0,1,1,2}; the result always has the input's length.
     */
    public static int[] groupIndices(int[] array) {
        int[] result = new int[array.length];
        if (array.length == 0) {
            return result;
        }
        result[0] = 0;
        int i = 0;
        for (int i2 = 1; i2 < array.length; i2++) {
            if (array[i2] != array[i2 - 1]) {
                i++;
            }
            result[i2] = i;
        }
        return result;
    }

    //移除连续性重复的数字
    public static int[] removeAdjacentDuplicates(int[] array) {
        // Keeps the first element of each run, so {5,5,7,7,5} gives {5,7,5}; values that repeat
        // non-adjacently survive.
        List arrayList = new ArrayList();
        int length = array.length;
        int i = -1;
        int i2 = 0;
        while (i2 < length) {
            Integer value = Integer.valueOf(array[i2]);
            if (i2 == 0 || i != value.intValue()) {
                arrayList.add(value);
            }
            i2++;
            i = value.intValue();
        }
        int[] result = new int[arrayList.size()];
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            result[i3] = ((Integer) arrayList.get(i3)).intValue();
        }
        return result;
    }
}
