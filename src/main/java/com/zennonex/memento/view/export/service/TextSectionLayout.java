/*
 * Lays out one rich-text section of a story onto a Canvas character by character, for the export
 * pages whose margins come from PdfExporter constants. The section's HTML is turned into a
 * spannable once, and drawSection picks a left, centered or right routine from the first
 * AlignmentSpan. Each routine draws every character or character pair with the style of its spans,
 * wraps when the next character would pass the right margin, and stops at the bottom margin. On
 * stopping it keeps the undrawn rest in overflowText and pendingText and returns 0, so the next
 * drawSection resumes there. The caller's Paint and one Rect are shared between the measuring
 * helpers and the drawing loops, so each character starts with resetPaint.
 */
package com.zennonex.memento.view.export.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.TextSection;
import com.zennonex.memento.view.font.FontCache;
import com.zennonex.memento.widget.editor.parser.HtmlConverter;

/**
 * TextSectionLayout 段落文本布局
 */

public class TextSectionLayout {
    /**
     * Undrawn rest of the section, set whenever a draw routine stops because the next line would
     * pass the bottom margin; it is the same object that pendingText then points to.
     */
    private SpannableStringBuilder overflowText;
    /**
     * Text still to be drawn; it starts as the parsed section and is replaced by the remainder on
     * each page break, so every draw routine and measuring helper indexes into the current
     * remainder, not the original text.
     */
    private SpannableStringBuilder pendingText;
    /**
     * Page height; drawing stops once the baseline passes maxHeight minus
     * PdfExporter.storyContentHeight.
     */
    private int maxHeight;
    /**
     * Page width; the right limit for any character is maxWidth minus PdfExporter.dialogTextSize,
     * the same margin used as the left start.
     */
    private int maxWidth;
    private Story story;
    private TextSection section;
    /**
     * Fixed 16dp gap added for every line break, on top of the tallest character height that
     * measureLineHeight returns for the new line.
     */
    private int lineHeight;
    /**
     * Default text size for characters with no AbsoluteSizeSpan, applied to textPaint and restored
     * on the caller's paint by resetPaint.
     */
    private int textSize;
    /**
     * Paint for characters that carry no CharacterStyle at all; styled characters are drawn with
     * the caller's paint instead.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gap added after each drawn glyph; a full-width space advances four of these, and opening
     * punctuation gets two and a half more.
     */
    private int charSpacing = DeviceUtils.dp2px(MementoApplication.getInstance(), 4);  //字间距4dp
    /**
     * Unit for decoration offsets: strikethrough sits three of these above the baseline, underline
     * two below.
     */
    private int halfSpacing = DeviceUtils.dp2px(MementoApplication.getInstance(), 2);
    /**
     * Stroke paint for underline and strikethrough lines; its colour is copied from the
     * character's paint before each line so the line matches a ForegroundColorSpan.
     */
    private Paint decorationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Off-screen TextView used only by measureLineHeight to get a character's rendered height;
     * release clears it, so no line height can be measured afterwards.
     */
    private TextView measureView = new TextView(MementoApplication.getInstance());
    private boolean compact;

    /**
     * Parses the section and prepares paints right away, so pendingText is ready before the first
     * drawSection.
     */
    TextSectionLayout(Story story, TextSection section, int maxHeight, int maxWidth) {
        this.story = story;
        this.section = section;
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        initPaints();
    }

    /**
     * Rounds a pixel size down to a multiple of ten and adds the story font's size difference
     * converted from dp; for example a span size of 47 becomes 40 plus that difference, and 40
     * stays 40 plus it.
     */
    private int fontAdjustedSize(int size) {
        return ((size / 10) * 10) + DeviceUtils.dp2px(MementoApplication.getInstance(),
                FontCache.getDiffTextSize(story.getFont()));
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * Builds all per-section state: the spannable text, the default size and colour for both
     * paints, and the typeface of the story's font.
     */
    private void initPaints() {
        // HtmlConverter receives the font's size difference and whether it needs space
        // replacement, so the spans already reflect the chosen font.
        pendingText = HtmlConverter.htmlToSpannable(section.getText(),
                FontCache.getDiffTextSize(story.getFont()), FontCache.shouldReplaceSpace(story.getFont()));
        lineHeight = DeviceUtils.dp2px(MementoApplication.getInstance(), 16); // 行高
        // The default size goes through the same rounding as span sizes; if 16dp is 48 px, the
        // default becomes 40 plus the font difference.
        textSize = fontAdjustedSize(DeviceUtils.dp2px(MementoApplication.getInstance(), 16));  // 文字
        textPaint.setColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        textPaint.setTextSize(textSize);
        decorationPaint.setColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        decorationPaint.setStyle(Paint.Style.STROKE);  // 设置为描边样式
        // 设置线条宽度
        decorationPaint.setStrokeWidth(DeviceUtils.dp2px(MementoApplication.getInstance(), 1.2f));
        // Both paints get the story's typeface, so glyph widths measured with textPaint match what
        // is drawn.
        Typeface typeface = FontCache.loadTypeface(story.getFont());
        textPaint.setTypeface(typeface);
        decorationPaint.setTypeface(typeface);
        // measureView is measured with no size limits at creation and again for each character.
        // Each new text relayouts a measured view by its layout params, so it gets wrap-content.
        measureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measureView.measure(widthSpec, heightSpec);
    }

    public SpannableStringBuilder getOverflowText() {
        return overflowText;
    }

    public void setOverflowText(SpannableStringBuilder overflowText) {
        this.overflowText = overflowText;
    }

    /**
     * Returns the baseline y where the next content may start, or 0 when the page filled and the
     * rest of the text was kept in overflowText for another call.
     */
    public int drawSection(Canvas canvas, Paint paint, int y) {
        // An empty or missing section still takes space: with lineHeight 48 and y 100 the result
        // is 172, one and a half lines.
        if (section == null || TextUtils.isEmpty(section.getText()) || pendingText == null) {
            return y + lineHeight + lineHeight / 2;
        }
        // Only the first AlignmentSpan decides the alignment of the whole section. Center goes to
        // drawCentered, opposite to drawRightAligned, and normal is drawn left-aligned.
        AlignmentSpan.Standard[] spans = pendingText.getSpans(0, pendingText.length(), AlignmentSpan.Standard.class);
        if (spans == null || spans.length == 0) {
            return drawLeftAligned(canvas, paint, y);
        } else {
            Layout.Alignment align = spans[0].getAlignment();
            if (align == Layout.Alignment.ALIGN_CENTER) {
                return drawCentered(canvas, paint, y);
            } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                return drawRightAligned(canvas, paint, y);
            } else {
                return drawLeftAligned(canvas, paint, y);
            }
        }
    }

