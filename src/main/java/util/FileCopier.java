/*
 * Copies an asset into the app cache directory by opening it through the AssetManager and
 * streaming it to a file with copyStream. copyStream closes both streams whether the copy succeeds
 * or fails.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//将Asset资源下的文件复制到cache目录
public class FileCopier {
    private FileCopier() {
    }

    public static void copyStream(InputStream inputStream, File file) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            while (true) {
                int read = inputStream.read(buf);
                if (read == -1) {
                    break;
                }
                outputStream.write(buf, 0, read);
            }
        } catch (Throwable error) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable closeError) {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    throw closeError;
                }
            }
            if (outputStream != null) {
                outputStream.close();
            }
            throw error;
        }
        try {
            inputStream.close();
        } finally {
            outputStream.close();
        }
    }

    //通过asset里的名字去取得数据
    public static File copyAssetToCache(Context context, String assetName) throws IOException {
        // The suffix is appended to the whole asset path, e.g. "docs/a.pdf" becomes
        // cacheDir/docs/a.pdf-pdfview.pdf, and parent folders are created only when the name
        // contains a slash.
        File file = new File(context.getCacheDir(), assetName + "-pdfview.pdf");
        if (assetName.contains("/")) {
            file.getParentFile().mkdirs();
        }
        copyStream(context.getAssets().open(assetName), file);
        return file;
    }
}
