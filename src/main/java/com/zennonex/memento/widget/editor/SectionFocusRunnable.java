/*
 * Runnable that, when run, asks the given SectionEditText for input focus; create is the only way
 * to build one.
 */
package com.zennonex.memento.widget.editor;

final class SectionFocusRunnable implements Runnable {
    private final SectionEditText editText;

    private SectionFocusRunnable(SectionEditText editText) {
        this.editText = editText;
    }

    public static Runnable create(SectionEditText editText) {
        return new SectionFocusRunnable(editText);
    }

    @Override
    public void run() {
        editText.requestFocus();
    }
}
