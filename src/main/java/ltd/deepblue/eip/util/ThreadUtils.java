/*
 * Tells the main thread from other threads by comparing the calling thread's Looper with the main
 * Looper, and can reject calls made on the main thread.
 */
package ltd.deepblue.eip.util;

import android.os.Looper;

public class ThreadUtils {

  /**
   * 确保当前线程不是主线程
   *
   * @throws IllegalArgumentException 在主线程调用时
   */
  public static void ensureBackgroundThread() {
    if (!isBackgroundThread()) {
      throw new IllegalArgumentException("You must call this method on a background thread");
    }
  }

  public static boolean isBackgroundThread() {
    return !isMainThread();
  }

  public static boolean isMainThread() {
    // A thread without a Looper has a null myLooper, so it counts as a background thread.
    return android.os.Looper.myLooper() == Looper.getMainLooper();
  }
}
