/*
 * Reads layout.editText when it runs, not when it is created, so a posted task shows the keyboard
 * for whichever editor is current at that moment.
 */
package com.zennonex.memento.widget.editor;

import com.zennonex.memento.util.KeyboardUtils;

/**
 * Deferred call that shows the soft keyboard for the layout's current editor when run.
 */
final class ShowKeyboardTask implements Runnable {
    private final EditorLinearLayout layout;

    private ShowKeyboardTask(EditorLinearLayout layout) {
        this.layout = layout;
    }

    public static Runnable create(EditorLinearLayout layout) {
        return new ShowKeyboardTask(layout);
    }

    @Override
    public void run() {
        KeyboardUtils.showSoftInput(layout.editText);
    }
}
