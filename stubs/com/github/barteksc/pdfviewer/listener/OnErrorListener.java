package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer (not served): the document could not be loaded.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
