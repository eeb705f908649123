package ltd.deepblue.eip.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ltd.deepblue.eip.App;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into the app's download folder under the given name (the URL's extension kept,
 * ".pdf" when it has none). The listener is called on the main thread.
 */
public class DownloadUtils {
    private static final DownloadUtils INSTANCE = new DownloadUtils();
    private final OkHttpClient client = new OkHttpClient();

    public interface DownloadListener2 {
        void onDownloadSuccess(String path);

        void onDownloadFailed();

        void onDownloadProgress(int currentProgress);
    }

    public static DownloadUtils getInstance() {
        return INSTANCE;
    }

    public static File getDownloadRoot() {
        File dir = new File(App.getAppContext().getFilesDir(), "download");
        dir.mkdirs();
        return dir;
    }

    /**
     * The download folder's path, ending in a separator.
     */
    public static String getDownloadDir() {
        return getDownloadRoot().getAbsolutePath() + File.separator;
    }

    /**
     * The last path segment of url, without query or fragment.
     */
    public static String getFileName(String url) {
        String path = url == null ? "" : url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public void download(final String url, final String name, final DownloadListener2 listener) {
        new Thread(() -> {
            File file = new File(getDownloadRoot(), name + extensionOf(url));
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    ThreadUtils.runOnUiThread(listener::onDownloadFailed);
                    return;
                }
                long total = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            final int percent = (int) (done * 100 / total);
                            ThreadUtils.runOnUiThread(() -> listener.onDownloadProgress(percent));
                        }
                    }
                }
                final String path = file.getAbsolutePath();
                ThreadUtils.runOnUiThread(() -> listener.onDownloadSuccess(path));
            } catch (IOException | IllegalArgumentException e) {
                file.delete();
                ThreadUtils.runOnUiThread(listener::onDownloadFailed);
            }
        }).start();
    }

    private static String extensionOf(String url) {
        String path = url == null ? "" : url.split("[?#]")[0];
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash && dot < path.length() - 1 ? path.substring(dot) : ".pdf";
    }


}
