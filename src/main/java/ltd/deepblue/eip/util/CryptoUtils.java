/*
 * Computes MD5 digests rendered as uppercase hex, and runs AES encryption or decryption through a
 * JCE Cipher. md5Text turns the string into bytes, md5 hashes them via digest, and md5Hex passes
 * the hash to toHex. aesEncrypt and aesDecrypt both delegate to aesCipher with the key algorithm
 * fixed to AES; only the mode flag differs. Null or empty input and errors caught inside digest or
 * aesCipher end in a null return rather than an exception, so callers must null-check.
 */
package ltd.deepblue.eip.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 */
public class CryptoUtils {
    /**
     * Indexed by a 4-bit nibble value from 0 to 15; the letters are uppercase, so a byte prints as
     * "0A" rather than "0a".
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};


    /**
     * A null source throws NullPointerException here, before digest's null check is reached.
     * getBytes uses the platform default charset, so the hash of non-ASCII text depends on it.
     */
    public static String md5Text(String source) {
        return md5Hex(source.getBytes());
    }

    public static byte[] md5(byte[] data) {
        return digest(data, "MD5");
    }

    /**
     * Returns null for null or empty input, because digest returns null and toHex passes null
     * through.
     */
    public static String md5Hex(byte[] source) {
        return toHex(md5(source));
    }

    /**
     * Returns null for null or empty input, and when the algorithm is unavailable; in that case
     * the exception is only printed.
     */
    private static byte[] digest(byte[] source, String algorithm) {
        if (source != null && source.length > 0) {
            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(source);
                return digest.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 加密
     *
     * @param rawData        原始数据
     * @param key            密钥
     * @param transformation 加密算法
     * @param iv             偏移量，为空时使用全零偏移量
     */
    public static byte[] aesEncrypt(byte[] rawData, byte[] key, String transformation, byte[] iv) {
        // The transformation string decides mode and padding, e.g. "AES/CBC/PKCS5Padding". The key
        // must be 16, 24 or 32 bytes, or init fails and null is returned.
        return aesCipher(rawData, key, "AES", transformation, iv, true);
    }


    /**
     * 解密
     *
     * @see {@link #aesEncrypt(byte[], byte[], String, byte[])}
     */
    public static byte[] aesDecrypt(byte[] rawData, byte[] key, String transformation, byte[] iv) {
        return aesCipher(rawData, key, "AES", transformation, iv, false);
    }

    private static byte[] aesCipher(byte[] rawData, byte[] key, String algorithm, String transformation, byte[] iv, boolean isEncrypt) {
        if (rawData != null && rawData.length != 0 && key != null && key.length != 0) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(key, algorithm);  // 生成加密解密需要的Key
                Cipher cipher = Cipher.getInstance(transformation);
                if (iv != null && iv.length != 0) {
                    cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
                } else {
                    // The default IV has the cipher's block size, which is 16 bytes for AES, so
                    // encryption and decryption agree when both callers omit iv.
                    cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
                }
                return cipher.doFinal(rawData);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Bytes 转换为 Hex 大写字母
     */
    private static String toHex(byte[] data) {

        if (data == null) {
            return null;
        }

        int l = data.length;
        if (l <= 0) {
            return null;
        }

        // Each byte becomes two hex characters, so l << 1 is l * 2.
        char[] out = new char[l << 1];

        for (int i = 0, j = 0; i < l; i++) {
            // The byte is sign-extended into an int; the >>> 4 and & 0xF masks keep only the
            // wanted nibble. For example, byte -1 (0xFF) gives index 15 twice, yielding "FF".
            int b = data[i];
            out[j++] = HEX_DIGITS[(b >>> 4) & 0xF];
            out[j++] = HEX_DIGITS[b & 0xF];
        }
        return new String(out);
    }


}
