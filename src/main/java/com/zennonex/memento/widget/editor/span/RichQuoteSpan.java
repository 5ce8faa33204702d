/*
 * Fixes the stripe colour of quote blocks by passing one constant colour to QuoteSpan's colour
 * constructor.
 */
package com.zennonex.memento.widget.editor.span;

import android.text.style.QuoteSpan;

/**
 * Quote block of the editor; written back to HTML as blockquote by HtmlConverter.
 */
public class RichQuoteSpan extends QuoteSpan {

  public RichQuoteSpan() {
    // The same light grey as the bullet dots.
    super(-1447447);
  }

}
