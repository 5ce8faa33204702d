/*
 * Image span that records how it was built (from a drawable with a source string, from a resource
 * id, or from a Uri) so that getSource can report that origin.
 */
package com.zennonex.memento.widget.editor.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * AreImageSpan 插入图片
 */
public class AreImageSpan extends ImageSpan {

  private Context context;
  private int resId;
  private Uri uri;
  private String sourceText;

  /**
   * 对应ImageSpan(Drawable drawable, String source)
   **/
  public AreImageSpan(Context context, Drawable d, String source) {
    super(d, source);
    this.context = context;
    this.sourceText = source;
  }

  /**
   * 对应ImageSpan(Context context, int resourceId)
   */
  public AreImageSpan(Context context, int resourceId) {
    super(context, resourceId);
    this.context = context;
    resId = resourceId;
  }

  /**
   * 对应ImageSpan(Context context, Uri uri)
   **/
  public AreImageSpan(Context context, Uri uri) {
    super(context, uri);
    this.context = context;
    this.uri = uri;
  }

  @Override
  public String getSource() {
    if (uri != null) return uri.toString();

    // A Uri is checked first, then the source string, and otherwise the resource id is prefixed
    // with emoji|. For example, resource 42 gives emoji|42. A span from the drawable constructor
    // with a null source gives emoji|0.
    return sourceText != null ? sourceText : "emoji|" + resId;
  }

  public enum ImageType {
    URI,
    URL,
    RES
  }

}
