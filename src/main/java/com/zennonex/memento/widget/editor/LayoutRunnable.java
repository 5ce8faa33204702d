/*
 * Defers a call to hideKeyboardPanel on the held EditorLinearLayout until this Runnable is run,
 * for example after being posted.
 */
package com.zennonex.memento.widget.editor;

final class LayoutRunnable implements Runnable {

  private final EditorLinearLayout layout;

  private LayoutRunnable(EditorLinearLayout layout) {
    this.layout = layout;
  }

  public static Runnable create(EditorLinearLayout layout) {
    return new LayoutRunnable(layout);
  }

  @Override public void run() {
    layout.hideKeyboardPanel();
  }
}
