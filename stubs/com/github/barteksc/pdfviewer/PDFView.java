/*
 * Counts pages through Android's PdfRenderer on the calling thread and posts only the load and
 * page-change callbacks to the main looper. The library instead decodes the file with Pdfium in a
 * background task and renders its pages. The swipe setting and the draw listener are stored here
 * but never used.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for android-pdf-viewer (not served; it renders through native Pdfium): the PDF view.
 * It draws no pages. load() opens the file with Android's own PdfRenderer to count its pages and
 * keeps the file and the count; then, after load() returns, it reports loadComplete(pages) and
 * onPageChanged(defaultPage, pages). A file that is missing, not a PDF or locked reports onError.
 * Where PdfRenderer's engine is not present (it needs the device's PDF library), the view just
 * takes the calls: nothing is reported.
 */
public class PDFView extends RelativeLayout {
    private static final String TAG = PDFView.class.getSimpleName();

    private File file;
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File source;
        private int defaultPage;
        private boolean enableSwipe = true;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnDrawListener onDrawListener;
        private OnErrorListener onErrorListener;

        private Configurator(File source) {
            this.source = source;
        }

        /** The page (from 0) shown first. */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator onDraw(OnDrawListener listener) {
            this.onDrawListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        public void load() {
            file = source;
            pageCount = 0;
            final OnLoadCompleteListener loaded = onLoadCompleteListener;
            final OnPageChangeListener changed = onPageChangeListener;
            final OnErrorListener failed = onErrorListener;
            final int count;
            try {
                count = countPages(source);
            } catch (IOException | SecurityException e) {
                report(new Runnable() {
                    @Override
                    public void run() {
                        if (failed != null) {
                            failed.onError(e);
                        } else {
                            Log.e(TAG, "load pdf error", e);
                        }
                    }
                });
                return;
            } catch (RuntimeException | LinkageError e) {
                Log.w(TAG, "no PDF engine here, nothing shown: " + e);
                return;
            }
            pageCount = count;
            final int page = Math.max(0, Math.min(defaultPage, count - 1));
            report(new Runnable() {
                @Override
                public void run() {
                    if (loaded != null) {
                        loaded.loadComplete(count);
                    }
                    if (changed != null) {
                        changed.onPageChanged(page, count);
                    }
                }
            });
        }
    }

    private static int countPages(File source) throws IOException {
        if (source == null) {
            throw new IOException("no file");
        }
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            return renderer.getPageCount();
        }
    }

    private static void report(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
