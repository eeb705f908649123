/*
 * Wraps Luban image compression around two app-private picture folders, eip/luban for output and
 * eip/temp. Each folder is created on demand by its getter and deleted, with its contents, by
 * clearCache. Both paths come from the top activity's application context, so a top activity must
 * exist. compressFiles compresses synchronously in the calling thread and returns null when Luban
 * throws an IOException.
 */
package ltd.deepblue.eip.utils;

import android.os.Environment;
import android.util.Log;

import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.App;
import logging.Logger;
import top.zibin.luban.Luban;

public class LubanUtils {

    /**
     * Works depth-first, removing children before their directory. The first failure stops the
     * walk and leaves the remaining entries in place.
     */
    private static boolean deleteRecursive(File directory) {
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(directory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return directory.delete();
    }

    public static void clearCache() {
        // Each getter creates its directory just before it is deleted. A null path, a null list()
        // result or any other exception is swallowed, so clearing can stop partway without notice.
        try {
            File file1 = new File(getCompressDir());
            deleteRecursive(file1);
            File file2 = new File(getTempDir());
            deleteRecursive(file2);
        } catch (Exception e) {

        }
    }

    public static String getCompressDir() {
        File mediaStorageDir = new File(App.getInstance().getTopActivity().getApplicationContext()
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES), "eip" + File.separator + "luban");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If mkdirs fails, the getter returns null and its callers receive that null as the
            // path.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("luban", "failed to create directory");
                return null;
            }
        }
        return mediaStorageDir.getPath();
    }

    public static String getTempDir() {
        File mediaStorageDir = new File(App.getInstance().getTopActivity().getApplicationContext()
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES), "eip" + File.separator + "temp");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("luban", "failed to create directory");
                return null;
            }
        }
        return mediaStorageDir.getPath();
    }

    @WorkerThread
    public static List<File> compressFiles(List<File> files) {
        List<File> compressFiles = null;
        // ignoreBy(640) sets the size threshold below which Luban hands a file back uncompressed,
        // and setFocusAlpha(false) tells it not to keep alpha.
        try {
            //同步执行
            compressFiles = Luban.with(App.getAppContext())
                    .load(files)
                    .setFocusAlpha(false)
                    .ignoreBy(640)
                    .setTargetDir(getCompressDir()).get();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("mExecutorService", "LubanCatch" + e.getLocalizedMessage());
        }
        // The result is null after an IOException, so callers must check it before iterating.
        return compressFiles;
    }

    /**
     * Wraps a single file in a list and returns the same result as compressFiles, including null
     * on failure.
     */
    public static List<File> compressFile(File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        return compressFiles(files);
    }
}
