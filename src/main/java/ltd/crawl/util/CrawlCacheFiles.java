/*
 * Locates, reads and writes cache files in the Android app cache directory. getCrawlCacheFile
 * derives a per-user, per-key file name, and readFile and writeFile move whole file contents as
 * strings in the platform default charset, printing exceptions instead of throwing them.
 */
package ltd.crawl.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.utils.user.UserSession;

import model.SignedKey;

public class CrawlCacheFiles {
    public static File getCacheFile(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName);
    }

    public static File getCrawlCacheFile(SignedKey Key) {
        Objects.requireNonNull(Key);
        // The composed name joins the session user id with the key's userName and payload, so the
        // same key under another user maps to another file; only the Md5Helper output of this
        // name, not the raw values, goes into the file name.
        String key = "Crawl_" + UserSession.getInstance().getUserId() + "_" + Key.userName + "_" + Key.payload + ".json";
        String file = "Crawl_" + Md5Helper.INSTANCE.md5(key) + ".json";
        return new File(getAppContext().getCacheDir(), file);
    }

    public static Context getAppContext() {
        return App.getAppContext();
    }

    public static String readFile(File file)
    {
        // The buffer is sized from file.length(), which is 0 for a missing file; opening it then
        // fails, the IOException is caught, and a zero-length string comes back.
        byte[] buf = new byte[Long.valueOf(file.length()).intValue()];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fis.read(buf);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new String(buf);
    }

    /**
     * Returns false for a null file or on any exception, including a null content; an existing
     * file is overwritten, not appended to.
     */
    public static boolean writeFile(File fileName, String content)
    {
        if(fileName == null) {
            return false;
        }

        try {
            FileOutputStream outputStream = new FileOutputStream(fileName);
            outputStream.write(content.getBytes());
            outputStream.close();
            return true;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }
}
