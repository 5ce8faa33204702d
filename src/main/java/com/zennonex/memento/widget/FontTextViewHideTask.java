/*
 * Runnable that calls makeInvisible on the FontTextView it holds; hideAfterDelay posts it to hide
 * that view later.
 */
package com.zennonex.memento.widget;

final class FontTextViewHideTask implements Runnable {

    private final FontTextView view;

    private FontTextViewHideTask(FontTextView view) {
        this.view = view;
    }

    public static Runnable create(FontTextView view) {
        return new FontTextViewHideTask(view);
    }

    @Override
    public void run() {
        view.makeInvisible();
    }
}
