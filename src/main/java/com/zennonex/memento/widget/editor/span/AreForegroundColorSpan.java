/*
 * Its protected constructor passes the color value 0 to ForegroundColorSpan.
 */
package com.zennonex.memento.widget.editor.span;

import android.text.style.ForegroundColorSpan;

public class AreForegroundColorSpan extends ForegroundColorSpan {

  protected AreForegroundColorSpan() {
    super(0);
  }

}
