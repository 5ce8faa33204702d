/*
 * Binds one manager and one SectionEditText at create time, so that running it calls
 * manager.refocusEditor with that edit text; both references are final, so each instance always
 * targets the same pair.
 */
package com.zennonex.memento.widget.editor;

final class EditorTextApplyRunnable implements Runnable {
    private final EditorSectionManager manager;
    private final SectionEditText editText;

    private EditorTextApplyRunnable(EditorSectionManager manager, SectionEditText editText) {
        this.manager = manager;
        this.editText = editText;
    }

    public static Runnable create(EditorSectionManager manager,SectionEditText editText) {
        return new EditorTextApplyRunnable(manager,editText);
    }

    @Override
    public void run() {
        manager.refocusEditor(editText);
    }
}
