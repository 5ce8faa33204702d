/*
 * Draws a cover card: a frame of two offset rectangles, a title string in large bold text, then
 * the user's nickname and today's date in dot format. Each line is centred by summing
 * per-character glyph widths plus letter spacing. Text is drawn one character at a time so each
 * glyph gets its own advance and opening punctuation gets extra space. In the nickname,
 * two-character sequences that TextDrawUtils flags are drawn as bitmaps. The constructor
 * configures the paints and replaces an empty nickname on the passed User with the default title
 * string.
 */
package com.zennonex.memento.view.export.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.ResourceUtils;

public class UserCardPainter {
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn as the card title and also used as the fallback nickname.
     */
    private String defaultNickname = "记忆碎片";
    /**
     * 3dp gap added after every character and counted into each centring calculation.
     */
    private int charSpacing;
    private int cardHeight;
    private int cardWidth;
    private User user;

    public UserCardPainter(User user, int cardWidth, int cardHeight) {
        charSpacing = DeviceUtils.dp2px(MementoApplication.getInstance(), 3.0f);
        this.cardHeight = cardHeight;
        this.cardWidth = cardWidth;
        this.user = user;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xEED4D4D4);
        strokePaint.setStrokeWidth(DeviceUtils.dp2px(MementoApplication.getInstance(), 0.8f));
        textPaint.setTextSize(DeviceUtils.dp2px(MementoApplication.getInstance(), 28.0f));
        textPaint.setFakeBoldText(true);
        textPaint.setColor(ResourceUtils.getColor(R.color.light_text_main_color));
        Typeface typeface = MementoApplication.getTypeface();
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        // The fallback is written onto the User object itself, not kept only in this painter.
        if (TextUtils.isEmpty(user.getNickname())) {
            user.setNickname(defaultNickname);
        }
    }

    public void drawCard(Canvas canvas) {
        // Frame inset is status bar height times 5/3, divided first, e.g. 72 px gives 72 / 3 * 5 =
        // 120; gap is 8dp smaller, so the two rectangles are offset in opposite directions and
        // their corners cross.
        int inset = DeviceUtils.getStatusBarHeight(MementoApplication.getInstance()) / 3 * 5;
        int gap = inset - DeviceUtils.dp2px(MementoApplication.getInstance(), 8.0f);
        // Two overlapping rectangles form the card frame
        canvas.drawRect(gap, inset, cardWidth - gap, cardHeight - inset, strokePaint);
        canvas.drawRect(inset, gap, cardWidth - inset, cardHeight - gap, strokePaint);

        int top = cardHeight / 5;
        // Centre x is half the card minus half the glyph-width sum minus half the total spacing,
        // e.g. card 1000, glyphs 400, 4 chars at 9 px spacing give 500 - 200 - 18 = 282.
        int left = cardWidth / 2 - measureText(defaultNickname, textPaint) / 2 - defaultNickname.length() * charSpacing / 2;
        Rect rect = new Rect();
        // A reference glyph's bounds give the line height added when a character lands exactly on
        // the left margin.
        textPaint.getTextBounds("忆", 0, 1, rect);
        for (int i = 0; i < defaultNickname.length(); i++) {
            if (left == PdfExporter.dialogTextSize) {
                top += rect.height();
            }
            String keyword = defaultNickname.substring(i, i + 1);
            canvas.drawText(keyword,
                    left,
                    top,
                    textPaint);
            textPaint.getTextBounds(keyword, 0, 1, rect);
            left += rect.width() + charSpacing;
            // Opening punctuation gets two and a half extra spacings, e.g. 9 px spacing adds 18 +
            // 4 = 22.
            if (TextDrawUtils.isOpeningPunctuation(keyword)) {
                left += charSpacing * 2 + charSpacing / 2;
            }
        }

        String nickname;
        // Nicknames over 8 chars are cut to 8 plus an ellipsis, so the centring below measures the
        // shortened text.
        if (user.getNickname().length() > 8) {
            nickname = user.getNickname().substring(0, 8) + "...";
        } else {
            nickname = user.getNickname();
        }
        // The nickname baseline sits four gaps above the card's bottom edge.
        top = cardHeight - gap * 4;
        textPaint.setTextSize(DeviceUtils.dp2px(MementoApplication.getInstance(), 18.0f));
        left = cardWidth / 2 - measureText(nickname, textPaint) / 2 - nickname.length() * charSpacing / 2;
        rect = new Rect();
        textPaint.getTextBounds("忆", 0, 1, rect);
        for (int i = 0; i < nickname.length(); i++) {
            if (left == PdfExporter.dialogTextSize) {
                top += rect.height();
            }
            String keyword = nickname.substring(i, i + 1);
            if (TextDrawUtils.isXmlChar(keyword.charAt(0))) {
                // Two-char sequence drawn as a bitmap
                keyword = nickname.substring(i, i + 2);
                i++;
                Bitmap symbolImage = TextDrawUtils.createTextBitmap(keyword, textPaint.getTextSize());
                // The bitmap is raised by its own height from the baseline and shifted by half the
                // centre offset, so it lines up with the drawn glyphs.
                canvas.drawBitmap(
                        symbolImage,
                        left,
                        top + TextDrawUtils.getCenterOffset(textPaint) / 2 - symbolImage.getHeight(),
                        textPaint);
                left += symbolImage.getWidth() + charSpacing;
                // Each pair gets a fresh bitmap, so it is recycled right after drawing.
                symbolImage.recycle();
            } else {
                canvas.drawText(keyword,
                        left,
                        top,
                        textPaint);
                textPaint.getTextBounds(keyword, 0, 1, rect);
                left += rect.width() + charSpacing;
                if (TextDrawUtils.isOpeningPunctuation(keyword)) {
                    left += charSpacing * 2 + charSpacing / 2;
                }
            }
        }

        // The date line starts one glyph height below the nickname, measured at the 18dp size
        // before the paint shrinks to 12dp.
        textPaint.getTextBounds("忆", 0, 1, rect);
        String creataAt = DateUtils.formatDotDate(System.currentTimeMillis());
        top += rect.height();
        textPaint.setTextSize(DeviceUtils.dp2px(MementoApplication.getInstance(), 12.0f));
        textPaint.setColor(ResourceUtils.getColor(R.color.light_text_secondary_color));
        left = cardWidth / 2 - measureText(creataAt, textPaint) / 2 - creataAt.length() * charSpacing / 2;
        rect = new Rect();
        textPaint.getTextBounds("忆", 0, 1, rect);
        for (int i = 0; i < creataAt.length(); i++) {
            if (left == PdfExporter.dialogTextSize) {
                top += rect.height();
            }
            String keyword = creataAt.substring(i, i + 1);
            canvas.drawText(keyword,
                    left,
                    top,
                    textPaint);
            textPaint.getTextBounds(keyword, 0, 1, rect);
            left += rect.width() + charSpacing;
            if (TextDrawUtils.isOpeningPunctuation(keyword)) {
                left += charSpacing * 2 + charSpacing / 2;
            }
        }
    }

    /**
     * Sums tight per-character glyph bounds, without spacing or side bearings; callers add spacing
     * separately.
     */
    private int measureText(String text, Paint paint) {
        Rect rect = new Rect();
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            paint.getTextBounds(text.substring(i, i + 1), 0, 1, rect);
            width += rect.width();
        }
        return width;
    }
}
