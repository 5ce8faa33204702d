/*
 * Helpers for PDF text painters that place text one character at a time. They classify single
 * chars and strings, measure the baseline offset that centers text vertically, and render one
 * piece of text into its own bitmap. The helpers keep no state.
 */
package com.zennonex.memento.view.export.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Character helpers of the PDF text painters, which lay text out one character at a time.
 */
public class TextDrawUtils {

    /**
     * Each character here is one full-width opening mark matched as a one-char string.
     */
    private static final String OPENING_PUNCTUATION = "“‘（《「『【〔〈";

    /**
     * True for a char outside the XML character ranges that starts a two-char pair (the high half
     * of an emoji or other supplementary character); the painters draw the pair as one bitmap.
     */
    public static boolean isXmlChar(char c) {
        return Character.isHighSurrogate(c);
    }

    /**
     * The ideographic space the editor indents paragraphs with.
     */
    public static boolean isFullWidthSpace(char c) {
        return c == '\u3000';
    }

    /**
     * Full-width opening punctuation, whose glyph sits at the right of its box, so the painters
     * add spacing after it.
     */
    public static boolean isOpeningPunctuation(String s) {
        // Only a string of length 1 can match, so a null or longer string always returns false.
        return s != null && s.length() == 1 && OPENING_PUNCTUATION.contains(s);
    }

    /**
     * Distance from the middle of the paint's text box down to its baseline.
     */
    public static int getCenterOffset(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // With ascent -30 and descent 10 the result is 40 / 2 - 10 = 10; a baseline at centerY +
        // 10 centers the text box on centerY.
        return (int) ((fm.descent - fm.ascent) / 2 - fm.descent);
    }

    /**
     * Draws the text into a bitmap of its own size, baseline at the bottom less the descent; the
     * caller recycles it.
     */
    public static Bitmap createTextBitmap(CharSequence text, float textSize) {
        // A new anti-aliased paint with the default typeface and color, so only textSize comes
        // from the caller.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        String s = text.toString();
        // At least 1 pixel each way, since createBitmap rejects a width or height of 0, as an
        // empty string would give.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(s)));
        int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Baseline at height - descent: with ascent -30 and descent 10, height is 40 and the
        // baseline is 30, so the glyph box spans 0 to 40.
        new Canvas(bitmap).drawText(s, 0, height - fm.descent, paint);
        return bitmap;
    }
}
