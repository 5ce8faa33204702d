/*
 * Holds one SectionEditText and asks it for input focus when run, so the focus request can be
 * posted and run later.
 */
package com.zennonex.memento.widget.editor;

final class FocusRunnable2 implements Runnable {

  private final SectionEditText text;

  private FocusRunnable2(SectionEditText text) {
    this.text = text;
  }

  public static Runnable create(SectionEditText text) {
    return new FocusRunnable2(text);
  }

  @Override public void run() {
    text.requestFocus();
  }
}
