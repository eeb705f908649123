/*
 * Static helpers that pack and unpack integers in byte arrays. Most of them use little-endian
 * order, with the low byte at the lowest index; OooO0oo reads two bytes big-endian instead. Other
 * helpers build a byte from eight 0/1 bits and narrow chars to bytes. None of them keep state. The
 * index-based methods expect the array to be long enough and throw ArrayIndexOutOfBoundsException
 * otherwise.
 */
package net.lingala.zip4j.util;

import java.io.DataInput;
import java.io.IOException;
import java.util.Objects;

public class OooO0o_2 {

  /**
   * Reads an unsigned 16-bit little-endian value; for example, {0x34, 0x12} gives 0x1234 = 4660.
   * Masking with 0xff prevents sign extension.
   */
  public static int OooO(byte[] b, int offset) {
    return (b[offset] & 0xff) | (b[offset+1] & 0xff) << 8;
  }

  /**
   * Bit i is weighted by 2^i, so bits[0] is the least significant bit. For example,
   * {1,0,0,0,0,0,0,1} gives 1 + 128 = 129, which the cast to byte turns into -127.
   */
  public static byte OooO00o(int[] bits) throws o00OOOo0.OooO0O0_2 {
    if (bits == null) {
      throw new o00OOOo0.OooO0O0_2("bit array is null, cannot calculate byte from bits");
    }

    if (bits.length != 8) {
      throw new o00OOOo0.OooO0O0_2("invalid bit array length, cannot calculate byte");
    }

    if (!OooO0O0(bits)) {
      throw new o00OOOo0.OooO0O0_2("invalid bits provided, bits contain other values than 0 or 1");
    }

    int value = 0;
    for (int i = 0; i < bits.length; i++) {
      value += (Math.pow(2, i) * bits[i]);
    }

    return (byte) value;
  }

  /**
   * Returns false at the first element that is neither 0 nor 1.
   */
  private static boolean OooO0O0(int[] bits) {
    for (int i = 0; i < bits.length; i++) {
      if (bits[i] != 0 && bits[i] != 1) {
        return false;
      }
    }
    return true;
  }

  /**
   * Keeps only the low 8 bits of each char, so chars above 0xFF lose data. A null array throws
   * NullPointerException.
   */
  public static byte[] OooO0OO(char[] chars){
    byte[] bytes = new byte[Objects.requireNonNull(chars).length];
    for(int i = 0; i < chars.length; i++) {
      bytes[i] = (byte) chars[i];
    }
    return bytes;
  }

  /**
   * Writes i little-endian into bytes 0-3 and clears bytes 4-15.
   * @param data target array, at least 16 bytes long
   * @param i value to write
   * @param unused not used
   */
  public static void OooO0Oo(byte[] data, int i, int unused) {
    data[0] = (byte) i;
    data[1] = (byte) (i >> 8);
    data[2] = (byte) (i >> 16);
    data[3] = (byte) (i >> 24);


    data[4] = 0;
    data[5] = 0;
    data[6] = 0;
    data[7] = 0;

    data[8] = 0;
    data[9] = 0;
    data[10] = 0;
    data[11] = 0;

    data[12] = 0;
    data[13] = 0;
    data[14] = 0;
    data[15] = 0;

  }

  /**
   * Reads exactly 4 bytes into intBuff, which must hold at least 4. Hitting end of input raises an
   * IOException, which is wrapped.
   */
  public static int OooO0o(DataInput is, byte[] intBuff) throws o00OOOo0.OooO0O0_2 {
    try {
      is.readFully(intBuff, 0, 4);
      return (intBuff[0] & 0xff) | (intBuff[1] & 0xff) << 8 | (intBuff[2] & 0xff) << 16 | (intBuff[3] & 0xff) << 24;
    } catch (IOException e) {
      throw new o00OOOo0.OooO0O0_2(e);
    }
  }

  public static int OooO0o0(byte[] array, int pos) {
    return (array[pos] & 0xff) | (array[pos+1] & 0xff) << 8 | (array[pos+2] & 0xff) << 16 | (array[pos+3] & 0xff) << 24;
  }

  /**
   * Masking with 0xffL makes the shifts happen in long arithmetic, so shifts of 32 bits and more
   * do not wrap around.
   */
  public static long OooO0oO(byte[] array, int pos) {
    return (array[pos] & 0xffL) | ((array[pos+1] & 0xffL) << 8) | (array[pos+2] & 0xffL) << 16 | (array[pos+3] & 0xffL) << 24 |
    (array[pos+4] & 0xffL) << 32 | (array[pos+5] & 0xffL) << 40 | (array[pos+6] & 0xffL) << 48 |
    (array[pos+7] & 0xffL) << 56;
  }

  /**
   * Big-endian: b[index] is the high byte, so {0x12, 0x34} gives 0x1234.
   */
  public static final short OooO0oo(byte[] b, int index) {
    return (short)(((short)(b[index] & 0xff) << 8) | (short)(b[index + 1] & 0xff));
  }

  /**
   * Copies the little-endian int into a zeroed array of the given length. A length of 2 keeps only
   * the low two bytes, and a length of 6 leaves bytes 4 and 5 at zero.
   */
  public static byte[] OooOO0O(int i, int length) {
    byte[] b = new byte[length];
    byte[] intBytes = OooOO0(i);
    for (int j = 0; j < intBytes.length && j < length; j++) {
      b[j] = intBytes[j];
    }
    return b;
  }

  /**
   * Little-endian: the low byte goes to pos and the high byte to pos + 3.
   */
  public static final void OooOO0o(byte[] b, int pos, int value) {
    b[pos + 3] = (byte)(value >>> 24);
    b[pos + 2] = (byte)(value >>> 16);
    b[pos + 1] = (byte)(value >>> 8);
    b[pos] = (byte)(value & 0xff);
  }

  public static final void OooOOO(byte[] b, int pos, short value) {
    b[pos + 1] = (byte)(value >>> 8);
    b[pos] = (byte)(value & 0xff);
  }

  public static void OooOOO0(byte[] b, int pos, long value) {
    b[pos + 7] = (byte)(value >>> 56);
    b[pos + 6] = (byte)(value >>> 48);
    b[pos + 5] = (byte)(value >>> 40);
    b[pos + 4] = (byte)(value >>> 32);
    b[pos + 3] = (byte)(value >>> 24);
    b[pos + 2] = (byte)(value >>> 16);
    b[pos + 1] = (byte)(value >>> 8);
    b[pos] = (byte)(value & 0xff);
    
  }

  /**
   * Produces the same layout that OooO0Oo writes into bytes 0 to 3.
   */
  public static byte[] OooOO0(int i) {
    byte[] result = new byte[4];
    result[0] = (byte) (i);
    result[1] = (byte) (i >> 8);
    result[2] = (byte) (i >> 16);
    result[3] = (byte) (i >> 24);
    return result;
  }
}
