/*
 * Binds one manager and one SectionEditText at create time, so that running it calls
 * manager.refreshEditText with that edit text; both references are final, so each instance always
 * acts on the same pair.
 */
package com.zennonex.memento.widget.editor;

final class EditorTextRefreshRunnable implements Runnable {
    private final EditorSectionManager manager;
    private final SectionEditText editText;

    private EditorTextRefreshRunnable(EditorSectionManager manager, SectionEditText editText) {
        this.manager = manager;
        this.editText = editText;
    }

    public static Runnable create(EditorSectionManager manager, SectionEditText editText) {
        return new EditorTextRefreshRunnable(manager,editText);
    }

    @Override
    public void run() {
        manager.refreshEditText(editText);
    }
}
