/*
 * A StyleSpan fixed to bold, so it needs no arguments.
 */
package com.zennonex.memento.widget.editor.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class RichBoldSpan extends StyleSpan {

  public RichBoldSpan() {
    super(Typeface.BOLD);
  }

}
