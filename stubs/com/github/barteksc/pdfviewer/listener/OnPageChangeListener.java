package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnPageChangeListener: the
 * page (from 0) now shown, of pageCount.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
