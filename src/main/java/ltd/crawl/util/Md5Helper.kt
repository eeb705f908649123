/*
 * Computes an uppercase hexadecimal MD5 digest of a string after the CharArray extension at the
 * bottom narrows each character to one byte.
 */
package ltd.crawl.util

import java.security.MessageDigest
import java.util.Locale

object Md5Helper {

    fun md5(str: String): String {
        val messageDigest: MessageDigest
        try {
            messageDigest = MessageDigest.getInstance("MD5")
        } catch (e: Exception) {
            e.printStackTrace()
            // If no MD5 implementation can be obtained, the caller gets the input string back
            // unchanged instead of a digest.
            return str
        }
        val oldByte = str.toCharArray().toByteArray()
        val digest = messageDigest.digest(oldByte)
        val buffer = StringBuffer()
        for (i in digest.indices) {
            // Masking with 255 maps the signed byte into 0..255, so byte -1 becomes 255 and prints
            // as ff.
            val i1 = digest[i].toInt() and 255
            // Padding keeps every byte at two characters: 10 gives 0a, so the 16 MD5 bytes always
            // yield 32 characters.
            if (i1 < 16) {
                buffer.append("0")
            }
            buffer.append(Integer.toHexString(i1))
        }
        return buffer.toString().uppercase(Locale.getDefault())
    }

}

// Each char is narrowed to its low byte.
private fun CharArray.toByteArray(): ByteArray {
    val result = ByteArray(size)
    for (i in indices) {
        result[i] = this[i].code.toByte()
    }
    return result
}
