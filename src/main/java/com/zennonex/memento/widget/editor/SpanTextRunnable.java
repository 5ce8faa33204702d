/*
 * Captures an EditorSectionManager together with one SectionEditText; when run, it passes that
 * text to the manager's refocusEditor, so the target editor is fixed at creation.
 */
package com.zennonex.memento.widget.editor;

final class SpanTextRunnable implements Runnable {

  private final EditorSectionManager helper;
  private final SectionEditText text;

  private SpanTextRunnable(EditorSectionManager helper, SectionEditText text) {
    this.helper = helper;
    this.text = text;
  }

  public static Runnable create(EditorSectionManager helper, SectionEditText text) {
    return new SpanTextRunnable(helper, text);
  }

  @Override public void run() {
    helper.refocusEditor(text);
  }
}
