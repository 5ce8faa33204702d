/*
 * A WebView that keeps all navigation inside itself and forwards page events to one
 * WebViewCallback: the WebChromeClient reports progress and title, and WebClient reports the start
 * and end of a load. The callback is read at each event, so it can be set or replaced at any time,
 * and each report is skipped while it is null, including after release.
 */
package com.zennonex.memento.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of the in-app browser (help, agreements): JavaScript on, links open inside the view,
 * and a long press does nothing. Progress, title and page load are reported to the callback.
 */
public class MWebView extends WebView {
    private WebViewCallback callback;

    public MWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        // Pages that rely on scripts or on DOM storage such as localStorage would otherwise fail
        // to work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebClient());
        // Each event checks callback at call time, so events arriving before setOnFinishFinish or
        // after release are dropped.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null) {
                    callback.onReceivedTitle(title);
                }
            }
        });
        setOnLongClickListener(MWebViewLongClickListener.getInstance());
    }

    /**
     * Long presses are consumed, so no text selection or save-image menu comes up.
     */
    static boolean handleLongClick(View v) {
        return true;
    }

    /**
     * Only one callback is kept; a later call replaces it, and null stops all reports.
     */
    public void setOnFinishFinish(WebViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Detaches the view and frees the page; the view can't be used afterwards.
     */
    public void release() {
        // Cleared first so no page event that fires during teardown reaches the callback.
        callback = null;
        stopLoading();
        // Removed from its parent before destroy so the layout no longer holds a destroyed view.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    /**
     * Keeps every link inside this view; the end of a page load is reported on the next pass of
     * the message queue.
     */
    class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps the link in this view instead of
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (callback != null) {
                callback.setTransparentStatusBar();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            post(WebViewTask.create(this));
        }

        /**
         * Reads callback when it runs rather than when the page finished, so a release in between
         * means no report.
         */
        void runPendingAction() {
            if (callback != null) {
                callback.getStatusBarMode();
            }
        }
    }

    public interface WebViewCallback {
        void onReceivedTitle(String title);

        void onProgressChanged(int newProgress);

        /**
         * A page started loading.
         */
        void setTransparentStatusBar();

        /**
         * The page finished loading.
         */
        void getStatusBarMode();
    }
}
