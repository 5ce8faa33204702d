/*
 * Supplies Html.fromHtml with a placeholder for each img tag, whatever its source, so image markup
 * never loads or shows anything in the text.
 */
package com.zennonex.memento.widget.editor.parser;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Images live in their own sections, not in the text, so an img tag in story HTML gets an empty
 * drawable that takes no room and draws nothing.
 */
public class NullImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        // Zero bounds give the image span no width and no height.
        drawable.setBounds(0, 0, 0, 0);
        return drawable;
    }
}
