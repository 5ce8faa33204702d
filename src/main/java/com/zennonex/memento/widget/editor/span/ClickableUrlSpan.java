/*
 * Clickable text that is always underlined but keeps its text color. Subclasses supply onClick.
 */
package com.zennonex.memento.widget.editor.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 可点击的文字，始终显示下划线
 */
public abstract class ClickableUrlSpan extends ClickableSpan {

  @Override
  public void updateDrawState(TextPaint ds) {
    ds.setUnderlineText(true);
  }

}
