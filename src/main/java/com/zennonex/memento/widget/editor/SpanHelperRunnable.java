/*
 * Wraps an EditorSectionManager so that running this task calls its scrollToEnd method, letting
 * the scroll be posted for later.
 */
package com.zennonex.memento.widget.editor;

final class SpanHelperRunnable implements Runnable {

  private final EditorSectionManager helper;

  private SpanHelperRunnable(EditorSectionManager helper) {
    this.helper = helper;
  }

  public static Runnable create(EditorSectionManager helper) {
    return new SpanHelperRunnable(helper);
  }

  @Override public void run() {
    helper.scrollToEnd();
  }
}
