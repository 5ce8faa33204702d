/*
 * Wraps one call to the manager's showKeyboardLater in a Runnable, so the keyboard request runs
 * whenever the holder of this object executes it.
 */
package com.zennonex.memento.widget.editor;

final class EditorUpdateRunnable implements Runnable {
    private final EditorSectionManager manager;

    private EditorUpdateRunnable(EditorSectionManager manager) {
        this.manager = manager;
    }

    public static Runnable create(EditorSectionManager manager) {
        return new EditorUpdateRunnable(manager);
    }

    @Override
    public void run() {
        manager.showKeyboardLater();
    }
}
