/*
 * Integer rounding helpers plus min, max and clamp helpers for ints and floats.
 */
package util;

public class MathUtils {
    private static final int ROUND_SHIFT = 16384;
    private static final double ROUND_SHIFT_DOUBLE = 16384.0d;
    private static final double ROUND_SHIFT_NEAR_HALF = 16384.999999999996d;

    private MathUtils() {
    }

    //向上取整
    public static int roundToInt(float value) {
        // The shift is just under 16385, and truncation then rounds up: 2.3 becomes about 16387.3,
        // truncates to 16387, and minus 16384 gives 3, while 2.0 gives 2; this holds for inputs
        // above -16384.
        return ((int) (((double) value) + ROUND_SHIFT_NEAR_HALF)) - 16384;
    }

    public static int floorToInt(float value) {
        // Adding 16384 keeps inputs above -16384 positive, so truncation acts as a floor: -2.3
        // becomes 16381.7, truncates to 16381, and gives -3.
        return ((int) (((double) value) + ROUND_SHIFT_DOUBLE)) - 16384;
    }

    public static float clampFloat(float value, float min, float max) {
        if (value <= min) {
            return min;
        }
        return value >= max ? max : value;
    }

    public static int maxInt(int a, int b) {
        return a < b ? b : a;
    }

    public static int minInt(int a, int b) {
        return a > b ? b : a;
    }

    public static float minFloat(float a, float b) {
        return a > b ? b : a;
    }

    public static float maxFloat(float a, float b) {
        return a < b ? b : a;
    }

    public static int clampInt(int value, int min, int max) {
        if (value <= min) {
            return min;
        }
        return value >= max ? max : value;
    }
}
