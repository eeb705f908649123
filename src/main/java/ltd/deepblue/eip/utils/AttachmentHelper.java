package ltd.deepblue.eip.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks on downloaded attachments.
 */
public class AttachmentHelper {

    /**
     * True when path names an existing, non-empty file.
     */
    public static boolean isFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /**
     * The last path segment of a download URL, without its query, as the file name to save under.
     */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The name with the characters a file name cannot hold (\ / : * ? " < > | and control
     * characters) replaced by "_": "a:b?.pdf" gives "a_b_.pdf".
     */
    public static String sanitizeFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}
