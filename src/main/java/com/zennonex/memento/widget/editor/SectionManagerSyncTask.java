/*
 * A Runnable holding an EditorSectionManager that calls its showKeyboardForEditor method when it
 * runs. The static create method is the only way to build one.
 */
package com.zennonex.memento.widget.editor;

final class SectionManagerSyncTask
        implements Runnable {
    private final EditorSectionManager manager;

    private SectionManagerSyncTask(EditorSectionManager editorSectionManager) {
        this.manager = editorSectionManager;
    }

    public static Runnable create(EditorSectionManager editorSectionManager) {
        return new SectionManagerSyncTask(editorSectionManager);
    }

    @Override
    public void run() {
        this.manager.showKeyboardForEditor();
    }
}
