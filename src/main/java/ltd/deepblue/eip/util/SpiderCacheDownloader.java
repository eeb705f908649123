/*
 * Fetches a file over HTTP with its own OkHttp client and streams it to dir/fileName. It reports
 * progress, success with the saved path, or failure through the Callback. Callbacks arrive on
 * OkHttp's worker thread, not the main thread.
 */
package ltd.deepblue.eip.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ltd.deepblue.eip.App;
import ltd.deepblue.eip.http.ApiClientManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the platforms' cached page packages (zip files) that the crawler opens offline. A
 * relative address is taken against the server's address.
 */
public class SpiderCacheDownloader {
    private static final SpiderCacheDownloader instance = new SpiderCacheDownloader();
    /** A plain client: the API client's interceptors read every answer as the app's JSON envelope. */
    private final OkHttpClient client = new OkHttpClient();

    public interface Callback {
        void onDownloadProgress(int percent);

        void onDownloadSuccess(String zipFilePath);

        void onDownloadFailed();
    }

    public static SpiderCacheDownloader getInstance() {
        return instance;
    }

    /** Where the zip files are downloaded to. */
    public static String getDownloadDir() {
        // Downloads go under the cache folder, which the system may clear; unpacked packages go
        // under the files folder (getCacheRoot).
        return new File(App.getAppContext().getCacheDir(), "spiderDownload").getAbsolutePath();
    }

    /** Where each platform's package is unpacked, one folder per platform code. */
    public static String getCacheRoot() {
        // The trailing separator lets callers append a platform code directly.
        return new File(App.getAppContext().getFilesDir(), "spiderCache").getAbsolutePath() + File.separator;
    }

    public void download(String url, String dir, String fileName, Callback callback) {
        // parse returns null for text without a scheme, such as a relative path; only then is the
        // text resolved against the API base URL.
        HttpUrl address = HttpUrl.parse(url);
        if (address == null) {
            address = HttpUrl.get(ApiClientManager.getInstance().getBaseUrl()).resolve(url);
        }
        Request request = new Request.Builder().url(address).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName);
                try (ResponseBody body = response.body()) {
                    // A failed status or a missing body reports failure before anything is
                    // written.
                    if (!response.isSuccessful() || body == null) {
                        callback.onDownloadFailed();
                        return;
                    }
                    // Creates the folder if absent; FileOutputStream replaces an existing file of
                    // that name.
                    file.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Progress is sent only when the length is known: 4096 of 8192 bytes
                            // gives 50, and a length of -1 gives none.
                            if (total > 0) callback.onDownloadProgress((int) (done * 100 / total));
                        }
                    }
                    // Success is reported after the output stream has closed, so the file is
                    // complete on disk.
                    callback.onDownloadSuccess(file.getAbsolutePath());
                } catch (IOException e) {
                    callback.onDownloadFailed();
                }
            }
        });
    }
}
