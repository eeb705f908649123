package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer (not served): the document is loaded; nbPages pages.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
