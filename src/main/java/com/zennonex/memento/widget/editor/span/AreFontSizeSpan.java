/*
 * Sets an absolute text size that AbsoluteSizeSpan reads as dp, not pixels.
 */
package com.zennonex.memento.widget.editor.span;

import android.text.style.AbsoluteSizeSpan;

public class AreFontSizeSpan extends AbsoluteSizeSpan {

  public AreFontSizeSpan(int size) {
    super(size, true);
  }

}
