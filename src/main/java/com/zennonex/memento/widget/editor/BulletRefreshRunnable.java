/*
 * Wraps an EditorSectionManager so that running this task, for instance after posting it, calls
 * the manager's focusLastEditor.
 */
package com.zennonex.memento.widget.editor;

final class BulletRefreshRunnable implements Runnable {

  private final EditorSectionManager helper;

  private BulletRefreshRunnable(EditorSectionManager helper) {
    this.helper = helper;
  }

  public static Runnable create(EditorSectionManager helper) {
    return new BulletRefreshRunnable(helper);
  }

  @Override public void run() {
    helper.focusLastEditor();
  }
}
