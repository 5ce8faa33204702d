/*
 * A Runnable holding an EditorSectionManager that calls its scrollAndFocusEnd method when it runs.
 * The static create method is the only way to build one.
 */
package com.zennonex.memento.widget.editor;

final class SectionManagerResetTask
        implements Runnable {
    private final EditorSectionManager manager;

    private SectionManagerResetTask(EditorSectionManager editorSectionManager) {
        this.manager = editorSectionManager;
    }

    public static Runnable create(EditorSectionManager editorSectionManager) {
        return new SectionManagerResetTask(editorSectionManager);
    }

    @Override
    public void run() {
        this.manager.scrollAndFocusEnd();
    }
}
