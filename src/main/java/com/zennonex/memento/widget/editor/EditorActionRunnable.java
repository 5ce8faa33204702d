/*
 * Wraps one call to the manager's scrollToBottom in a Runnable, so the scroll happens whenever the
 * holder of this object runs it.
 */
package com.zennonex.memento.widget.editor;

final class EditorActionRunnable implements Runnable {
    private final EditorSectionManager manager;

    private EditorActionRunnable(EditorSectionManager manager) {
        this.manager = manager;
    }

    public static Runnable create(EditorSectionManager manager) {
        return new EditorActionRunnable(manager);
    }

    @Override
    public void run() {
        manager.scrollToBottom();
    }
}