    /***
     * 绘制 左对齐文字
     */
    private int drawLeftAligned(Canvas canvas, Paint paint, int y) {
        // Left-aligned layout: every line starts at the left margin dialogTextSize, characters
        // advance by their measured width plus spacing, and a line wraps when the next character
        // would pass maxWidth minus that margin.
        int textLen = pendingText.length();
        // x is where the next character starts; the left margin doubles as the marker of a line
        // start below.
        int x = PdfExporter.dialogTextSize;
        Rect bounds = new Rect();
        for (int i = 0; i < textLen; i++) {
            boolean deleted = false;
            boolean underline = false;
            // Undo the previous character's span colour, bold and size on the shared paint before
            // this one is styled.
            resetPaint(paint);
            int drawX;
            // bounds still holds the width measured at the end of the previous step, usually the
            // next character's; on the first step it is an empty Rect, so the width is 0 and no
            // wrap happens.
            if (x + bounds.width() > (maxWidth - PdfExporter.dialogTextSize)) {
                drawX = PdfExporter.dialogTextSize;
                y += lineHeight;
            } else {
                drawX = x;
            }
            // At each line start, including the first character, y moves down by the tallest
            // character of the new line, so y is a baseline below the full glyph height.
            if (drawX == PdfExporter.dialogTextSize) {
                y += measureLineHeight(paint, bounds, i);
                // Stopping here happens before character i is drawn, so the kept remainder starts
                // at i rather than i + 1.
                if (y > maxHeight - PdfExporter.storyContentHeight) {
                    if (i < textLen) {
                        overflowText = new SpannableStringBuilder(pendingText.subSequence(i, textLen));
                        pendingText = overflowText;
                    } else {
                        overflowText = null;
                        pendingText = null;
                    }
                    // Returning 0 tells the caller to start a new page. Character i has not been
                    // drawn yet, so it always carries over.
                    return 0;
                }
            }
            // Characters flagged by TextDrawUtils.isXmlChar are taken together with the following
            // character and i skips past the second, so the pair is drawn as one unit.
            CharSequence line = pendingText.subSequence(i, i + 1);
            boolean isXml = TextDrawUtils.isXmlChar(line.charAt(0));
            boolean isFullWidth = TextDrawUtils.isFullWidthSpace(line.charAt(0));
            if (isXml) {
                line = pendingText.subSequence(i, i + 2);
                i++;
            }
            // After the pair skip, spans are read at the second character of a pair, or at the
            // single character otherwise.
            CharacterStyle[] spans = pendingText.getSpans(i, i + 1, CharacterStyle.class);
            // Characters with no span of any kind use textPaint and the default size; the caller's
            // paint is only used for the bitmap offset.
            if (spans == null || spans.length == 0) {
                textPaint.getTextBounds(line.toString(), 0, 1, bounds);
                if (isXml) {
                    // 两个字符作为一个整体绘制成位图
                    Bitmap textBitmap = TextDrawUtils.createTextBitmap(line, textPaint.getTextSize());
                    // The bitmap's top is placed so its bottom lands at the baseline shifted by
                    // half the paint's centre offset, lining it up with glyphs drawn by drawText.
                    canvas.drawBitmap(textBitmap, drawX, y + TextDrawUtils.getCenterOffset(paint) / 2 - textBitmap.getHeight(), textPaint);
                    x = drawX + charSpacing + textBitmap.getWidth();
                    // Each pair gets a fresh bitmap, so it is recycled right after being drawn.
                    textBitmap.recycle();
                } else if (isFullWidth) {
                    // A full-width space draws nothing and only advances four spacing units; with
                    // charSpacing 12 that is 48 px.
                    x = drawX + charSpacing * 3 + charSpacing;
                } else {
                    canvas.drawText(line.toString(), drawX, y, textPaint);
                    x = drawX + bounds.width() + charSpacing;
                    // Opening punctuation gets extra room after it: with charSpacing 12 the extra
                    // is 24 + 6 = 30 px on top of the normal 12.
                    if (TextDrawUtils.isOpeningPunctuation(line.toString())) {
                        //额外增加字间距
                        x += charSpacing * 2 + charSpacing / 2;
                    }
                }
                // 检测下一个字符是否会导致换行
                int nextCharWidth = 0;
                // Peek at the next character's width; with an AbsoluteSizeSpan it is measured at
                // its adjusted size on the caller's paint, otherwise the width just measured is
                // reused as the estimate, and at the last character it stays 0.
                if (i < textLen - 1) {
                    CharSequence nextLine = pendingText.subSequence(i + 1, i + 2);
                    AbsoluteSizeSpan[] nextSpanText = pendingText.getSpans(i + 1, i + 2, AbsoluteSizeSpan.class);
                    if (nextSpanText != null && nextSpanText.length != 0) {
                        AbsoluteSizeSpan span = nextSpanText[0];
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        paint.getTextBounds(nextLine.toString(), 0, 1, bounds);
                        nextCharWidth = bounds.width();
                    } else {
                        nextCharWidth = bounds.width();
                    }
                }
                // Wrapping is decided after drawing, from the new x plus the peeked width, so the
                // next character starts on a new line instead of crossing the right margin.
                if (x + nextCharWidth > (maxWidth - PdfExporter.dialogTextSize)) {
                    x = PdfExporter.dialogTextSize;
                    y += lineHeight;
                }
                // A wrap may have pushed y to the bottom limit; then everything after this
                // character is kept for the next page, and nothing is kept when this was the last
                // character.
                if (y >= maxHeight - PdfExporter.storyContentHeight) {
                    if (i < textLen - 1) {
                        overflowText = new SpannableStringBuilder(pendingText.subSequence(i + 1, textLen));
                        pendingText = overflowText;
                    } else {
                        overflowText = null;
                        pendingText = null;
                    }
                    return 0;
                }
            } else {
                // All CharacterStyle spans on this character are applied to the caller's paint;
                // underline and strikethrough are only noted and drawn later as lines.
                for (CharacterStyle style : spans) {
                    if (style instanceof ForegroundColorSpan) {
                        paint.setColor(((ForegroundColorSpan) style).getForegroundColor());
                    }
                    if (style instanceof AbsoluteSizeSpan) {
                        paint.setTextSize(fontAdjustedSize(((AbsoluteSizeSpan) style).getSize()));
                    }
                    // Bold comes from a BOLD StyleSpan and is faked on the paint, since the
                    // typeface stays the story's font.
                    if (style instanceof StyleSpan && ((StyleSpan) style).getStyle() == Typeface.BOLD) {
                        paint.setFakeBoldText(true);
                    }
                    if (style instanceof UnderlineSpan) {
                        underline = true;
                    }
                    if (style instanceof StrikethroughSpan) {
                        deleted = true;
                    }
                }
                // Measured after the spans are applied, so width follows the span's size.
                paint.getTextBounds(line.toString(), 0, 1, bounds);
                int endX;
                if (isXml) {
                    // 两个字符作为一个整体绘制成位图
                    Bitmap textBitmap = TextDrawUtils.createTextBitmap(line, paint.getTextSize());
                    canvas.drawBitmap(textBitmap, drawX, y + TextDrawUtils.getCenterOffset(paint) / 2 - textBitmap.getHeight(), paint);
                    endX = drawX + charSpacing + textBitmap.getWidth();
                    textBitmap.recycle();
                } else if (isFullWidth) {
                    endX = drawX + charSpacing * 3 + charSpacing;
                } else {
                    canvas.drawText(line.toString(), drawX, y, paint);
                    endX = drawX + bounds.width() + charSpacing;
                    if (TextDrawUtils.isOpeningPunctuation(line.toString())) {
                        endX += charSpacing * 2 + charSpacing / 2;
                    }
                }
                // 检查下一个字符的样式
                int nextCharWidth = 0;
                boolean hasStrike = false;
                boolean hasUnderline = false;
                if (i < textLen - 1) {
                    CharSequence nextLine = pendingText.subSequence(i + 1, i + 2);
                    AbsoluteSizeSpan[] nextSpanText = pendingText.getSpans(i + 1, i + 2, AbsoluteSizeSpan.class);
                    if (nextSpanText != null && nextSpanText.length != 0) {
                        AbsoluteSizeSpan span = nextSpanText[0];
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        paint.getTextBounds(nextLine.toString(), 0, 1, bounds);
                        nextCharWidth = bounds.width();
                    } else {
                        nextCharWidth = bounds.width();
                    }
                    StrikethroughSpan[] nextSpanStrike = pendingText.getSpans(i + 1, i + 2, StrikethroughSpan.class);
                    UnderlineSpan[] nextSpanUnderline = pendingText.getSpans(i + 1, i + 2, UnderlineSpan.class);
                    hasStrike = nextSpanStrike != null && nextSpanStrike.length > 0;
                    hasUnderline = nextSpanUnderline != null && nextSpanUnderline.length > 0;
                }
                // Decoration heights are taken from y before a possible wrap adds lineHeight, so
                // the lines stay under the character just drawn.
                int drawStrikeY = y - halfSpacing * 3;
                int drawUnderlineY = y + halfSpacing * 2;
                // 检测下一个字符是否会导致换行
                if (endX + nextCharWidth > (maxWidth - PdfExporter.dialogTextSize)) {
                    // On a wrap x returns to the left margin and y moves by lineHeight; the next
                    // step then adds the new line's character height.
                    x = PdfExporter.dialogTextSize;
                    y += lineHeight;
                } else {
                    x = endX;
                }
                // When the next character is struck too the line runs to endX, covering the gap so
                // adjacent struck characters join into one line; otherwise it ends at the glyph's
                // right edge, endX minus charSpacing.
                if (deleted) {
                    decorationPaint.setColor(paint.getColor());
                    drawDecorationLine(canvas, drawX, hasStrike ? endX : endX - charSpacing, drawStrikeY);
                }
                // Changing endX below happens after x was set, so shortening the underline does
                // not change where the next character starts.
                if (underline) {
                    decorationPaint.setColor(paint.getColor());
                    // 如果下一个字符没有下划线，则在当前字符结束处停止
                    if (!hasUnderline) {
                        endX -= charSpacing;
                    }
                    drawDecorationLine(canvas, drawX, endX, drawUnderlineY);
                }
                // Same page-full rule as for unstyled characters, but here only a baseline
                // strictly past the limit stops drawing.
                if (y > maxHeight - PdfExporter.storyContentHeight) {
                    if (i < textLen - 1) {
                        overflowText = new SpannableStringBuilder(pendingText.subSequence(i + 1, textLen));
                        pendingText = overflowText;
                    } else {
                        overflowText = null;
                        pendingText = null;
                    }
                    return 0;
                }
            }
        }
        // After the last character one more lineHeight is added, leaving a gap before the next
        // content.
        y += lineHeight;
        return y;
    }

