/*
 * Subclasses the agoo Meizu push receiver without adding or overriding anything.
 */
package ltd.deepblue.print.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuEipPushReceiver extends MeizuPushReceiver {
}
