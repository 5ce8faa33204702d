/*
 * A link span that passes the given URL to URLSpan unchanged.
 */
package com.zennonex.memento.widget.editor.span;

import android.text.style.URLSpan;

public class AreUrlSpan extends URLSpan {

  public AreUrlSpan(String url) {
    super(url);
  }

}