    /**
     * Centered layout: same per-character drawing as drawLeftAligned, but each line starts at the
     * x that measureCenteredLine computes for the text from the current index.
     */
    private int drawCentered(Canvas canvas, Paint paint, int y) {
        int textLen = pendingText.length();
        Rect bounds = new Rect();
        // The first line's start comes from measuring the whole remainder from index 0.
        int x = measureCenteredLine(paint, bounds, 0).startX;
        // Centered lines do not begin at the left margin, so this flag, not the x position, marks
        // where a new line's height must be added.
        boolean newLine = true;
        for (int i = 0; i < textLen; i++) {
            boolean deleted = false;
            boolean underline = false;
            resetPaint(paint);
            int drawX;
            // When wrapping here, the new start x is measured from character i, the one about to
            // be drawn.
            if (x + bounds.width() > (maxWidth - PdfExporter.dialogTextSize)) {
                drawX = measureCenteredLine(paint, bounds, i).startX;
                y += lineHeight;
                newLine = true;
            } else {
                drawX = x;
            }
            // As in drawLeftAligned, a new line adds its tallest character height; stopping here
            // keeps character i for the next page.
            if (newLine) {
                y += measureLineHeight(paint, bounds, i);
                if (y > maxHeight - PdfExporter.storyContentHeight) {
                    if (i < textLen) {
                        overflowText = new SpannableStringBuilder(pendingText.subSequence(i, textLen));
                        pendingText = overflowText;
                    } else {
                        overflowText = null;
                        pendingText = null;
                    }
                    return 0;
                }
            }
            CharSequence line = pendingText.subSequence(i, i + 1);
            boolean isXml = TextDrawUtils.isXmlChar(line.charAt(0));
            boolean isFullWidth = TextDrawUtils.isFullWidthSpace(line.charAt(0));
            if (isXml) {
                line = pendingText.subSequence(i, i + 2);
                i++;
            }
            CharacterStyle[] spans = pendingText.getSpans(i, i + 1, CharacterStyle.class);
            if (spans == null || spans.length == 0) {
                textPaint.getTextBounds(line.toString(), 0, 1, bounds);
                if (isXml) {
                    // 两个字符作为一个整体绘制成位图
                    Bitmap textBitmap = TextDrawUtils.createTextBitmap(line, textPaint.getTextSize());
                    canvas.drawBitmap(textBitmap, drawX, y + TextDrawUtils.getCenterOffset(paint) / 2 - textBitmap.getHeight(), textPaint);
                    x = drawX + charSpacing + textBitmap.getWidth();
                    textBitmap.recycle();
                } else if (isFullWidth) {
                    x = drawX + charSpacing * 3 + charSpacing;
                } else {
                    canvas.drawText(line.toString(), drawX, y, textPaint);
                    x = drawX + bounds.width() + charSpacing;
                    if (TextDrawUtils.isOpeningPunctuation(line.toString())) {
                        x += charSpacing * 2 + charSpacing / 2;
                    }
                }
                // 检测下一个字符是否会导致换行
                int nextCharWidth = 0;
                if (i < textLen - 1) {
                    CharSequence nextLine = pendingText.subSequence(i + 1, i + 2);
                    AbsoluteSizeSpan[] nextSpanText = pendingText.getSpans(i + 1, i + 2, AbsoluteSizeSpan.class);
                    if (nextSpanText != null && nextSpanText.length != 0) {
                        AbsoluteSizeSpan span = nextSpanText[0];
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        paint.getTextBounds(nextLine.toString(), 0, 1, bounds);
                        nextCharWidth = bounds.width();
                    } else {
                        nextCharWidth = bounds.width();
                    }
                }
                if (x + nextCharWidth > (maxWidth - PdfExporter.dialogTextSize)) {
                    // On a wrap the next line's start x is measured again with
                    // measureCenteredLine, from the current index.
                    x = measureCenteredLine(paint, bounds, i).startX;
                    newLine = true;
                    y += lineHeight;
                } else {
                    newLine = false;
                }
                if (y >= maxHeight - PdfExporter.storyContentHeight) {
                    if (i < textLen - 1) {
                        overflowText = new SpannableStringBuilder(pendingText.subSequence(i + 1, textLen));
                        pendingText = overflowText;
                    } else {
                        overflowText = null;
                        pendingText = null;
                    }
                    return 0;
                }
            } else {
                for (CharacterStyle style : spans) {
                    if (style instanceof ForegroundColorSpan) {
                        paint.setColor(((ForegroundColorSpan) style).getForegroundColor());
                    }
                    if (style instanceof AbsoluteSizeSpan) {
                        paint.setTextSize(fontAdjustedSize(((AbsoluteSizeSpan) style).getSize()));
                    }
                    if (style instanceof StyleSpan && ((StyleSpan) style).getStyle() == Typeface.BOLD) {
                        paint.setFakeBoldText(true);
                    }
                    if (style instanceof UnderlineSpan) {
                        underline = true;
                    }
                    if (style instanceof StrikethroughSpan) {
                        deleted = true;
                    }
                }
                paint.getTextBounds(line.toString(), 0, 1, bounds);
                int endX;
                if (isXml) {
                    // 两个字符作为一个整体绘制成位图
                    Bitmap textBitmap = TextDrawUtils.createTextBitmap(line, paint.getTextSize());
                    canvas.drawBitmap(textBitmap, drawX, y + TextDrawUtils.getCenterOffset(paint) / 2 - textBitmap.getHeight(), paint);
                    endX = drawX + charSpacing + textBitmap.getWidth();
                    textBitmap.recycle();
                } else if (isFullWidth) {
                    endX = drawX + charSpacing * 3 + charSpacing;
                } else {
                    canvas.drawText(line.toString(), drawX, y, paint);
                    endX = drawX + bounds.width() + charSpacing;
                    if (TextDrawUtils.isOpeningPunctuation(line.toString())) {
                        endX += charSpacing * 2 + charSpacing / 2;
                    }
                }
                // 检查下一个字符的样式
                int nextCharWidth = 0;
                boolean hasStrike = false;
                boolean hasUnderline = false;
                if (i < textLen - 1) {
                    CharSequence nextLine = pendingText.subSequence(i + 1, i + 2);
                    AbsoluteSizeSpan[] nextSpanText = pendingText.getSpans(i + 1, i + 2, AbsoluteSizeSpan.class);
                    if (nextSpanText != null && nextSpanText.length != 0) {
                        AbsoluteSizeSpan span = nextSpanText[0];
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        paint.getTextBounds(nextLine.toString(), 0, 1, bounds);
                        nextCharWidth = bounds.width();
                    } else {
                        nextCharWidth = bounds.width();
                    }
                    StrikethroughSpan[] nextSpanStrike = pendingText.getSpans(i + 1, i + 2, StrikethroughSpan.class);
                    UnderlineSpan[] nextSpanUnderline = pendingText.getSpans(i + 1, i + 2, UnderlineSpan.class);
                    hasStrike = nextSpanStrike != null && nextSpanStrike.length > 0;
                    hasUnderline = nextSpanUnderline != null && nextSpanUnderline.length > 0;
                }
                int drawStrikeY = y - halfSpacing * 3;
                int drawUnderlineY = y + halfSpacing * 2;
                // 检测下一个字符是否会导致换行
                if (endX + nextCharWidth > (maxWidth - PdfExporter.dialogTextSize)) {
                    // The measuring call also changes the caller's paint size and bounds, which
                    // resetPaint and the next measurement overwrite before the next character.
                    x = measureCenteredLine(paint, bounds, i).startX;
                    newLine = true;
                    y += lineHeight;
                } else {
                    newLine = false;
                    x = endX;
                }
                if (deleted) {
                    decorationPaint.setColor(paint.getColor());
                    drawDecorationLine(canvas, drawX, hasStrike ? endX : endX - charSpacing, drawStrikeY);
                }
                if (underline) {
                    decorationPaint.setColor(paint.getColor());
                    // 如果下一个字符没有下划线，则在当前字符结束处停止
                    if (!hasUnderline) {
                        endX -= charSpacing;
                    }
                    drawDecorationLine(canvas, drawX, endX, drawUnderlineY);
                }
                if (y > maxHeight - PdfExporter.storyContentHeight) {
                    if (i < textLen - 1) {
                        overflowText = new SpannableStringBuilder(pendingText.subSequence(i + 1, textLen));
                        pendingText = overflowText;
                    } else {
                        overflowText = null;
                        pendingText = null;
                    }
                    return 0;
                }
            }
        }
        y += lineHeight;
        return y;
    }

