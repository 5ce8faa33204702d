/*
 * A Runnable that calls requestFocus on one SectionEditText when it runs. The focus request can
 * therefore be queued like any other task.
 */
package com.zennonex.memento.widget.editor;

final class FocusRunnable
        implements Runnable {
    private final SectionEditText editText;

    private FocusRunnable(SectionEditText sectionEditText) {
        this.editText = sectionEditText;
    }

    public static Runnable create(SectionEditText sectionEditText) {
        return new FocusRunnable(sectionEditText);
    }

    @Override
    public void run() {
        this.editText.requestFocus();
    }
}
