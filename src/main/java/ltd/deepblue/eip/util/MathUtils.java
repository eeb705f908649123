package ltd.deepblue.eip.util;

public class MathUtils {
    // The lower bound is applied first, so max wins when min > max
    public static int clamp(final int value, final int min, final int max) {
        int clamped = value < min ? min : value;
        return clamped <= max ? clamped : max;
    }

    /**
     * Same order as the int version. Written as !(clamped > max) so a NaN value or a NaN max
     * returns clamped unchanged.
     */
    public static float clamp(final float value, final float min, final float max) {
        float clamped = value < min ? min : value;
        return !(clamped > max) ? clamped : max;
    }
}