    /**
     * Right-aligned layout: identical to drawCentered except that each line's start x comes from
     * measureRightLine, placing the line's end at the right margin.
     */
    private int drawRightAligned(Canvas canvas, Paint paint, int y) {
        int textLen = pendingText.length();
        Rect bounds = new Rect();
        // The first line's start is measured from index 0 of the remainder.
        int x = measureRightLine(paint, bounds, 0).startX;
        boolean newLine = true;
        for (int i = 0; i < textLen; i++) {
            boolean deleted = false;
            boolean underline = false;
            resetPaint(paint);
            int drawX;
            if (x + bounds.width() > (maxWidth - PdfExporter.dialogTextSize)) {
                // When wrapping before a character, its line is measured from that character.
                drawX = measureRightLine(paint, bounds, i).startX;
                y += lineHeight;
                newLine = true;
            } else {
                drawX = x;
            }
            if (newLine) {
                y += measureLineHeight(paint, bounds, i);
                if (y > maxHeight - PdfExporter.storyContentHeight) {
                    if (i < textLen) {
                        overflowText = new SpannableStringBuilder(pendingText.subSequence(i, textLen));
                        pendingText = overflowText;
                    } else {
                        overflowText = null;
                        pendingText = null;
                    }
                    return 0;
                }
            }
            CharSequence line = pendingText.subSequence(i, i + 1);
            boolean isXml = TextDrawUtils.isXmlChar(line.charAt(0));
            boolean isFullWidth = TextDrawUtils.isFullWidthSpace(line.charAt(0));
            if (isXml) {
                line = pendingText.subSequence(i, i + 2);
                i++;
            }
            CharacterStyle[] spans = pendingText.getSpans(i, i + 1, CharacterStyle.class);
            if (spans == null || spans.length == 0) {
                textPaint.getTextBounds(line.toString(), 0, 1, bounds);
                if (isXml) {
                    // 两个字符作为一个整体绘制成位图
                    Bitmap textBitmap = TextDrawUtils.createTextBitmap(line, textPaint.getTextSize());
                    canvas.drawBitmap(textBitmap, drawX, y + TextDrawUtils.getCenterOffset(paint) / 2 - textBitmap.getHeight(), textPaint);
                    x = drawX + charSpacing + textBitmap.getWidth();
                    textBitmap.recycle();
                } else if (isFullWidth) {
                    x = drawX + charSpacing * 3 + charSpacing;
                } else {
                    canvas.drawText(line.toString(), drawX, y, textPaint);
                    x = drawX + bounds.width() + charSpacing;
                    if (TextDrawUtils.isOpeningPunctuation(line.toString())) {
                        x += charSpacing * 2 + charSpacing / 2;
                    }
                }
                // 检测下一个字符是否会导致换行
                int nextCharWidth = 0;
                if (i < textLen - 1) {
                    CharSequence nextLine = pendingText.subSequence(i + 1, i + 2);
                    AbsoluteSizeSpan[] nextSpanText = pendingText.getSpans(i + 1, i + 2, AbsoluteSizeSpan.class);
                    if (nextSpanText != null && nextSpanText.length != 0) {
                        AbsoluteSizeSpan span = nextSpanText[0];
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        paint.getTextBounds(nextLine.toString(), 0, 1, bounds);
                        nextCharWidth = bounds.width();
                    } else {
                        nextCharWidth = bounds.width();
                    }
                }
                if (x + nextCharWidth > (maxWidth - PdfExporter.dialogTextSize)) {
                    // The next line's start is measured from the current index after a wrap.
                    x = measureRightLine(paint, bounds, i).startX;
                    newLine = true;
                    y += lineHeight;
                } else {
                    newLine = false;
                }
                if (y >= maxHeight - PdfExporter.storyContentHeight) {
                    if (i < textLen - 1) {
                        overflowText = new SpannableStringBuilder(pendingText.subSequence(i + 1, textLen));
                        pendingText = overflowText;
                    } else {
                        overflowText = null;
                        pendingText = null;
                    }
                    return 0;
                }
            } else {
                for (CharacterStyle style : spans) {
                    if (style instanceof ForegroundColorSpan) {
                        paint.setColor(((ForegroundColorSpan) style).getForegroundColor());
                    }
                    if (style instanceof AbsoluteSizeSpan) {
                        paint.setTextSize(fontAdjustedSize(((AbsoluteSizeSpan) style).getSize()));
                    }
                    if (style instanceof StyleSpan && ((StyleSpan) style).getStyle() == Typeface.BOLD) {
                        paint.setFakeBoldText(true);
                    }
                    if (style instanceof UnderlineSpan) {
                        underline = true;
                    }
                    if (style instanceof StrikethroughSpan) {
                        deleted = true;
                    }
                }
                paint.getTextBounds(line.toString(), 0, 1, bounds);
                int endX;
                if (isXml) {
                    // 两个字符作为一个整体绘制成位图
                    Bitmap textBitmap = TextDrawUtils.createTextBitmap(line, paint.getTextSize());
                    canvas.drawBitmap(textBitmap, drawX, y + TextDrawUtils.getCenterOffset(paint) / 2 - textBitmap.getHeight(), paint);
                    endX = drawX + charSpacing + textBitmap.getWidth();
                    textBitmap.recycle();
                } else if (isFullWidth) {
                    endX = drawX + charSpacing * 3 + charSpacing;
                } else {
                    canvas.drawText(line.toString(), drawX, y, paint);
                    endX = drawX + bounds.width() + charSpacing;
                    if (TextDrawUtils.isOpeningPunctuation(line.toString())) {
                        endX += charSpacing * 2 + charSpacing / 2;
                    }
                }
                // 检查下一个字符的样式
                int nextCharWidth = 0;
                boolean hasStrike = false;
                boolean hasUnderline = false;
                if (i < textLen - 1) {
                    CharSequence nextLine = pendingText.subSequence(i + 1, i + 2);
                    AbsoluteSizeSpan[] nextSpanText = pendingText.getSpans(i + 1, i + 2, AbsoluteSizeSpan.class);
                    if (nextSpanText != null && nextSpanText.length != 0) {
                        AbsoluteSizeSpan span = nextSpanText[0];
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        paint.getTextBounds(nextLine.toString(), 0, 1, bounds);
                        nextCharWidth = bounds.width();
                    } else {
                        nextCharWidth = bounds.width();
                    }
                    StrikethroughSpan[] nextSpanStrike = pendingText.getSpans(i + 1, i + 2, StrikethroughSpan.class);
                    UnderlineSpan[] nextSpanUnderline = pendingText.getSpans(i + 1, i + 2, UnderlineSpan.class);
                    hasStrike = nextSpanStrike != null && nextSpanStrike.length > 0;
                    hasUnderline = nextSpanUnderline != null && nextSpanUnderline.length > 0;
                }
                int drawStrikeY = y - halfSpacing * 3;
                int drawUnderlineY = y + halfSpacing * 2;
                // 检测下一个字符是否会导致换行
                if (endX + nextCharWidth > (maxWidth - PdfExporter.dialogTextSize)) {
                    // Same wrap as in the unstyled branch; decoration heights were already taken
                    // from the pre-wrap y.
                    x = measureRightLine(paint, bounds, i).startX;
                    newLine = true;
                    y += lineHeight;
                } else {
                    newLine = false;
                    x = endX;
                }
                if (deleted) {
                    decorationPaint.setColor(paint.getColor());
                    drawDecorationLine(canvas, drawX, hasStrike ? endX : endX - charSpacing, drawStrikeY);
                }
                if (underline) {
                    decorationPaint.setColor(paint.getColor());
                    // 如果下一个字符没有下划线，则在当前字符结束处停止
                    if (!hasUnderline) {
                        endX -= charSpacing;
                    }
                    drawDecorationLine(canvas, drawX, endX, drawUnderlineY);
                }
                if (y > maxHeight - PdfExporter.storyContentHeight) {
                    if (i < textLen - 1) {
                        overflowText = new SpannableStringBuilder(pendingText.subSequence(i + 1, textLen));
                        pendingText = overflowText;
                    } else {
                        overflowText = null;
                        pendingText = null;
                    }
                    return 0;
                }
            }
        }
        y += lineHeight;
        return y;
    }

