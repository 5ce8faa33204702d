/*
 * A Runnable holding an EditorSectionManager that calls its focusEditorAndScroll method when it
 * runs. The static create method is the only way to build one.
 */
package com.zennonex.memento.widget.editor;

final class SectionManagerHideTask
        implements Runnable {
    private final EditorSectionManager manager;

    private SectionManagerHideTask(EditorSectionManager editorSectionManager) {
        this.manager = editorSectionManager;
    }

    public static Runnable create(EditorSectionManager editorSectionManager) {
        return new SectionManagerHideTask(editorSectionManager);
    }

    @Override
    public void run() {
        this.manager.focusEditorAndScroll();
    }
}
