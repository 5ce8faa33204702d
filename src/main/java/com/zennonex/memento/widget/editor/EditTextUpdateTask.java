/*
 * A Runnable wrapper that calls refreshAllSpans on one SectionEditText when it runs. The private
 * constructor means create is the only way to build it.
 */
package com.zennonex.memento.widget.editor;

final class EditTextUpdateTask
        implements Runnable {
    private final SectionEditText editText;

    private EditTextUpdateTask(SectionEditText sectionEditText) {
        this.editText = sectionEditText;
    }

    public static Runnable create(SectionEditText sectionEditText) {
        return new EditTextUpdateTask(sectionEditText);
    }

    @Override
    public void run() {
        this.editText.refreshAllSpans();
    }
}
