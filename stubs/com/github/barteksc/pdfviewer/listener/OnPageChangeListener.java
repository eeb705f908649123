package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer (not served): page (from 0) of pageCount is now shown.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