    /**
     * Draws a horizontal line with decorationPaint at the given height; callers set the colour
     * before each call.
     */
    private void drawDecorationLine(Canvas canvas, int startX, int endX, int y) {
        canvas.drawLine(startX, y, endX, y, decorationPaint);
    }

    /***
     * 重设画笔
     */
    private void resetPaint(Paint paint) {
        // Restores colour, bold and size to the section defaults; underline and strikethrough
        // flags are cleared too, since decorations are drawn as separate lines.
        paint.setColor(ResourceUtils.getColor2(R.color.light_text_main_color));
        paint.setFakeBoldText(false);
        paint.setTextSize(textSize);

        paint.setUnderlineText(false);
        paint.setStrikeThruText(false);
    }

    /**
     * 测量一段居中文字
     * 返回一个结构，包含：这段居中文字的开始坐标以及居中结果的位置索引开始，以及居中结果共有的位置
     */
    private LineBreakResult measureCenteredLine(Paint paint, Rect bounds, int idx) {
        // Walks the remainder from idx adding each character's width plus spacing; if a line break
        // is reached the line is full and starts at the left margin, otherwise the remaining text
        // is centered.
        LineBreakResult res = new LineBreakResult();
        int len = pendingText.length();
        // The width count starts at the left margin so it can be compared directly with the right
        // limit.
        int totalWidth = PdfExporter.dialogTextSize;
        // The paint is put back to the default size and no skew before measuring, since the draw
        // loop may have left a span size on it.
        paint.setTextSize(textPaint.getTextSize());
        paint.setTextSkewX(0);
        int maxCharHeight = 0;
        for (int i = idx; i < len; i++) {
            CharSequence line = pendingText.subSequence(i, i + 1);
            boolean isFullWidth = TextDrawUtils.isFullWidthSpace(line.charAt(0));
            CharacterStyle[] spans = pendingText.getSpans(i, i + 1, CharacterStyle.class);
            if (spans == null || spans.length == 0) {
                textPaint.getTextBounds(line.toString(), 0, 1, bounds);
                if (isFullWidth) {
                    totalWidth += charSpacing * 3 + charSpacing;
                } else {
                    totalWidth += bounds.width() + charSpacing;
                }
                int charHeight = bounds.height();
                maxCharHeight = maxCharHeight > charHeight ? maxCharHeight : charHeight;
                int nextCharWidth = 0;
                // Only characters before the last two peek at the next width; for the final two
                // the peek stays 0.
                if (i < len - 2) {
                    CharSequence nextLine = pendingText.subSequence(i + 1, i + 2);
                    AbsoluteSizeSpan[] nextSpanText = pendingText.getSpans(i + 1, i + 2, AbsoluteSizeSpan.class);
                    if (nextSpanText != null && nextSpanText.length != 0) {
                        AbsoluteSizeSpan span = nextSpanText[0];
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        paint.getTextBounds(nextLine.toString(), 0, 1, bounds);
                        nextCharWidth = bounds.width();
                    } else {
                        nextCharWidth = bounds.width();
                    }
                }
                // A line that would reach the right limit is treated as full, so it is drawn from
                // the left margin instead of being centered.
                if (totalWidth + nextCharWidth >= (maxWidth - PdfExporter.dialogTextSize)) {
                    res.startX = PdfExporter.dialogTextSize;
                    res.charCount = i;
                    res.startIndex = idx;
                    return res;
                }
            } else {
                // For a styled character only AbsoluteSizeSpan matters for width; colour and bold
                // are ignored while measuring.
                AbsoluteSizeSpan span;
                for (CharacterStyle style : spans) {
                    if (style instanceof AbsoluteSizeSpan) {
                        span = (AbsoluteSizeSpan) style;
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                    }
                }
                paint.getTextBounds(line.toString(), 0, 1, bounds);
                if (isFullWidth) {
                    totalWidth += charSpacing * 3 + charSpacing;
                } else {
                    totalWidth += bounds.width() + charSpacing;
                }
                int charHeight = bounds.height();
                maxCharHeight = maxCharHeight > charHeight ? maxCharHeight : charHeight;
                int nextCharWidth = 0;
                if (i < len - 2) {
                    CharSequence nextLine = pendingText.subSequence(i + 1, i + 2);
                    AbsoluteSizeSpan[] nextSpanText = pendingText.getSpans(i + 1, i + 2, AbsoluteSizeSpan.class);
                    if (nextSpanText != null && nextSpanText.length != 0) {
                        span = nextSpanText[0];
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        paint.getTextBounds(nextLine.toString(), 0, 1, bounds);
                        nextCharWidth = bounds.width();
                    } else {
                        nextCharWidth = bounds.width();
                    }
                }
                if (totalWidth + nextCharWidth >= (maxWidth - PdfExporter.dialogTextSize)) {
                    res.startX = PdfExporter.dialogTextSize;
                    res.charCount = i;
                    res.startIndex = idx;
                    return res;
                }
            }
        }
        // Centers the remaining text: with maxWidth 1000, margin 40 and characters summing 300,
        // totalWidth is 340 and start x is (1000 - 300) / 2 + 20 = 370.
        int sx = ((maxWidth - (totalWidth - PdfExporter.dialogTextSize)) / 2) + (PdfExporter.dialogTextSize / 2);
        res.startX = sx;
        res.startIndex = idx;
        res.charCount = len - idx;
        return res;
    }

