/*
 * Computes a bitmap decode sample size: the larger of two ratios rounded up, and never less than
 * 1.
 */
package ltd.deepblue.eip.util;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ImageSizeUtils {

    static {
        new ConcurrentHashMap<>();
    }

  /**
   * For example, i=4000 and i4=1000 give 4, while i2=3000 and i3=1000 give 3, so the result is 4.
   */
  public static int calculateInSampleSize(int i, int i2, int i3, int i4) {
        int ceil = (int) Math.ceil((double) i2 / i3);
        int ceil2 = (int) Math.ceil((double) i / i4);
        int i5 = 1;
        if (ceil > 1 || ceil2 > 1) {
            if (ceil > ceil2) {
                i5 = ceil;
            } else {
                i5 = ceil2;
            }
        }
        return i5;
    }
}
