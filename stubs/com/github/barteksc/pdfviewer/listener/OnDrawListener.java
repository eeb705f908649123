package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

/**
 * Stand-in for android-pdf-viewer (not served): draws over a shown page. The stand-in view draws
 * no pages, so it is never called.
 */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
