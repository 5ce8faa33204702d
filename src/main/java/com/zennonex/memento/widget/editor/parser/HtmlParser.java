/*
 * fromHtml optionally turns spaces into entities, puts the dummy tag in front and passes
 * everything to the platform's Html.fromHtml with the caller's image getter and tag handler. The
 * static context is shared state read by CustomTagHandler when it converts sizes, so it has to be
 * set before parsing text with size tags.
 */
package com.zennonex.memento.widget.editor.parser;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

/**
 * Html转换类: turns stored story HTML into a Spanned. The standard tags are read by the platform's
 * Html; tags it does not know (the size tag) go to the tag handler.
 */
public final class HtmlParser {

    /**
     * Context whose display metrics turn the dp sizes of size tags into pixels.
     */
    public static Context context;

    /**
     * An empty element of no meaning put before the source, so the tag handler sees one tag before
     * any real one and can start reading attributes from then on.
     */
    private static final String HANDLER_START = "<parser-start></parser-start>";

    /**
     * Holds static members only, so it is never instantiated.
     */
    private HtmlParser() {
    }

    /**
     * flags are the platform's FROM_HTML flags (1 separates paragraphs by a single line break).
     * With replaceSpace (a font setting), plain spaces in the text are first changed to the &nbsp;
     * entity, so runs of them are kept as they are instead of being folded into one.
     */
    public static Spanned fromHtml(String source, int flags, Html.ImageGetter imageGetter, Html.TagHandler tagHandler, boolean replaceSpace) {
        // A null source skips the rewrite.
        if (replaceSpace && source != null) {
            source = spacesToEntities(source);
        }
        // The dummy element is empty, so it adds no text to the result.
        return Html.fromHtml(HANDLER_START + source, flags, imageGetter, tagHandler);
    }

    /**
     * Only spaces outside tags change; the spaces inside a tag separate its attributes.
     */
    private static String spacesToEntities(String html) {
        // Sized to the input; the output grows past it only by 5 extra characters for each space
        // replaced.
        StringBuilder builder = new StringBuilder(html.length());
        boolean inTag = false;
        for (int i = 0; i < html.length(); i++) {
            char c = html.charAt(i);
            // The bracket itself is never a space, so switching the flag before the check is
            // harmless. Example: "a  b<p class=x>" becomes "a&nbsp;&nbsp;b<p class=x>".
            if (c == '<') {
                inTag = true;
            } else if (c == '>') {
                inTag = false;
            }
            if (c == ' ' && !inTag) {
                builder.append("&nbsp;");
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
