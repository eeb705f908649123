/*
 * Shows short toasts and prints a PDF file through the system print service. printFromPhone checks
 * the path, then gives PrintManager an adapter. The adapter's onLayout describes the file as one
 * document, and its onWrite streams the file's bytes unchanged into the descriptor the framework
 * supplies. The framework calls layout before write.
 */
package ltd.deepblue.eip.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A short toast on the given context.
 */
public class ContextToastUtils {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the PDF at path to the system print service; a missing file only shows a toast.
     */
    public static void printFromPhone(Activity activity, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            show(activity, "文件不存在");
            return;
        }
        final File file = new File(path);
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(file.getName(), new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback callback,
                                 Bundle extras) {
                // A cancelled layout has to be reported as cancelled rather than finished.
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                // No page count is set, so the framework takes it from the written PDF; passing
                // true marks the content as changed so that it is written again.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(file.getName())
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal, WriteResultCallback callback) {
                // Both streams are closed when the block ends, whether it succeeds or fails.
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // The file is copied whole, whatever range pages asks for, so success is
                    // reported for all pages.
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    // A read or write error ends the job with the exception's message.
                    callback.onWriteFailed(e.getMessage());
                }
            }
        }, null);
    }
}