    /***
     * 测量右对齐文本
     * 返回一个结构，包含：这段右对齐文字的开始坐标以及右对齐的位置索引开始，以及右对齐结果共有的位置
     */
    private LineBreakResult measureRightLine(Paint paint, Rect bounds, int idx) {
        // Same scan as measureCenteredLine, but a short remainder is pushed against the right
        // margin instead of centered.
        LineBreakResult res = new LineBreakResult();
        int len = pendingText.length();
        int totalWidth = PdfExporter.dialogTextSize;
        paint.setTextSize(textPaint.getTextSize());
        paint.setTextSkewX(0);
        int maxCharHeight = 0;
        for (int i = idx; i < len; i++) {
            CharSequence line = pendingText.subSequence(i, i + 1);
            boolean isFullWidth = TextDrawUtils.isFullWidthSpace(line.charAt(0));
            CharacterStyle[] spans = pendingText.getSpans(i, i + 1, CharacterStyle.class);
            if (spans == null || spans.length == 0) {
                textPaint.getTextBounds(line.toString(), 0, 1, bounds);
                if (isFullWidth) {
                    totalWidth += charSpacing * 3 + charSpacing;
                } else {
                    totalWidth += bounds.width() + charSpacing;
                }
                int charHeight = bounds.height();
                maxCharHeight = maxCharHeight > charHeight ? maxCharHeight : charHeight;
                int nextCharWidth = 0;
                if (i < len - 2) {
                    CharSequence nextLine = pendingText.subSequence(i + 1, i + 2);
                    AbsoluteSizeSpan[] nextSpanText = pendingText.getSpans(i + 1, i + 2, AbsoluteSizeSpan.class);
                    if (nextSpanText != null && nextSpanText.length != 0) {
                        AbsoluteSizeSpan span = nextSpanText[0];
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        paint.getTextBounds(nextLine.toString(), 0, 1, bounds);
                        nextCharWidth = bounds.width();
                    } else {
                        nextCharWidth = bounds.width();
                    }
                }
                if (totalWidth + nextCharWidth >= (maxWidth - PdfExporter.dialogTextSize)) {
                    res.startX = PdfExporter.dialogTextSize;
                    res.charCount = i;
                    res.startIndex = idx;
                    return res;
                }
            } else {
                AbsoluteSizeSpan span;
                for (CharacterStyle style : spans) {
                    if (style instanceof AbsoluteSizeSpan) {
                        span = (AbsoluteSizeSpan) style;
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                    }
                }
                paint.getTextBounds(line.toString(), 0, 1, bounds);
                if (isFullWidth) {
                    totalWidth += charSpacing * 3 + charSpacing;
                } else {
                    totalWidth += bounds.width() + charSpacing;
                }
                int charHeight = bounds.height();
                maxCharHeight = maxCharHeight > charHeight ? maxCharHeight : charHeight;
                int nextCharWidth = 0;
                if (i < len - 2) {
                    CharSequence nextLine = pendingText.subSequence(i + 1, i + 2);
                    AbsoluteSizeSpan[] nextSpanText = pendingText.getSpans(i + 1, i + 2, AbsoluteSizeSpan.class);
                    if (nextSpanText != null && nextSpanText.length != 0) {
                        span = nextSpanText[0];
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        paint.getTextBounds(nextLine.toString(), 0, 1, bounds);
                        nextCharWidth = bounds.width();
                    } else {
                        nextCharWidth = bounds.width();
                    }
                }
                if (totalWidth + nextCharWidth >= (maxWidth - PdfExporter.dialogTextSize)) {
                    res.startX = PdfExporter.dialogTextSize;
                    res.charCount = i;
                    res.startIndex = idx;
                    return res;
                }
            }
        }
        // Simplifies to maxWidth minus totalWidth: with maxWidth 1000, margin 40 and totalWidth
        // 340, start x is 660, so the text with its trailing gap ends at 960, the right limit.
        int sx = (maxWidth - PdfExporter.dialogTextSize) - (totalWidth - PdfExporter.dialogTextSize);
        res.startX = sx;
        res.startIndex = idx;
        res.charCount = len - idx;
        return res;
    }

