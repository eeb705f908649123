/*
 * Computes the CRC-32 of a file by streaming it through java.util.zip.CRC32 in 16384-byte chunks.
 * When a progress monitor is given, each chunk's byte count is passed to it, and the method
 * returns 0 as soon as the monitor's OooOOO0 check is true. Read failures are rethrown wrapped in
 * o00OOOo0.OooO0O0_2, and the stream is closed in the finally block.
 */
package net.lingala.zip4j.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class OooO0O0_2 {

  /**
   * Read buffer size in bytes.
   */
  private static final int OooO00o = 16384;

  public static long OooO00o(String fileName) throws o00OOOo0.OooO0O0_2 {
    // Same calculation with no progress monitor.
    return OooO0O0(fileName, null);
  }

  public static long OooO0O0(String fileName, o00OOOoO.OooO0o_2 progressMonitor) throws o00OOOo0.OooO0O0_2 {
    InputStream is = null;
    try {
      // If this check fails, an exception is thrown before any file is opened.
      if (!OooOO0_2.OooOoOO(fileName)) {
        throw new o00OOOo0.OooO0O0_2("input file is null or empty, cannot calculate CRC for the file");
      }

      try {
        OooOO0_2.OooO0Oo(fileName);
        is = new FileInputStream(new File(fileName));
        byte[] buff = new byte[OooO00o];
        int readBytes;

        CRC32 crc32 = new CRC32();
        // Only readBytes bytes are fed to the CRC because the last chunk may be partial. For
        // example, a 20000-byte file is read as 16384 bytes and then 3616 bytes.
        while ((readBytes = is.read(buff)) != -1) {
          crc32.update(buff, 0, readBytes);

          if(progressMonitor != null) {
            progressMonitor.OooOo(readBytes);
            // cancelled: reset the monitor and report no CRC
            if(progressMonitor.OooOOO0()) {
              progressMonitor.OooOo0(3);
              progressMonitor.OooOo0O(0);
              return 0;
            }
          }
        }
        // The unsigned 32-bit CRC is returned in a long.
        return crc32.getValue();

      } catch (IOException e) {
        throw new o00OOOo0.OooO0O0_2(e);
      } catch (Exception e) {
        throw new o00OOOo0.OooO0O0_2(e);
      }
    } finally {
      try {
        if(is != null) {
          is.close();
        }
      } catch (IOException e) {
        // An exception thrown here from finally replaces any earlier return value or exception
        // from the try block.
        throw new o00OOOo0.OooO0O0_2("error while closing the file after calculating crc");
      }
    }
  }
}
