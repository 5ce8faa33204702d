/*
 * A StyleSpan fixed to italic, so it needs no arguments.
 */
package com.zennonex.memento.widget.editor.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class AreItalicSpan extends StyleSpan {

  public AreItalicSpan() {
    super(Typeface.ITALIC);
  }

}