    /**
     * Returns the tallest rendered height among the characters from idx up to the point where the
     * line would wrap, or up to the end; the draw routines add this to y at every line start.
     */
    private int measureLineHeight(Paint paint, Rect bounds, int idx) {
        int len = pendingText.length();
        int totalWidth = PdfExporter.dialogTextSize;
        paint.setTextSize(textPaint.getTextSize());
        // Font padding is turned off so the measured height is close to the glyphs themselves
        // rather than the view's padded box.
        measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
        measureView.setIncludeFontPadding(false);
        paint.setTextSkewX(0);
        int maxCharHeight = 0;
        for (int i = idx; i < len; i++) {
            CharSequence line = pendingText.subSequence(i, i + 1);
            CharacterStyle[] spans = pendingText.getSpans(i, i + 1, CharacterStyle.class);
            if (spans == null || spans.length == 0) {
                textPaint.getTextBounds(line.toString(), 0, 1, bounds);
                totalWidth += bounds.width() + charSpacing;
                // Each character is measured alone in measureView with no size limits, giving its
                // height at the current text size.
                measureView.setText(line);
                measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int charHeight = measureView.getMeasuredHeight();
                maxCharHeight = maxCharHeight > charHeight ? maxCharHeight : charHeight;
                int nextCharWidth = 0;
                if (i < len - 2) {
                    CharSequence nextLine = pendingText.subSequence(i + 1, i + 2);
                    AbsoluteSizeSpan[] nextSpanText = pendingText.getSpans(i + 1, i + 2, AbsoluteSizeSpan.class);
                    if (nextSpanText != null && nextSpanText.length != 0) {
                        AbsoluteSizeSpan span = nextSpanText[0];
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        paint.getTextBounds(nextLine.toString(), 0, 1, bounds);
                        nextCharWidth = bounds.width();
                    } else {
                        nextCharWidth = bounds.width();
                    }
                }
                // The line ends here by the same width rule the draw loops use, so only characters
                // on this line count toward its height.
                if (totalWidth + nextCharWidth >= (maxWidth - PdfExporter.dialogTextSize)) {
                    return maxCharHeight;
                }
            } else {
                AbsoluteSizeSpan span;
                for (CharacterStyle style : spans) {
                    // A span size is applied to both the paint and measureView, so larger
                    // characters report a larger height.
                    if (style instanceof AbsoluteSizeSpan) {
                        span = (AbsoluteSizeSpan) style;
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
                    }
                }
                paint.getTextBounds(line.toString(), 0, 1, bounds);
                totalWidth += bounds.width() + charSpacing;
                measureView.setText(line);
                measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int charHeight = measureView.getMeasuredHeight();
                maxCharHeight = maxCharHeight > charHeight ? maxCharHeight : charHeight;
                int nextCharWidth = 0;
                if (i < len - 2) {
                    CharSequence nextLine = pendingText.subSequence(i + 1, i + 2);
                    AbsoluteSizeSpan[] nextSpanText = pendingText.getSpans(i + 1, i + 2, AbsoluteSizeSpan.class);
                    if (nextSpanText != null && nextSpanText.length != 0) {
                        span = nextSpanText[0];
                        int textSize = fontAdjustedSize(span.getSize());
                        paint.setTextSize(textSize);
                        paint.getTextBounds(nextLine.toString(), 0, 1, bounds);
                        nextCharWidth = bounds.width();
                    } else {
                        nextCharWidth = bounds.width();
                    }
                }
                if (totalWidth + nextCharWidth >= (maxWidth - PdfExporter.dialogTextSize)) {
                    return maxCharHeight;
                }
            }
        }
        // If the text ends before the right limit, the tallest height seen over all remaining
        // characters is returned; an empty remainder gives 0.
        return maxCharHeight;
    }

    /**
     * Call only after the last drawSection for this section, since measuring line heights needs
     * measureView.
     */
    public void release() {
        //释放资源
        if (measureView != null) {
            measureView.destroyDrawingCache();
            measureView = null;
        }
    }

    /**
     * Result of a line measurement: startX is the x where the line's first character is drawn,
     * with startIndex and charCount for the measured range.
     */
    private static class LineBreakResult {
        private int startX;
        private int startIndex;
        private int charCount;
    }
}
