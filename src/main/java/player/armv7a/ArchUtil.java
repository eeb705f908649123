/*
 * Non-instantiable class with only a private constructor and no other members.
 */
package player.armv7a;

public final class ArchUtil {
  private ArchUtil() {
  }
}
