/*
 * A link span with its own color and underline flag, both written after URLSpan's data when
 * parceled.
 */
package com.zennonex.memento.widget.editor.span;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class RichUrlSpan extends URLSpan {

  private boolean underlined;
  private int color;

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(this.color);
    dest.writeInt(this.underlined ? 1 : 0);
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // A color of 0 falls back to the paint's link color. Underlining follows the flag, whose field
    // default is false.
    ds.setColor(this.color != 0 ? this.color : ds.linkColor);
    ds.setUnderlineText(this.underlined);
  }

  protected RichUrlSpan() {
    super((String) null);
  }

}
