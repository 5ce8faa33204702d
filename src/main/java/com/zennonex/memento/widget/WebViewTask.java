/*
 * Runnable that calls runPendingAction on the MWebView.WebClient it holds, so that client's
 * pending action can be posted to run later.
 */
package com.zennonex.memento.widget;

final class WebViewTask implements Runnable {

    private final MWebView.WebClient target;

    private WebViewTask(MWebView.WebClient target) {
        this.target = target;
    }

    public static Runnable create(MWebView.WebClient target) {
        return new WebViewTask(target);
    }

    @Override
    public void run() {
        target.runPendingAction();
    }
}
